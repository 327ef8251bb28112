package com.tortetec.online.goods.store;

import com.tortetec.entity.GoodsGruops;
import com.tortetec.entity.ResultVo;

/**
 * 店铺分组
 */
class GoodsGruopsVo extends ResultVo<GoodsGruops> {
}
