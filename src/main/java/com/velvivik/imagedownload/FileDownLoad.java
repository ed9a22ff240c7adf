package com.velvivik.imagedownload;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into the download folder, under the MD5 of the URL.
 */
public class FileDownLoad {

	private FileHandler mFileHandler;

	public FileDownLoad(Context context) {
		mFileHandler = new FileHandler(context);
	}

	/** The downloaded file, or null when the download fails. Blocks: call it off the UI thread. */
	public File downloadByUrl(String url) {
		File file = mFileHandler.createEmptyFileToDownloadDirectory(MD5Encoder.encoding(url));
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (IOException e) {
			Log.e("TAG", "下载失败：" + url, e);
			file.delete();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
