/*
 * Holds the views of one address row so the adapter can fill them in.
 */
package com.tortetec.online.me;

import android.widget.TextView;

class AddressHolder {
	public TextView txtName;
	public TextView txtMobile;
	public TextView txtAddress;
	/** 设为默认地址 **/
	public TextView txtIsDefault;
	/** 编辑 **/
	public TextView txtEdit;
	/** 删除 **/
	public TextView txtDelete;
}
