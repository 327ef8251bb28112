// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent: accepts the page and session calls
// (no analytics here).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
