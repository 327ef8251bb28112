/*
 * Pairs ResultVo with Suggest as the item type for suggestion results.
 */
package com.tortetec.online.store;

import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Suggest;

class SuggestVo extends ResultVo<Suggest> {
}
