/*
 * Caches a filter row's name and value views for BrandAdapter and GoodsFilterAdapter.
 */
package com.tortetec.online.goods;

import android.widget.TextView;

class GoodsFilterHolder {
    public TextView txtSpecName;
    public TextView txtSpecValue;
}
