// Stand-in for the common host's user-agent builder (com.tds.common): a UA made from the device's build fields.
package com.tds.common.net;

import android.os.Build;

public class PlatformXUA {

  private static final PlatformXUA INSTANCE = new PlatformXUA();

  public static PlatformXUA getInstance() {
    return INSTANCE;
  }

  public String getTrackUA() {
    return "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + "; " + Build.MODEL + ")";
  }
}
