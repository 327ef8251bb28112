/*
 * Pairs ResultVo with Store as the item type for store results.
 */
package com.tortetec.online.store;

import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Store;

class StoreVo extends ResultVo<Store> {
}
