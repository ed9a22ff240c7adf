/*
 * Downloads one image URL on a background thread, puts it in the shared memory cache and shows it
 * in the given ImageView. onPreExecute runs on the main thread and may set a placeholder,
 * doInBackground fetches and caches, and onPostExecute sets the bitmap. It then drops this task
 * from BitmapDownload's task set.
 */
package com.velvivik.imagedownload;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velvivik.BaseApplication;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description 根据url下载图片bitmap
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	private static final int DEFAULTIMAGEID = -1;
	private ImageView imageview;
	private String imageUrl;
	private int drawableid=DEFAULTIMAGEID;
	public BitmapWorkerTask(ImageView imageview){
		this.imageview=imageview;
	}
	
	public BitmapWorkerTask(ImageView imageview,int drawableId){
		this.imageview=imageview;
		drawableid=drawableId;
	}

	@Override
	protected void onPreExecute() {
		// A placeholder is shown only when a drawable id was given. DEFAULTIMAGEID leaves the current
		// image in place.
		if(DEFAULTIMAGEID!=drawableid){
			Resources res=BaseApplication.getContext().getResources();	
			Drawable drawable=res.getDrawable(drawableid);
			imageview.setImageDrawable(drawable);
		}
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first URL passed to execute is used.
		imageUrl = params[0];
		Bitmap bitmap = downloadBitmap(imageUrl);
		if(bitmap!=null){
			// Caching uses the raw URL as key; ImageCache hashes it, so later lookups by the same
			// URL hit.
			BitmapDownload.shareInstance().addBitmapToMemoryCache(params[0],bitmap);
		}
		return bitmap;
	}
	
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// A failed download returns null and leaves the placeholder or current image in place.
		if(imageview!=null&&bitmap!=null){
			imageview.setImageBitmap(bitmap);
		}
		BitmapDownload.shareInstance().getTaskCollection().remove(this);
	}
	
    private Bitmap downloadBitmap(String imageUrl) {
		Bitmap bitmap = null;
		HttpURLConnection con = null;
		try {
			URL url = new URL(imageUrl);
			con = (HttpURLConnection) url.openConnection();
			// Connect times out after 5 s and reading after 10 s; any exception yields a null
			// bitmap.
			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(10 * 1000);
			con.setDoInput(true);
			bitmap = BitmapFactory.decodeStream(con.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError err) {
			if(bitmap!=null){
				bitmap.recycle();
				bitmap=null;
			}			
		} finally {
			// The connection is disconnected on every path, success or failure.
			if (con != null) {
				con.disconnect();
			}
		}
		return bitmap;
	}

}
