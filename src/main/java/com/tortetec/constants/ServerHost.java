package com.tortetec.constants;

import com.dordanix.shop.gyl.BuildConfig;

public class ServerHost {
    /**
     * 返回服务器。
     * @return 动态返回服务器地址
     */
    public static String value(){
        // Taken from the build flavor, so each flavor can point at its own server; the system
        // property shop.server, when set, points a run or a test at another server.
        return System.getProperty("shop.server", BuildConfig.ServerHost);
    }
}
