// Stand-in for the partner analytics SDK (com.bytedance.applog), reached only by reflection from
// RangerAppLogSDKAdapter: keeps the configuration it was started with and sends nothing.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static InitConfig config;
    public static boolean encryptAndCompress;

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }
}
