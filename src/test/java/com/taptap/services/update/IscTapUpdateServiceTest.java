/*
 * Checks that the TapUpdate ISC entry point, found the way a host dispatcher finds it, stores the
 * activity, client id and client token in TapUpdate's static fields. The dispatcher locates it
 * through the IscService and IscMethod annotation names.
 */
package com.taptap.services.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.tds.common.entities.TapConfig;
import com.tds.common.isc.IscMethod;
import com.tds.common.isc.IscService;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IscTapUpdateServiceTest {

  @Test
  public void iscInitHandsIdAndTokenToTapUpdate() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).get();
    TapConfig config = new TapConfig();
    config.clientId = "cid";
    config.clientToken = "token";

    // The host's dispatcher: service and method are found by their ISC names.
    Class<?> service = Class.forName("com.taptap.services.update.IscTapUpdateService");
    assertEquals("TapUpdate", service.getAnnotation(IscService.class).value());
    for (Method method : service.getDeclaredMethods()) {
      IscMethod isc = method.getAnnotation(IscMethod.class);
      if (isc != null && isc.value().equals("init")) {
        method.setAccessible(true);
        // A null receiver only works for a static method, so the init entry must be static; every
        // method tagged "init" is invoked.
        method.invoke(null, activity, config);
      }
    }

    // The very same activity instance must reach TapUpdate, not an equal one.
    assertSame(activity, TapUpdate.activity);
    assertEquals("cid", TapUpdate.clientId);
    assertEquals("token", TapUpdate.clientToken);
  }
}
