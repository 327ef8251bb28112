/*
 * Shows an about screen with the app version from SystemEnv, the current calendar year and a
 * tappable update text that asks Bugly's Beta module to check for a new release, and reports the
 * page to Umeng analytics as a start and end pair.
 */
package com.tortetec.online.me;

import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemEnv;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 关于
 */
public class ActAbout extends ActBase {
	
	@Override
	protected int getLayoutId() {
		return R.layout.about;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		String versionName = SystemEnv.getVersionName();
		tv_version.setText(versionName);
		
		TextView txt_update = (TextView) findViewById(R.id.txt_update);
		txt_update.setOnClickListener(listener);
		
		TextView tv_currentYear = (TextView) findViewById(R.id.tv_currentYear);
		// Read from the device clock once while the UI is built, so the shown year does not change
		// while the screen stays open.
		int current = Calendar.getInstance().get(Calendar.YEAR);
		tv_currentYear.setText(current+"");
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.txt_update:
					// The upgrade check runs only from this tap and never on its own from this
					// screen.
					Beta.checkUpgrade(true, false);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as onPause so the start and end events pair up.
		MobclickAgent.onPageStart("ActAbout");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActAbout");
	}
	
}
