// Stand-in for ShareSDK's cn.sharesdk.framework.Platform. There are no platform apps here: showUser
// (sign-in) reports onCancel, unless a test has set the platform user with setTestUser, in which case
// it reports onComplete and getDb() holds that user. The listener is called on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private static String testUserId, testUserName, testUserGender;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    /** For tests: the user a sign-in gives (gender "m" or "f"); a null id makes sign-ins cancel. */
    public static void setTestUser(String userId, String userName, String gender) {
        testUserId = userId;
        testUserName = userName;
        testUserGender = gender;
    }

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in and fetches the user; account null means the signed-in user. */
    public void showUser(String account) {
        final boolean signedIn = testUserId != null;
        if (signedIn) {
            db.userId = testUserId;
            db.userName = testUserName;
            db.userGender = testUserGender;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (signedIn) {
                    HashMap<String, Object> res = new HashMap<>();
                    res.put("nickname", db.userName);
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                } else {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                }
            }
        });
    }
}
