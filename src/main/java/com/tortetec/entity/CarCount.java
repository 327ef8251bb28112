/*
 * Holds the cart count as a public string field, for serialization.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class CarCount implements Serializable {
    // 购物车中商品数量
    public String cartCount;

}
