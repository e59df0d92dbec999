/*
 * Downloads an image from a URL on a background thread and passes the decoded drawable to a
 * subclass callback on the main thread. Subclasses implement onRecived, and the task is started
 * through the usual AsyncTask execute call. A malformed URL or an I/O error reaches the callback
 * as null.
 */
package com.tradplus.ads.txadnet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class ImageLoadTask extends AsyncTask<Void,Void,Drawable> {

    private String url;

    public ImageLoadTask(String url) {
        super();
        this.url = url;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        Drawable drawable = null;
        try {
            URL imageUrl = new URL(url);
            URLConnection connection = imageUrl.openConnection();
            InputStream inputStream = (InputStream) connection.getContent();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int len = 0;
            // Copies in 4096-byte chunks until read returns -1 at end of stream; the stream is
            // closed even when a read fails.
            try {
                while ((len = inputStream.read(b)) != -1) {
                    outputStream.write(b,0,len);
                }
            } finally {
                inputStream.close();
            }
            byte[] result = outputStream.toByteArray();
            // Decoding needs the whole body, so the raw bytes and the decoded bitmap are both held
            // in memory at this point.
            Bitmap bitmap = BitmapFactory.decodeByteArray(result,0,result.length);
            drawable = new BitmapDrawable(bitmap);
            outputStream.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This stays null when either exception above was caught, and that null is what onRecived
        // receives.
        return drawable;
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        // AsyncTask runs onPostExecute on the main thread, so implementations of onRecived can
        // update views directly.
        onRecived(drawable);
    }

    public abstract void onRecived(Drawable drawable);
}
