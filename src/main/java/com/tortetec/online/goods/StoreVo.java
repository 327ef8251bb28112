/*
 * Binds the generic ResultVo to Store as a named subclass.
 */
package com.tortetec.online.goods;

import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Store;

class StoreVo extends ResultVo<Store> {
}
