/*
 * Holds the full name of one custom permission as a string constant.
 */
package com.dordanix.shop.gyl;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dordanix.shop.gyl.permission.JPUSH_MESSAGE";
    }
}
