/*
 * Binds the generic ResultVo to Goods as a named subclass.
 */
package com.tortetec.online.goods;

import com.tortetec.entity.Goods;
import com.tortetec.entity.ResultVo;

class GoodsVo extends ResultVo<Goods> {
}
