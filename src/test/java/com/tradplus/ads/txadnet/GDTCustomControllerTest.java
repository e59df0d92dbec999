/*
 * Tests how GDTCustomController reads privacy flags from its extras map. With PrivacyDataInfo's
 * device-info switch on, a present key turns its flag off whatever its value, even null. With the
 * switch off, the keys have no effect.
 */
package com.tradplus.ads.txadnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tradplus.ads.base.util.PrivacyDataInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDTCustomControllerTest {

  private final Map<String, Object> extras = new HashMap<>();

  @After
  public void reset() {
    // The switch lives in a singleton, so it is turned off after each test.
    PrivacyDataInfo.getInstance().setPrivacyDeviceInfo(false);
  }

  @Test
  public void presentKeysTurnFlagsOff() {
    PrivacyDataInfo.getInstance().setPrivacyDeviceInfo(true);
    extras.put("mac", true);
    // A null value still counts as present, so device id use is turned off.
    extras.put("imei", null);
    extras.put("privacy_useragree", true);

    GDTCustomController controller = new GDTCustomController(extras);

    assertFalse(controller.isCanUseMacAddress());
    assertFalse(controller.isCanUseDeviceId());
    assertFalse(controller.getAgreePrivacyStrategy());
    // Keys absent from the map leave their flags true.
    assertTrue(controller.isCanUseAndroidId());
    assertTrue(controller.isCanReadAppList());
  }

  @Test
  public void withoutPrivacyDeviceInfoKeysAreIgnored() {
    extras.put("mac", true);
    extras.put("privacy_useragree", true);

    GDTCustomController controller = new GDTCustomController(extras);

    assertTrue(controller.isCanUseMacAddress());
    assertTrue(controller.getAgreePrivacyStrategy());
  }
}
