// Stand-in for the common host's configuration entity (com.tds.common): the fields its modules read.
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {
  public String clientId;
  public String clientToken;
  public Context appContext;
}
