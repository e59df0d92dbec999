/*
 * Bridges Java to the native "tapsdkcore" library through one shared instance. init loads the
 * library once, builds a JSON configuration from the environment, a data directory, region, client
 * credentials and common tracker params, then hands it to the native onAppStarted. The remaining
 * native methods forward logins, lifecycle changes and log events, so init or loadNativeLib must
 * run before them. getCommonVariables returns the current dynamic tracker params as JSON.
 */
package com.taptap.sdk.openlog.internal;

import android.content.Context;

import com.tds.common.TapCommon;
import com.tds.common.net.PlatformXUA;
import com.tds.common.tracker.TdsTrackerHandler;
import com.tds.common.utils.DeviceUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class TapOpenLogRemote {

  private static final TapOpenLogRemote INSTANCE = new TapOpenLogRemote();

  public static TapOpenLogRemote getInstance() {
    return INSTANCE;
  }

  private TapOpenLogRemote() {
  }

  /**
   * Set only after onAppStarted returns, so a second init call does nothing.
   */
  private boolean hasInit = false;

  private boolean hasLoadLib = false;

  public synchronized void loadNativeLib() {
    if (hasLoadLib) {
      return;
    }
    // If this throws, hasLoadLib stays false and a later call tries the load again.
    System.loadLibrary("tapsdkcore");
    hasLoadLib = true;
  }

  public synchronized void init(Context context, boolean isGlobal, int region, String clientId, String clientToken) {
    if (hasInit) {
      return;
    }
    loadNativeLib();

    JSONObject inputParams = new JSONObject();
    String env = "local";
    // Sandbox is checked before cloud, so "sandbox" wins when both hold.
    if (DeviceUtils.isRunInSandbox()) {
      env = "sandbox";
    } else if (DeviceUtils.isRunInCloud()) {
      env = "cloud";
    }
    File dataDir = new File(context.getFilesDir(), "tapsdk");
    if (!dataDir.exists()) {
      dataDir.mkdirs();
    }
    try {
      inputParams.put("env", env);
      inputParams.put("data_dir", dataDir.getAbsolutePath());
      inputParams.put("log_to_console", 1);
      // For example, isGlobal true with region 0 sends 2; otherwise region passes through
      // unchanged.
      inputParams.put("region", isGlobal ? 2 : region);
      inputParams.put("ua", PlatformXUA.getInstance().getTrackUA());
      inputParams.put("client_id", clientId);
      inputParams.put("client_token", clientToken == null ? "" : clientToken);
      inputParams.put("log_level", 1);
      inputParams.put("platform", "Android");

      JSONObject appDuration = new JSONObject();
      appDuration.put("tapsdk_version", "3.30.1");
      inputParams.put("app_duration", appDuration);

      JSONObject common = new JSONObject();
      Map<String, String> commonParams = TdsTrackerHandler.getCommonParams(context, "");
      // These two keys are dropped from the map before it is copied into "common".
      commonParams.remove("sr");
      commonParams.remove("tds_user_id");
      for (Map.Entry<String, String> entry : commonParams.entrySet()) {
        common.put(entry.getKey(), entry.getValue());
      }
      inputParams.put("common", common);

    } catch (Exception e) {
      // Any failure skips the remaining puts, but onAppStarted still receives the partly filled
      // JSON.
      e.printStackTrace();
    }
    onAppStarted(inputParams.toString());
    hasInit = true;
  }

  public String getCommonVariables() {
    JSONObject commonJson = new JSONObject();
    // Without a config or app context this returns "{}".
    if (TapCommon.getTapConfig() != null && TapCommon.getTapConfig().appContext != null) {
      try {
        Map<String, String> commonParams = TdsTrackerHandler.getDynamicParams(TapCommon.getTapConfig().appContext);
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
          commonJson.put(entry.getKey(), entry.getValue());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return commonJson.toString();
  }

  private native int onAppStarted(String configurations);

  public native void enableModules(String modules);

  public native void disableModules(String modules);

  public native void onLogin(String accountId);

  public native void onLogout();

  public native void onBackground();

  public native void onForeground();

  public native void sendOpenlog(String keyName, String content);

  public native void setExtraAppDurationParams(String params);

  public native void onAppStopped();
}
