// Stand-in for quickdev's ImageLoader: decodes a local picture, sampled down, into an ImageView
// off the main thread.
package com.ly.quickdev.library.imageutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {
    private static final ImageLoader sInstance = new ImageLoader();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The path each view should show last, so a recycled view ignores an older load. */
    private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();

    public static ImageLoader getInstance() {
        return sInstance;
    }

    public void loadImage(final String path, final ImageView view) {
        mWanted.put(view, path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inSampleSize = 1;
                while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 480) {
                    opts.inSampleSize *= 2;
                }
                opts.inJustDecodeBounds = false;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && TextUtils.equals(path, mWanted.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
