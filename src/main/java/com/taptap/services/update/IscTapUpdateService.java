/*
 * Registers TapUpdate initialisation as the "init" method of the "TapUpdate" service, passing the
 * config's client id and token.
 */
package com.taptap.services.update;

import android.app.Activity;

import com.tds.common.entities.TapConfig;
import com.tds.common.isc.IscMethod;
import com.tds.common.isc.IscService;

@IscService("TapUpdate")
class IscTapUpdateService {

  @IscMethod("init")
  public static void init(Activity activity, TapConfig tapConfig) {
    TapUpdate.init(activity, tapConfig.clientId, tapConfig.clientToken);
  }
}
