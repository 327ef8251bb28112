// Stand-in for JPush's cn.jpush.android.api.JPushInterface: accepts the session calls (no push here).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
