package com.velvivik.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.velvivik.imagedownload.FileHandler;
import com.velvivik.imagedownload.ImageUtils;

import java.io.File;

/**
 * Picks a picture from the album (result 11) or the camera (result 12, written to mPath +
 * "userphoto.jpg"), then crops it (result 13, the bitmap in the "data" extra). The results go to
 * the activity; the callers pass no fragment.
 */
public class PhotoUtil {
    public static String mPath = Environment.getExternalStorageDirectory().getPath() + "/velvivik/photo/";

    private Activity activity;

    public PhotoUtil(boolean fromFragment, Fragment fragment, Activity activity) {
        this.activity = activity;
    }

    public void showPickDialog() {
        new AlertDialog.Builder(activity).setTitle("选择图片")
                .setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            activity.startActivityForResult(intent, 11);
                        } else {
                            new File(mPath).mkdirs();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath + "userphoto.jpg")));
                            activity.startActivityForResult(intent, 12);
                        }
                    }
                }).show();
    }

    /** Crops the picture at uri to a 150 x 150 square, answered as a bitmap. */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 13);
    }

    /** Writes the bitmap as a JPEG into the app's picture folder and returns the file. */
    public File saveBitmapFile(Bitmap bitmap, Context context) {
        File file = new FileHandler(context).createEmptyFileToImageDirectory(System.currentTimeMillis() + ".jpg");
        ImageUtils.writeBitmap2File(bitmap, file);
        return file;
    }
}
