// Stand-in for Bugly's com.tencent.bugly.crashreport.CrashReport: accepts the calls (no crash
// reports here).
package com.tencent.bugly.crashreport;

public class CrashReport {

    public static void setUserId(String userId) {
    }
}
