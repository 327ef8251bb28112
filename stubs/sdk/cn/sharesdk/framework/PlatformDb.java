// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in platform user.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId, userName, userGender;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** "m", "f" or null. */
    public String getUserGender() {
        return userGender;
    }
}
