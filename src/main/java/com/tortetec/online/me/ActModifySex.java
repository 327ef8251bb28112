/*
 * Lets the user pick between two choices, each click storing "1" or "0" in sex and moving a
 * checkmark drawable between the two text rows, and on the OK button hands the chosen value back
 * to the caller as the "sex" extra with RESULT_OK before closing.
 */
package com.tortetec.online.me;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.online.ActBase;

/**
 * 修改性别
 *
 */
public class ActModifySex extends ActBase implements View.OnClickListener{

	private TextView txtMan;
	private TextView txtWoman;
	private TextView txtNoSex;
	/**
	 * Starts at "1", so pressing OK before tapping any row returns "1".
	 */
	private String sex = "1";
	
	@Override
	protected int getLayoutId() {
		return R.layout.modify_sex;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		
		txtMan = (TextView) findViewById(R.id.txt_man);
		txtWoman = (TextView) findViewById(R.id.txt_woman);
		txtNoSex = (TextView) findViewById(R.id.txt_no_sex);
		txtMan.setOnClickListener(this);
		txtWoman.setOnClickListener(this);
		txtNoSex.setOnClickListener(this);
		
		Button btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
	}

	/**
	 * Resources.getDrawable(int) is deprecated on newer API levels, so the warning is silenced for
	 * the two calls below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only this branch ends the screen; the row clicks just update sex and the checkmarks.
		case R.id.btn_ok:
			Intent intent=new Intent();
			intent.putExtra("sex", sex);
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.txt_man:
			sex = "1";
			// The third argument of setCompoundDrawablesWithIntrinsicBounds is the right side, so
			// the checkmark appears at the end of the chosen row while the other row's drawables
			// are cleared.
			txtMan.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ckbox_commen_checked), null);
			txtWoman.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		case R.id.txt_woman:
			sex = "0";
			txtMan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			txtWoman.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ckbox_commen_checked), null);
			break;
		}
	}
}
