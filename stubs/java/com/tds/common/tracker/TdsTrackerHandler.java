// Stand-in for the common host's tracker parameters (com.tds.common): mutable maps read from the device.
package com.tds.common.tracker;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TdsTrackerHandler {

  public static Map<String, String> getCommonParams(Context context, String userId) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    Map<String, String> params = new HashMap<>();
    params.put("package_name", context.getPackageName());
    params.put("device_model", Build.MODEL);
    params.put("os_version", Build.VERSION.RELEASE);
    params.put("sr", metrics.widthPixels + "x" + metrics.heightPixels);
    params.put("tds_user_id", userId);
    return params;
  }

  public static Map<String, String> getDynamicParams(Context context) {
    Map<String, String> params = new HashMap<>();
    params.put("time", String.valueOf(System.currentTimeMillis()));
    params.put("orientation", String.valueOf(context.getResources().getConfiguration().orientation));
    params.put("lang", Locale.getDefault().toLanguageTag());
    return params;
  }
}
