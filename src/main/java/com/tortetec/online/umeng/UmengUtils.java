/*
 * Registers a user alias with the push agent held in App, off the main thread. addAlias skips
 * empty aliases and unregistered agents, then starts an AsyncTask that calls the agent in the
 * background and logs the result on the UI thread.
 */
package com.tortetec.online.umeng;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tortetec.online.App;

public class UmengUtils {

	public static void addAlias(String alias) {
		// 添加alias
		if (!TextUtils.isEmpty(alias) && App.mPushAgent.isRegistered()) {
			new AddAliasTask(alias, "b2b2c").execute();
		}
	}

	static class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

		String alias;
		String aliasType;

		public AddAliasTask(String alias, String aliasType) {
			this.alias = alias;
			this.aliasType = aliasType;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isSuccess = false;
			try {
				// Any exception leaves isSuccess false, so it is logged as a failure instead of
				// crashing.
				isSuccess = App.mPushAgent.addAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			if (Boolean.TRUE.equals(isSuccess)) {
				Log.i("umeng", "umeng set alias success");
			} else {
				Log.e("umeng", "umeng set alias fail");
			}

		}

	}
}
