/*
 * Binds the generic ResultVo wrapper to Goods for deserializing goods responses.
 */
package com.tortetec.online.goods.store;

import com.tortetec.entity.Goods;
import com.tortetec.entity.ResultVo;

class GoodsVo extends ResultVo<Goods> {
}
