/*
 * Serializable class with no fields beyond its fixed serialVersionUID.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class Classify implements Serializable {

    private static final long serialVersionUID = 1L;

}
