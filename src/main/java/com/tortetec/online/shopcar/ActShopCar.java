/*
 * Shows the shopping cart layout, leaving all setup to ActBase's initUI.
 */
package com.tortetec.online.shopcar;

import com.dordanix.shop.gyl.R;
import com.tortetec.online.ActBase;

public class ActShopCar extends ActBase {

    @Override
    protected int getLayoutId() {
        return R.layout.shopcar;
    }

    @Override
    protected void initUI() {
        super.initUI();

    }
}
