/*
 * Binds ResultVo to CarCount and adds no members of its own.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class CarCountVO extends ResultVo<CarCount> implements Serializable {

}
