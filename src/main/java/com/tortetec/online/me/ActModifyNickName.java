/*
 * Screen that only shows the nickname-input layout; initUI adds nothing beyond the base setup.
 */
package com.tortetec.online.me;

import com.dordanix.shop.gyl.R;
import com.tortetec.online.ActBase;

/**
 * 输入昵称的页面
 *
 */
public class ActModifyNickName extends ActBase {

	@Override
	protected int getLayoutId() {
		return R.layout.input_nickname;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		
	}
}
