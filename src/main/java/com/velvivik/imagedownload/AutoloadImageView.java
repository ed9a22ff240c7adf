/*
 * ImageView that fills itself from an image URL. The two-argument loadImage first asks the shared
 * ImageCache for the URL. On a miss it decodes a downsampled placeholder (default_head when
 * drawableId is DEFAULTIMAGEID), then starts a BitmapWorkerTask that downloads the URL, caches the
 * result and sets it on this view. The one-argument loadImage instead goes through ImageDownLoad's
 * listener. computeSampleSize and computeInitialSampleSize together choose the decode scale for
 * the placeholder.
 */
package com.velvivik.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.velvivik.R;

public class AutoloadImageView extends ImageView {
	
	/**
	 * -1 is the marker meaning "use R.drawable.default_head" in loadImage(String,int).
	 */
	public final int DEFAULTIMAGEID = -1;	
	private Context mContext;
	private ImageCache mImageCache;
	public AutoloadImageView(Context context) {
		super(context);
		mContext = context;
		mImageCache = ImageCache.shareInstance();
	}
 
	public AutoloadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mImageCache = ImageCache.shareInstance();
	}

	public AutoloadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mImageCache = ImageCache.shareInstance();
	}

	public void loadImage(Drawable drawable) {
		setImageDrawable(drawable);
	}
	
	public void loadImage(String imageUrlString) {
		ImageDownLoad imageDownLoad = new ImageDownLoad(mContext);
		imageDownLoad.downloadImageByUrl(imageUrlString,
				new ImageDownloadListener() {
					@Override
					public void imageDownloadFinished(Bitmap bitmap,
							String fileNameString) {
						try {
							// A recycled bitmap is never set, since drawing it would fail; the
							// catch only logs if setting still throws.
							if (mContext != null && bitmap != null
									&& bitmap.isRecycled() == false) {
								setImageBitmap(bitmap);
							}
						} catch (IllegalArgumentException e) {
							Log.i("wenjuan",
									"can not draw bitmap because it is recycled");
						}
					}

					public void imageDownloadFinished(Drawable image,
							String fileNameString) {
						
					}
					public void imageDownloadFailed(String errMsg) {
						
					}

				});
	}
	
	public void loadImage(String imageUrlString,int drawableId) {
		Bitmap bitmap = getBitmapFromCache(imageUrlString);
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}else{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This pass reads only outWidth and outHeight into opts; no pixels are decoded.
			opts.inJustDecodeBounds = true;
			if(DEFAULTIMAGEID==drawableId){
				BitmapFactory.decodeResource(getResources(), R.drawable.default_head, opts);
			}else{
				BitmapFactory.decodeResource(getResources(), drawableId, opts);
			}
			// No minimum side and a cap of 384000 pixels: for a 1200x800 resource,
			// sqrt(960000/384000) ≈ 1.58 gives 2, rounded to 2, so it decodes at 600x400.
			opts.inSampleSize = computeSampleSize(opts, -1, 384000);
			opts.inJustDecodeBounds = false;
			Bitmap bmp = null;
			try {
				bmp = BitmapFactory.decodeResource(getResources(),
						DEFAULTIMAGEID==drawableId ? R.drawable.default_head : drawableId, opts);
				setImageDrawable(new BitmapDrawable(bmp));
			} catch (OutOfMemoryError err) {
				if(bmp!=null){
					bmp.recycle();
				}			
			}
			// With a null URL only the placeholder is shown.
			if(imageUrlString!=null){
				BitmapWorkerTask bitmaptask=new BitmapWorkerTask(this);
				bitmaptask.execute(imageUrlString);
			}
		}
	}
	
	public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		// Factors up to 8 round up to a power of two (3 becomes 4); larger ones round up to a
		// multiple of 8 (10 becomes 16).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}
	
	private static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor keeping w*h/factor² within maxNumOfPixels. upperBound
		// is the largest keeping both sides at least minSideLength, or 128 when minSideLength is
		// -1.
		int lowerBound = (maxNumOfPixels == -1) ? 1: (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128: (int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		
		// With neither limit set no scaling is done; otherwise the one limit given decides.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public Bitmap getBitmapFromCache(String url){
		// An empty or null URL returns null without touching the cache.
		return TextUtils.isEmpty(url)?null:mImageCache.loadImage(url);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Any exception while drawing is swallowed, leaving the frame unpainted instead of
		// crashing.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
		}
	}
}
