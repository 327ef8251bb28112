/*
 * Binds the generic ResultVo wrapper to PrizeGood for prize list responses.
 */
package com.tortetec.online.goods.store;

import com.tortetec.entity.PrizeGood;
import com.tortetec.entity.ResultVo;

class PrizeGoodVo extends ResultVo<PrizeGood> {
}
