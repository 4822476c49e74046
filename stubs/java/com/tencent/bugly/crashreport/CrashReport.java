// Stand-in for the Bugly crash reporter, which reports to its maker's servers: it only logs.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context) {
        Log.i("CrashReport", "initCrashReport: " + context.getPackageName());
    }
}
