/*
 * load works through the URLs in order on a new thread, writing each to the file getCacheFile
 * names for it, and stops at the first failure. It then posts a single success or error to the
 * main looper. Files already on disk are skipped, so a repeated load fetches only what is still
 * missing. CPResourceStatus and the players find the creatives through the same getCacheFile.
 */
package com.tradplus.crosspro.manager.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.crosspro.network.base.CPError;
import com.tradplus.crosspro.network.base.CPErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

/**
 * Downloads the creatives of a campaign into the app's cache, one file per URL, and reports on the
 * main thread.
 */
public class CPLoader {
    /**
     * Fifteen seconds, applied to both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    public interface CPLoaderListener {
        void onSuccess();

        void onFailed(CPError cpError);
    }

    public static File getCacheFile(Context context, String url) {
        // The name-based UUID depends only on the URL, so the same URL always maps to the same
        // file under cp_resource.
        return new File(new File(context.getCacheDir(), "cp_resource"), UUID.nameUUIDFromBytes(url.getBytes()).toString());
    }

    public static void load(final Context context, final List<String> urls, final CPLoaderListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            CPError error = null;
            for (String url : urls) {
                try {
                    download(url, getCacheFile(context, url));
                } catch (SocketTimeoutException e) {
                    error = CPErrorCode.get(CPErrorCode.timeOutError, "resource timeout: " + url);
                } catch (Exception e) {
                    error = CPErrorCode.get(CPErrorCode.noADError, "resource failed: " + url + " " + e.getMessage());
                }
                // After the first error, the remaining URLs are not fetched.
                if (error != null) break;
            }
            final CPError result = error;
            mainHandler.post(() -> {
                // A null listener is allowed; the result is then dropped.
                if (listener == null) return;
                if (result == null) listener.onSuccess();
                else listener.onFailed(result);
            });
        }).start();
    }

    private static void download(String url, File file) throws Exception {
        // An existing file counts as done, and its content is not checked.
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, for example 404, becomes an exception and is reported
                // as noADError.
                throw new Exception("http " + conn.getResponseCode());
            }
            // The body is written to a .tmp file and renamed only when complete, so a partial
            // download never appears under the name that cache checks look for.
            File tmp = new File(file.getPath() + ".tmp");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            tmp.renameTo(file);
        } finally {
            conn.disconnect();
        }
    }
}
