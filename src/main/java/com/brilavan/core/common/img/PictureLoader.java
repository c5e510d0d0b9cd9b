/*
 * Loads a bitmap from a URL on a new thread per call and reports the result on the main looper.
 * There is no pool, cache or cancellation.
 */
package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image by URL (http or file) and decodes it on a thread of its own; the listener is
 * answered on the main looper.
 */
public class PictureLoader {

    public void getPictureBitmap(Context context, final String url, final PictureBitmapListener listener) {
        // Bound to the main looper whatever thread calls, so listener callbacks always run there.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String failure = null;
                try {
                    bitmap = fetch(url);
                    // decodeStream returns null for data it cannot decode, which becomes a failure
                    // rather than an exception.
                    if (bitmap == null) {
                        failure = "cannot decode image";
                    }
                } catch (Exception e) {
                    failure = "cannot fetch image: " + e;
                }
                final Bitmap result = bitmap;
                final String message = failure;
                // Posts exactly one callback per call: onLoadSuccess when a bitmap exists,
                // otherwise onLoadFail with the message.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onLoadSuccess(url, result);
                        } else {
                            listener.onLoadFail(url, message);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap fetch(String url) throws Exception {
        // URL.openStream serves both http and file URLs, and the stream is closed in the finally
        // block even when decoding fails.
        InputStream in = new URL(url).openStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    public interface PictureBitmapListener {
        void onLoadFail(String url, String msg);

        void onLoadSuccess(String url, Bitmap bitmap);
    }
}
