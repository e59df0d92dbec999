/*
 * Tests the singleton that builds a JSON start configuration for the core and forwards later calls
 * to it. Each test reads back the call log the core writes under the app's files directory. Before
 * each test the private init flag is cleared by reflection so init runs again. After each test the
 * sandbox system property and the shared TapCommon config are cleared so no state reaches the next
 * test.
 */
package com.taptap.sdk.openlog.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tds.common.TapCommon;
import com.tds.common.entities.TapConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Every test that loads the native stand-in stays in this class: one class loader may load it.
@RunWith(RobolectricTestRunner.class)
public class TapOpenLogRemoteTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final TapOpenLogRemote remote = TapOpenLogRemote.getInstance();

  @Before
  public void resetInit() throws Exception {
    // The instance is shared by every test, so without this reset a later test's init would find
    // the flag already set, and the first test expects a repeated init to write nothing.
    Field hasInit = TapOpenLogRemote.class.getDeclaredField("hasInit");
    hasInit.setAccessible(true);
    hasInit.set(remote, false);
  }

  @After
  public void clear() {
    System.clearProperty("tds.sandbox");
    TapCommon.setTapConfig(null);
  }

  /**
   * Each line is one call the core received, for example "onLogin user1"; the first line is
   * "onAppStarted " followed by the config JSON.
   */
  private List<String> calls() throws Exception {
    return Files.readAllLines(new File(context.getFilesDir(), "tapsdk/openlog_calls.txt").toPath());
  }

  @Test
  public void initHandsConfigToCoreOnceAndCallsFollow() throws Exception {
    remote.init(context, false, 1, "cid", null);
    remote.init(context, false, 1, "cid", null);
    remote.onLogin("user1");
    remote.sendOpenlog("key", "content");
    remote.onBackground();

    List<String> calls = calls();
    // Two init calls plus three forwarded calls give four lines, so the second init added nothing.
    assertEquals(4, calls.size());
    JSONObject config = new JSONObject(calls.get(0).substring("onAppStarted ".length()));
    assertEquals("local", config.getString("env"));
    assertEquals(1, config.getInt("region"));
    assertEquals("", config.getString("client_token"));
    JSONObject common = config.getJSONObject("common");
    assertTrue(common.has("package_name"));
    // With no TapConfig set, the common block carries the package name but neither of these keys.
    assertFalse(common.has("sr") || common.has("tds_user_id"));
    assertEquals(List.of("onLogin user1", "sendOpenlog key content", "onBackground"), calls.subList(1, 4));
  }

  @Test
  public void sandboxAndGlobalChooseEnvAndRegion() throws Exception {
    System.setProperty("tds.sandbox", "true");
    remote.init(context, true, 1, "cid", "token");

    JSONObject config = new JSONObject(calls().get(0).substring("onAppStarted ".length()));
    assertEquals("sandbox", config.getString("env"));
    // With the second argument true, region comes out as 2 even though 1 was passed, while the
    // local case keeps 1.
    assertEquals(2, config.getInt("region"));
  }

  @Test
  public void commonVariablesNeedConfigWithContext() throws Exception {
    // Without a TapConfig carrying an app context, the result is an empty JSON object.
    assertEquals("{}", remote.getCommonVariables());
    TapConfig config = new TapConfig();
    config.appContext = context;
    TapCommon.setTapConfig(config);

    assertTrue(new JSONObject(remote.getCommonVariables()).has("lang"));
  }
}
