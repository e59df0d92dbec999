/*
 * Acts as host for several SDK pieces and prints what each returns. It sets a TapConfig, finds the
 * TapUpdate service's methods annotated as init by reflection and calls them, then dumps
 * TapUpdate's fields. It drives TapOpenLogRemote through login, an event, background, foreground
 * and logout, and reads the calls recorded under the files directory. It builds
 * GDTCustomController from privacy extras, and loads a 64x32 PNG from a local HttpServer through
 * ImageLoadTask, pumping the looper until the result arrives.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taptap.sdk.openlog.internal.TapOpenLogRemote;
import com.tds.common.TapCommon;
import com.tds.common.entities.TapConfig;
import com.tds.common.isc.IscMethod;
import com.tds.common.isc.IscService;
import com.tradplus.ads.base.util.PrivacyDataInfo;
import com.tradplus.ads.txadnet.GDTCustomController;
import com.tradplus.ads.txadnet.ImageLoadTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the hosts of the open-log and update code and of the txadnet helpers, and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class TapExample {

  @Test
  public void run() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    TapConfig config = new TapConfig();
    config.clientId = "example-client";
    config.clientToken = "example-token";
    config.appContext = activity.getApplicationContext();
    // The config is set globally before the service call and open-log init, which both use it.
    TapCommon.setTapConfig(config);

    // com.tds.common's ISC dispatcher: call the "init" method of the "TapUpdate" service.
    Class<?> service = Class.forName("com.taptap.services.update.IscTapUpdateService");
    System.out.println("ISC service " + service.getAnnotation(IscService.class).value());
    // Invokes each declared method whose IscMethod value is init, with a null target, so those
    // methods must be static and take an activity and the config.
    for (Method method : service.getDeclaredMethods()) {
      IscMethod isc = method.getAnnotation(IscMethod.class);
      if (isc != null && isc.value().equals("init")) {
        method.setAccessible(true);
        method.invoke(null, activity, config);
      }
    }
    // field.get(null) reads static values, printing the state TapUpdate holds after init.
    for (Field field : Class.forName("com.taptap.services.update.TapUpdate").getDeclaredFields()) {
      field.setAccessible(true);
      System.out.println("TapUpdate." + field.getName() + " = " + field.get(null));
    }

    // Open log: init, a few calls, and what the native core stand-in recorded.
    TapOpenLogRemote remote = TapOpenLogRemote.getInstance();
    remote.init(activity, false, 1, config.clientId, config.clientToken);
    remote.enableModules("openlog");
    remote.onLogin("user-42");
    remote.sendOpenlog("level_up", "{\"level\":3}");
    remote.onBackground();
    remote.onForeground();
    remote.onLogout();
    System.out.println("native core received:");
    // The open-log calls are read back from this file under the app's files directory, one call
    // per line.
    for (String line : Files.readAllLines(new File(activity.getFilesDir(), "tapsdk/openlog_calls.txt").toPath())) {
      System.out.println("  " + line);
    }
    System.out.println("getCommonVariables = " + remote.getCommonVariables());

    // Privacy flags from an ad adapter's extras.
    Map<String, Object> extras = new HashMap<>();
    // Only mac and android_id are given; the printed key set shows which flags the controller saw.
    extras.put("mac", true);
    extras.put("android_id", true);
    PrivacyDataInfo.getInstance().setPrivacyDeviceInfo(true);
    GDTCustomController controller = new GDTCustomController(extras);
    System.out.println("GDTCustomController extras " + extras.keySet() + ": mac=" + controller.isCanUseMacAddress()
        + " androidId=" + controller.isCanUseAndroidId() + " imei=" + controller.isCanUseDeviceId()
        + " appList=" + controller.isCanReadAppList() + " agreePrivacy=" + controller.getAgreePrivacyStrategy());

    // An image from a local HTTP server.
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A blank 64x32 PNG; a decoded bitmap should print as 64x32.
    ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
    // Port 0 lets the system pick a free port, read back when building the URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/banner.png", exchange -> {
      exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
      // The length is sent up front, and the exchange is closed after one write.
      exchange.sendResponseHeaders(200, png.size());
      exchange.getResponseBody().write(png.toByteArray());
      exchange.close();
    });
    server.start();
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/banner.png";
    boolean[] done = {false};
    new ImageLoadTask(url) {
      @Override
      public void onRecived(Drawable drawable) {
        done[0] = true;
        System.out.println("ImageLoadTask " + url + " -> " + (drawable == null ? "null"
            : ((BitmapDrawable) drawable).getBitmap().getWidth() + "x" + ((BitmapDrawable) drawable).getBitmap().getHeight()));
      }
    }.execute();
    // Up to 500 rounds of 10 ms sleep, idling the main looper each time so a result posted there
    // is delivered.
    for (int i = 0; i < 500 && !done[0]; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Stops the HTTP server with no delay once the image result is printed or the wait runs out.
    server.stop(0);
  }
}
