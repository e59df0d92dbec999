// Stand-in for the partner analytics SDK's server choices (com.bytedance.applog.util).
package com.bytedance.applog.util;

import com.bytedance.applog.UriConfig;

public class UriConstants {
    public static final int DEFAULT = 0;
    public static final UriConfig TOB_CHINA_NEW = new UriConfig("TOB_CHINA_NEW");
}
