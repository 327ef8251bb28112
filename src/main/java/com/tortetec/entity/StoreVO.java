/*
 * Binds ResultVo's type argument to Store and adds no members of its own.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class StoreVO extends ResultVo<Store> implements Serializable {

}
