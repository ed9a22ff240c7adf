// Stand-in for xUtils 2's BitmapUtils: loads a picture (http(s) address or local path) into an
// ImageView off the main thread, keeping a copy in <cache dir>/bitmaps named after the address's hash.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    private final File mCacheDir;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The address each view should show last, so a recycled view ignores an older load. */
    private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();

    public BitmapUtils(Context context) {
        mCacheDir = new File(context.getCacheDir(), "bitmaps");
    }

    public File getBitmapFileFromDiskCache(String url) {
        File file = cacheFile(url);
        return file.exists() ? file : null;
    }

    /**
     * The config argument is never read here, and a failed load leaves the view as it was. xUtils'
     * BitmapUtils applies the config's display settings, such as the loading and load-failed
     * drawables.
     */
    public void display(final ImageView view, final String url, final BitmapDisplayConfig config) {
        mWanted.put(view, url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.equals(url, mWanted.get(view))) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap load(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            File file = cacheFile(url);
            if (!file.exists()) {
                mCacheDir.mkdirs();
                File tmp = new File(mCacheDir, file.getName() + ".tmp");
                InputStream in = url.startsWith("http://") || url.startsWith("https://")
                        ? new URL(url).openStream() : new FileInputStream(url);
                OutputStream out = new FileOutputStream(tmp);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
                tmp.renameTo(file);
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), opts);
            opts.inSampleSize = 1;
            while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1024) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getPath(), opts);
        } catch (Exception e) {
            return null;
        }
    }

    private File cacheFile(String url) {
        return new File(mCacheDir, String.valueOf(url).hashCode() + "");
    }
}
