/*
 * Callbacks for an image download: success with a Bitmap or a Drawable plus its URL, or failure
 * with a message.
 */
package com.velvivik.imagedownload;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageDownloadListener {

	public void imageDownloadFinished(final Bitmap bitmap, final String imageUrl);
	
	public void imageDownloadFinished(final Drawable drawable, final String imageUrl);
	
	public void imageDownloadFailed(String errorMessage);
}
