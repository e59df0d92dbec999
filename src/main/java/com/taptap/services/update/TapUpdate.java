package com.taptap.services.update;

import android.app.Activity;

/**
 * Entry point of the update module; init keeps what the update service needs.
 */
public class TapUpdate {

  static Activity activity;

  static String clientId;

  static String clientToken;

  public static void init(Activity activity, String clientId, String clientToken) {
    TapUpdate.activity = activity;
    TapUpdate.clientId = clientId;
    TapUpdate.clientToken = clientToken;
  }
}
