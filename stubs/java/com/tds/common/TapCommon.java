// Stand-in for the common host module (com.tds.common): holds the TapConfig that the host was started with.
package com.tds.common;

import com.tds.common.entities.TapConfig;

public class TapCommon {

  private static TapConfig tapConfig;

  public static TapConfig getTapConfig() {
    return tapConfig;
  }

  public static void setTapConfig(TapConfig config) {
    tapConfig = config;
  }
}
