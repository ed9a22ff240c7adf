/*
 * Process-wide memory cache of bitmaps keyed by the MD5 encoding of their URL, backed by one
 * static LruCache shared by every ImageCache instance. On a miss, LruCache.get calls create, which
 * looks in FileHandler's image folder for a file named by that key and decodes it compressed. A
 * file saved earlier can therefore refill memory transparently. Bitmaps evicted for space are
 * recycled, so loadImage treats recycled entries as misses.
 */
package com.velvivik.imagedownload;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.velvivik.BaseApplication;

import java.io.File;

/**
 * 存储图片对象的缓存类
 */
public class ImageCache {
	private static final String TAG="ImageCache";
	private static ImageCache instance = null;
	/**
	 * Sizes are in kilobytes: a 256 MB heap gives 262144 KB, so the cache holds up to 32768 KB.
	 */
	private static int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	private static int cacheSize = maxMemory / 8;
	@SuppressLint("NewApi")
	private static LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(cacheSize) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Size is measured in KB to match the unit of cacheSize.
			return value.getByteCount() / 1024;
		}
		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
			Log.i("------", "系统最大内存：" + maxMemory);
			// Only entries dropped for space are recycled; replaced or removed bitmaps are left
			// alone.
			if (evicted && oldValue != null && !oldValue.isRecycled()) {
				oldValue.recycle();
			}
		}
		// The key received here is already the MD5 value, so image files must be named by that
		// hash; a non-null result is stored in the cache.
		protected Bitmap create(String key) {
			FileHandler fileHandler = new FileHandler(BaseApplication.getContext());		
			
			File f = fileHandler.findFileByName(key,fileHandler.getImagePath());
			Bitmap b = null;
			if(f!=null){
				b = ImageUtils.readFileToBitmapWithCompress(f.getAbsolutePath());
			}
			return b;
		}
	};

	public static ImageCache shareInstance() {
		// The cache is static, so callers holding different instances still read and write the
		// same entries.
		if (null == instance) {
			synchronized (ImageCache.class) {
				instance = new ImageCache();
			}
		}
		return instance;
	}

	private ImageCache() {
		
	}

	
	/**
	 * 先从内存中查找，没有则从文件路径下查找文件，如果文件存在，则decode一份Bitmap资源给内存池
	 */
	@SuppressLint("NewApi")
	public Bitmap loadImage(String imageUrlString){
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(imageUrlString)) {
			String imageKey = MD5Encoder.encoding(imageUrlString);
			System.out.println("key:"+imageKey);
			bitmap = mLruCache.get(imageKey);
		}
		// A recycled bitmap counts as a miss, since callers cannot draw it.
		if (bitmap==null || bitmap.isRecycled()) {
			Log.i(TAG,"没有在缓存池中找到相应资源，返回的bitmap为null");
			return null;
		}else{
			Log.i(TAG,"在缓存池中找到了相应资源，直接返回已经存在的bitmap资源");
			return bitmap;
		}
	}
	
	@SuppressLint("NewApi")
	public void cacheImage(Bitmap bitmap,String fileUrlString){
		if (fileUrlString!=null&&bitmap!=null) {
			if (bitmap!=null) {
				String imageKey = MD5Encoder.encoding(fileUrlString);
				mLruCache.put(imageKey, bitmap);
				Log.i(TAG,"缓存成功！缓存的图片url为："+fileUrlString+"对应的key:"+imageKey);
			}else{
				Log.i(TAG,"缓存失败!缓存池中已存在相应资源");
			}
		}else{
			Log.i(TAG,"参数传入有误,fileNameString或bitmap为空");
		}
	}
	
	public void cacheImage(File file,String fileUrlString){
		if (file!=null&&fileUrlString!=null) {
			Bitmap bitmap = null;
			// Looking up first means a file is decoded only when neither memory nor create's disk
			// search already supplies the image.
			bitmap = loadImage(fileUrlString);
			if (bitmap==null) {
				bitmap = ImageUtils.readFileToBitmapWithCompress(file.getAbsolutePath());
				cacheImage(bitmap,fileUrlString);
			}else{
				System.out.println("缓存失败!缓存池中已存在相应资源");
			}
		}
	}
	

}
