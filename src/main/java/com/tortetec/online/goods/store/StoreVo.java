/*
 * ResultVo bound to Store, a concrete type for store results.
 */
package com.tortetec.online.goods.store;

import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Store;

class StoreVo extends ResultVo<Store> {
}
