// Stand-in for the Logger library's com.orhanobut.logger.Logger: writes to android.util.Log.
package com.orhanobut.logger;

public class Logger {
    private static final String TAG = "PRETTYLOGGER";

    public static Printer t(String tag) {
        return new Printer(tag);
    }

    public static void json(String json) {
        new Printer(TAG).json(json);
    }
}
