// Stand-in for Umeng push's com.umeng.message.PushAgent. There is no push server here: the calls are
// accepted, the device never gets registered, so no alias is set.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
    }

    public boolean isRegistered() {
        return false;
    }

    public boolean addAlias(String alias, String type) {
        return false;
    }
}
