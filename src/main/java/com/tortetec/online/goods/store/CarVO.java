/*
 * Holds the cart ids returned after goods are added to the cart.
 */
package com.tortetec.online.goods.store;

import java.util.List;

class CarVO {
    //    {"cartIds":["1742390"]}
    public List<Long> cartIds;

}
