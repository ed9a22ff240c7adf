/*
 * Shared front over ImageCache for BitmapWorkerTask. Finished tasks store downloaded bitmaps
 * through addBitmapToMemoryCache and then remove themselves from taskCollection. cancelAllTasks
 * cancels whatever tasks are still in that set.
 */
package com.velvivik.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.Set;

public class BitmapDownload {
	private static final String TAG = "BitmapDownload";
	private static volatile BitmapDownload instance = null;
	private static Context mContext;
	private ImageCache mImageCache;
	private Set<BitmapWorkerTask> taskCollection;
	
	public BitmapDownload(Context context){
		mContext = context;
		mImageCache = ImageCache.shareInstance();
		taskCollection = new HashSet<BitmapWorkerTask>();
	}
	
	/**
	 * Built once under a lock on ImageCache.class, using whatever static mContext the one-argument
	 * constructor last stored.
	 */
	public static BitmapDownload shareInstance(){
		if(null == instance){
			synchronized (ImageCache.class) {
				if(null == instance)
					instance = new BitmapDownload(mContext);	
			}
		}
		return instance;
	}
	
	public BitmapDownload(){
	}
	
	public Bitmap getBitmapFromMemCache(String key) {
		return mImageCache.loadImage(key);
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap cached for a URL is kept; later ones for the same URL are ignored.
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mImageCache.cacheImage(bitmap, key);
		}
	}

	class MessageData {
		public Bitmap bitmap;
		public String imageUrlString;
	}
	
	public Set<BitmapWorkerTask> getTaskCollection() {
		return taskCollection;
	}
	
	public void cancelAllTasks(){
		if(taskCollection!=null){
			for (BitmapWorkerTask task:taskCollection) {
				// cancel(false) does not interrupt a running download; a cancelled AsyncTask gets
				// onCancelled instead of onPostExecute.
				task.cancel(false);
			}
		}
	}
	
}
