/*
 * Response wrapper for adding goods to the cart, carrying CarVO data.
 */
package com.tortetec.online.goods.store;

import com.tortetec.entity.ResultVo;

class AddShopCarVO extends ResultVo<CarVO> {

}
