/*
 * Server reply for the goods group request; its list holds GoodsGruops.
 */
package com.tortetec.online.goods;

import com.tortetec.entity.GoodsGruops;
import com.tortetec.entity.ResultVo;

class GoodsGruopsVo extends ResultVo<GoodsGruops> {
}
