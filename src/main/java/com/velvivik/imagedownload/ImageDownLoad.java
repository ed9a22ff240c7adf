/*
 * Downloads images by URL on a static thread pool that every instance shares, then delivers each
 * bitmap through a Handler to the thread that started the request. A pool task first asks
 * FileDownLoad for a file and decodes it. When no file comes back, it fetches the image directly
 * over HttpURLConnection instead. On the Handler side the bitmap goes to the listener, is written
 * to a download-directory file named from the URL via MD5Encoder.encoding, and is put in
 * ImageCache. Failures reach the listener straight from the pool thread.
 */
package com.velvivik.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageDownLoad {

	private static final String TAG = "ImageDownLoad";

	/**
	 * Seconds an idle thread above CORE_SIZE waits for work before it ends.
	 */
	private static int ALIVE_TIME = 30;

	private static int CORE_SIZE = 5;

	private static int MAX_SIZE = 15;
	
	/**
	 * With 5 core threads busy, extra tasks wait here until 25 are queued; only then does the pool
	 * grow toward 15 threads, and at 15 running plus 25 waiting the oldest waiting task is
	 * dropped.
	 */
	private static ArrayBlockingQueue<Runnable> runnables = new ArrayBlockingQueue<Runnable>(25);


	private static ThreadFactory factory = Executors.defaultThreadFactory();

	private static ThreadPoolExecutor mImageThreadPool;

	private Context mContext;

	private ImageCache mImageCache;

	private FileHandler mFileHandler;
	
	private static ImageDownLoad instance;
	
	public ImageDownLoad(Context context) {

		this.mContext = context;

		this.mFileHandler = new FileHandler(context);

		// Assigned through getThreadPool, so every instance reuses the one static pool once it
		// exists.
		mImageThreadPool = getThreadPool();

		mImageCache = ImageCache.shareInstance();

	}

	/**
	 * Later calls return the first instance, which keeps the Context given on the first call.
	 */
	public static ImageDownLoad shareInstance(Context context){
		if(instance == null){
			synchronized (ImageCache.class) {
				instance = new ImageDownLoad(context);
			}
		}
		return instance;
	}

	public void cancelAllTasks() {

	}

	/**
	 * 获取线程池，首次调用时创建，队列满时丢弃最早的等待任务
	 */
	public  ThreadPoolExecutor getThreadPool() {
		if (mImageThreadPool == null) {
			synchronized (ThreadPoolExecutor.class) {
				if (mImageThreadPool == null) {
					mImageThreadPool = new ThreadPoolExecutor(CORE_SIZE, MAX_SIZE,
							ALIVE_TIME, TimeUnit.SECONDS, runnables, factory,
							new  ThreadPoolExecutor.DiscardOldestPolicy());
				}
			}
		}
		return mImageThreadPool;
	}
	// --------------------------------缓存处理-------------------------------------------------
	/**
	 * 通过URL链接地址，从缓存中获取Bitmap对象
	 */
	public Bitmap getBitmapFromMemCache(String imageUrl) {

		return mImageCache.loadImage(imageUrl);

	}

	public void addBitmapToMemoryCache(String imageUrlString, Bitmap bitmap) {

		// A bitmap already cached for the URL is kept, and a null bitmap is never cached.
		if (getBitmapFromMemCache(imageUrlString) == null && bitmap != null) {

			mImageCache.cacheImage(bitmap, imageUrlString);

		}
	}

	// ----------------------------------通过URl下载图片-----------------------------------------------

	public void downloadImageByUrl(final String imageUrlString,
			final ImageDownloadListener listener) {

		if (imageUrlString == null) {
			Log.i(TAG, "downloadImageByUrl imageUrlString is null");

			return;
		}

		final String fileName = MD5Encoder.encoding(imageUrlString);

		// Built without a Looper, so it binds to the calling thread's Looper and handleMessage
		// runs on that thread rather than on the pool.
		Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.obj != null) {
					System.out.println("下载成功");
					listener.imageDownloadFinished(
							(Bitmap) msg.obj, imageUrlString);
					File file = mFileHandler.createEmptyFileToDownloadDirectory(fileName);
					ImageUtils.writeBitmap2File((Bitmap)msg.obj, file);
					addBitmapToMemoryCache(imageUrlString, (Bitmap) msg.obj);
					
				} else {
					Log.i(TAG, "下载成功，但图片为空！！！！！");
				}
			}
		};
		mImageThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getBitmapFormUrl(imageUrlString);
				if(bitmap != null)
				{
					Message msg = handler.obtainMessage();
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}
				else{
					// Runs on the pool thread, unlike the success path, which goes through the
					// Handler.
					listener.imageDownloadFailed("bitmap is null");
				}
			}
		});
	}
	
	public void setImageDownloadFinishListener(ImageDownloadListener imageDownloadListener){
		this.mListener = imageDownloadListener;
	}
	ImageDownloadListener mListener = null;
	class MessageData{
		public Bitmap bitmap;
		public String imageUrlString;
	}

	private Bitmap getBitmapFormUrl(final String url) {
		final FileDownLoad fileDownLoad = new FileDownLoad(mContext);

		Bitmap bitmap = null;
		
		 // 通过FileDownLoad下载 
	 	 final File file =  fileDownLoad.downloadByUrl(url);
		
		if (file != null) {
			Log.i(TAG, "图片下载成功！通过FileDownLoad");
			try {
				Log.i("wenjuan", "image download to file"+file.getPath() );
				// A file that decodes to null makes this method return null without trying the
				// HttpURLConnection fallback.
				bitmap = BitmapFactory.decodeFile(file.getPath());

			} catch (OutOfMemoryError e) {
				Log.i("<>", "decodefile");
				bitmap = null;
				Runtime.getRuntime().gc();
			} 
		} else {
			// 图片下载失败，调用图片下载器的自带下载器
			Log.i(TAG, "图片下载失败！重新下载，调用图片下载器的自带下载器");
			bitmap = getBitmapFormUrlWithHttpURLConnection(url);
		}

		return bitmap;
	}

	private Bitmap getBitmapFormUrlWithHttpURLConnection(String urlStr) {

		Bitmap bitmap = null;
		HttpURLConnection con = null;
		URL mImageUrl = null;

		try {

			mImageUrl = new URL(urlStr);
			con = (HttpURLConnection) mImageUrl.openConnection();
			// Connect and read may each wait up to 10 seconds; any IO error or OutOfMemoryError
			// yields null, and the connection is closed in finally.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.setDoOutput(false);

			bitmap = BitmapFactory.decodeStream(con.getInputStream());

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (ProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (OutOfMemoryError e) {

			bitmap = null;
			Runtime.getRuntime().gc();
		} finally {

			if (con != null) {
				con.disconnect();
			}
		}

		return bitmap;
	}

}
