/*
 * Tests ImageLoadTask against a local HTTP server. A served PNG arrives in onRecived as a
 * BitmapDrawable of the same size, and a path with no handler gives null. load() runs the task and
 * polls the main looper until the callback fires, for roughly five seconds at most.
 */
package com.tradplus.ads.txadnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {

  private HttpServer server;

  @Before
  public void serveImage() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A blank 12 by 7 image; only its size is checked afterwards.
    ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB), "png", png);
    // Port 0 lets the system choose a free port, read back through getAddress().
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/icon.png", exchange -> {
      // The JVM's getContent() turns image/* into an image producer, where Android gives the stream.
      exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
      // The body is fully known, so its exact length is sent with the headers.
      exchange.sendResponseHeaders(200, png.size());
      exchange.getResponseBody().write(png.toByteArray());
      exchange.close();
    });
    server.start();
  }

  @After
  public void stop() {
    server.stop(0);
  }

  private Drawable load(String path) throws Exception {
    AtomicReference<Drawable> received = new AtomicReference<>();
    // received alone cannot tell a null result from no callback yet, so a separate flag records
    // that the callback ran.
    boolean[] called = {false};
    new ImageLoadTask("http://127.0.0.1:" + server.getAddress().getPort() + path) {
      @Override
      public void onRecived(Drawable drawable) {
        called[0] = true;
        received.set(drawable);
      }
    }.execute();
    // The callback is posted to the main looper, so it is idled each round; 500 rounds of 10 ms
    // cap the wait near five seconds.
    for (int i = 0; i < 500 && !called[0]; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Fails if the callback never came, so a null return always means the task itself reported
    // null.
    assertEquals(true, called[0]);
    return received.get();
  }

  @Test
  public void downloadsImageIntoDrawable() throws Exception {
    BitmapDrawable drawable = (BitmapDrawable) load("/icon.png");
    assertEquals(12, drawable.getBitmap().getWidth());
    assertEquals(7, drawable.getBitmap().getHeight());
  }

  @Test
  public void failedDownloadGivesNull() throws Exception {
    // No context handles this path, so the server answers 404 and the task delivers null.
    assertNull(load("/missing.png"));
  }
}
