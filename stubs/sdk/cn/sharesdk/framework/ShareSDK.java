// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: nothing to set up here; getPlatform gives
// a stand-in Platform (see Platform for its outcome).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
