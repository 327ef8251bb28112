package com.tortetec.online.goods.store;

import com.tortetec.entity.ResultVo;

/**
 * 店铺收藏
 */
class CollectVo extends ResultVo<Object> {
    //"isfav":0
    public int isfav;
}
