/*
 * Server reply to a store collect request, adding the resulting isfav flag.
 */
package com.tortetec.online.goods;

import com.tortetec.entity.ResultVo;

class CollectVo extends ResultVo<Object> {
	//针对收藏店铺
	public int isfav;
}
