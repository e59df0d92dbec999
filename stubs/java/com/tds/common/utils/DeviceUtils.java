// Stand-in for the common host's device checks (com.tds.common): the environment that runs the app says
// whether it is a sandbox or a cloud device through the system properties tds.sandbox and tds.cloud.
package com.tds.common.utils;

public class DeviceUtils {

  public static boolean isRunInSandbox() {
    return Boolean.getBoolean("tds.sandbox");
  }

  public static boolean isRunInCloud() {
    return Boolean.getBoolean("tds.cloud");
  }
}
