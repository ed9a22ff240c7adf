/*
 * Gathers helpers used across the app behind one lazily created instance: network and Bluetooth
 * checks, date and string conversion, phone number normalising and contact lookup, screen metrics,
 * cache cleanup, image downscaling, and a bundled weather database that is copied to external
 * storage and then read for province and city names. The networked methods form a chain:
 * getDoctorInfoByUserId fetches the doctor and stores it in SpUtil, then getTokenAndInitRongYun
 * gets an IM token and connects RongIM. setRongIMUserPhoto lets RongIM resolve names and avatars
 * from the stored doctor and an owner list. copyDatabaseFile must run before getProSet or
 * getCitSet, which take the file it returns.
 */
package com.velvivik.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velvivik.BaseApplication;
import com.velvivik.R;
import com.velvivik.activity.AllWebViewActivity;
import com.velvivik.activity.BaseActivity;
import com.velvivik.bean.DoctorModel;
import com.velvivik.bean.OwnerModel;
import com.velvivik.bean.UrlParamModel;
import com.velvivik.net.TFHttpClientImpl;
import com.velvivik.net.TFRequestCallBack;
import com.velvivik.receive.ReceiveMessageListener;
import com.velvivik.imagedownload.FileHandler;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtil {
    /**
     * Lazily created shared instance; the class keeps no other state, so every caller shares the
     * same helper object.
     */
    private static CommonUtil commonUtil = null;

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static CommonUtil getInstance() {
        if (null == commonUtil) {
            synchronized (CommonUtil.class) {
                if (null == commonUtil) {
                    commonUtil = new CommonUtil();
                }
            }
        }
        return commonUtil;
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public boolean isNetworkConnected(Context context) {
        // A null context reports no connection instead of throwing.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // When there is no active network this is null, which is treated as disconnected.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * @param context
     * @return true 表示开启, false 表示未开启
     */
    public boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Only the active network counts, so Wi-Fi that is switched on but is not the current
        // connection returns false, as does having no network at all.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 获取蓝牙状态
     */
    public boolean checkBluetooth(Activity activity) {
        boolean flag = false;
        // 得到BluetoothAdapter的实例
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has a null default adapter and is handled like one that is
        // switched off: both show the prompt toast and return false.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            flag = true;
        } else {
            Toast.makeText(activity, "请打开蓝牙!", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Parses strTime with the pattern formatType into epoch milliseconds; text that does not match
     * yields 0, which callers cannot tell apart from the instant 0.
     */
    public long stringToLong(String strTime, String formatType) {
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between callers.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
        }
        if (date == null) {
            return 0;
        } else {
            return date.getTime();
        }
    }

    public String longToString(long time, String formatType) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * Opens AllWebViewActivity with a title and a numeric code in the extras;
     * analysisUrlStartWebViewActivity uses the same screen with code 3 plus a url extra.
     */
    public void startWebViewActivity(Activity activity, String title, int code) {
        Intent intent = new Intent(activity, AllWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("code", code);
        activity.startActivity(intent);
    }

    /**
     * context must be an Activity with a focused view, because it is cast to Activity and
     * getCurrentFocus() is dereferenced; a plain Context throws ClassCastException, and no focus
     * throws NullPointerException.
     */
    public void closeInPut(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns the display size as width*height in pixels, for example 1080*1920.
     */
    public String getPixel(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        String pixel = screenWidth + "*" + screenHeight;
        return pixel;
    }

    public int getWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }

    /**
     * Walks dir recursively and deletes plain files last modified more than 30 days ago;
     * directories are kept even when they end up empty.
     */
    public void clearCache(File dir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                clearCache(file);
            } else if (file.lastModified() < (System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000)) {
                file.delete();
            }
        }
    }

    public boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 running tasks and stops at the first one whose top and base activity
        // packages both equal the compared name.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals("") && info.baseActivity.getPackageName().equals("")) {
                isAppRunning = true;
                // find it, break
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * Returns the installed versionName, or an empty string when the name is missing or the
     * package lookup fails, so callers never get null.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // 全角转半角
    public String ToDBC(String input) {
        // Converts full-width characters to half-width. U+3000 becomes an ASCII space, and U+FF01
        // to U+FF5E move down by 65248 into ASCII 33 to 126; for example 'Ａ' (65313) becomes 'A'
        // (65). All other characters pass through unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**************
     * 处理正则表达式
     *
     * @param str
     * @return
     **************/
    public String StringFilter(String str) throws PatternSyntaxException {

        // Maps full-width 【, 】 and ！ to ASCII [, ] and !; the pattern below then removes 『 and 』
        // and trims, so "【通知】『新』！" becomes "[通知]新!".
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");// 替换中文标号

        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public String getContactNameByNumber(Context c, String incomingNumber) {
        String contactName = null;
        // The number is normalised first, so it still matches stored variants that carry leading
        // codes or dashes.
        incomingNumber = formatNumber(incomingNumber);
        ContentResolver resolver = c.getContentResolver();
        // The LIKE pattern with a leading % matches every stored phone number that ends with the
        // normalised number, which can return several rows; PhoneNumberUtils.compare then keeps
        // the first row that really equals it.
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.MIMETYPE
                + " = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + " and " + ContactsContract.CommonDataKinds.Phone.NUMBER
                + " like ?", new String[]{"%" + incomingNumber}, null);
        // 读取联系人
        while (cursor.moveToNext()) {
            // 匹配电话号码，通过onchange检测第一个号码和联系人
            if (PhoneNumberUtils.compare(cursor.getString(1), incomingNumber)) {
                contactName = cursor.getString(0);
                break;
            }
        }
        // If no row matches, contactName stays null and null is returned.
        cursor.close();
        cursor = null;
        return contactName;
    }

    /**
     * Removes leading digit groups so that numbers compare by their remaining digits. For example,
     * "+8613812345678" has none of the five-digit prefixes and does not start with 00; the + is
     * removed and then 86 is cut, leaving "13812345678" before formatting and dash removal.
     */
    public String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            // Empty or null input yields null, and getContactNameByNumber passes that result into
            // its query.
            return null;
        }
        if (number.startsWith("17951")) {
            number = number.replace("17951", "");
        } else if (number.startsWith("17911")) {
            number = number.replace("17911", "");
        } else if (number.startsWith("12593")) {
            number = number.replace("12593", "");
        } else if (number.startsWith("17909")) {
            number = number.replace("17909", "");
        }
        if (number.startsWith("0086")) {
            number = number.substring(4);
        } else if (number.startsWith("00")) {
            // Any other 00 prefix is rewritten as +, so the next step removes it the same way as a
            // typed +.
            number = "+" + number.substring(2);
        }
        if (number.startsWith("+")) {
            number = number.replace("+", "");
        }
        if (number.startsWith("86")) {
            number = number.substring(2);
        }
        // PhoneNumberUtils.formatNumber may insert dashes for display; they are stripped again
        // below.
        number = PhoneNumberUtils.formatNumber(number);
        if (number.contains("-")) {
            number = number.replaceAll("-", "");
        }
        return number;
    }

    @SuppressLint("SimpleDateFormat")
    public String getTime(long currentTime) {
        // Formats epoch milliseconds as yyyy-MM-dd HH:mm in the device time zone;
        // DateFormat.format accepts the boxed long as a Number of milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(currentTime);
    }

    public String getNowDateShort(long currentTime) {
        // 获取系统得时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        return formatter.format(currentTime);
    }

    public String getNowDateShort1(long currentTime) {
        // 获取系统得时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(currentTime);
    }

    public void analysisUrlStartWebViewActivity(Activity activity, String url) {
        String[] tempUrl = url.split("bridge://");
        String json = tempUrl[1];
        UrlParamModel urlParamModel = PersistenceUtil.jsonToObject(json, UrlParamModel.class);
        Intent intent = new Intent(activity, AllWebViewActivity.class);
        intent.putExtra("title", urlParamModel.param.title);
        intent.putExtra("code", 3);
        intent.putExtra("url", urlParamModel.param.url);
        activity.startActivity(intent);
    }

    /**
     * Accepts letters, digits, _ and - on both sides of a single @, followed by one or two dot
     * segments of 2 to 3 characters each; a local part containing a dot, or an ending four letters
     * long, is rejected.
     */
    public boolean checkEmail(String email) {
        boolean flag = false;
        try {
            String check = "^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Copies the bundled raw database to velvivik/db/db_weather.db under external storage and
     * returns that file. An existing file is returned untouched, so a changed raw resource never
     * replaces a copy already on the device. Returns null if any step throws.
     */
    public static File copyDatabaseFile(Context context) {
        Log.i("dbLog", "start copy db file");
        String databaseFilenames = Environment.getExternalStorageDirectory().getPath() + "/velvivik/db/";
        File dir = new File(databaseFilenames);
        if (!dir.exists())// 判断文件目录是否存在
        {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("dbLog", "mkdir failed at " + dir);
            }
        }

        File dbFile = new File(dir, "db_weather.db");
        try {
            if (dbFile.exists()) {
                Log.i("dbLog", "db file has exists");
            } else
                // 数据库文件不存在
                {
                    dbFile.createNewFile();// 创建文件
                    InputStream is = context.getResources().openRawResource(R.raw.db_weather);
                    int size = is.available();// 获取文件的大小
                    byte[] buffer = new byte[size];// 创建缓冲区
                    is.read(buffer);// 将文件中的数据读取到缓冲区中
                    is.close();
                    FileOutputStream fos = new FileOutputStream(dbFile);
                    fos.write(buffer);// 将数据写入
                    fos.close();
                    Log.i("dbLog", "copy db file success");
                }
        } catch (Exception e) {

            Log.i("dbLog", "end copy db file");
            // Deleting the file after a failed copy keeps a partial file from being taken as an
            // existing copy on the next call, so that call copies again.
            dbFile.delete();
            dbFile = null;
        }
        return dbFile;
    }

    /**
     * Opens dbFile, normally the file returned by copyDatabaseFile, and returns the name column of
     * every row in provinces in query order; the database is closed before returning.
     */
    public List<String> getProSet(File dbFile) {
        List<String> provinceList = new ArrayList<String>();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Cursor cursor = db.query("provinces", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String pro = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            provinceList.add(pro);
        }
        cursor.close();
        db.close();
        return provinceList;
    }

    /**
     * Like getProSet, but returns only cities whose province_id equals pro_id; an id with no
     * matching rows yields an empty list.
     */
    public List<String> getCitSet(int pro_id, File dbFile) {
        List<String> cityList = new ArrayList<String>();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Cursor cursor = db.query("citys", null, "province_id=" + pro_id, null, null, null, null);
        while (cursor.moveToNext()) {
            String city = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            cityList.add(city);
        }
        cursor.close();
        db.close();
        return cityList;
    }

    /**
     * 保存个人信息
     */
    public void saveDoctorInfo(final BaseActivity activity, final DoctorModel doctor) {
        // Both callbacks dismiss a dialog, so the caller is expected to have shown one before
        // calling.
        TFHttpClientImpl.getInstance().updateDoctorInfo(doctor, new TFRequestCallBack() {

            @Override
            public void onReceiveError(String msg, int errorCode) {
                activity.dismissDialog();
                activity.showToast("保存失败");
            }

            @Override
            public void onReceiveData(String json, String msg, int errorCode) {
                activity.dismissDialog();
                // On success, the locally stored doctor and RongIM's cached name and avatar for
                // this id are updated before the screen closes, so chat views pick up the new
                // data.
                SpUtil.getInstance().setDoctorInfo(doctor);
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(doctor.id, doctor.username, Uri.parse(doctor.avatar)));
                activity.showToast("保存成功");
                activity.finish();
            }
        });
    }

    /**
     * 根据用户的id查询User信息
     */
    public void getDoctorInfoByUserId(final BaseActivity activity, String userId) {
        // Starts the login chain: fetch the doctor, store it in SpUtil, then request an IM token.
        // On error only the dialog is dismissed, so the chain stops without any message.
        TFHttpClientImpl.getInstance().getDoctor(userId, new TFRequestCallBack() {

            @Override
            public void onReceiveError(String msg, int errorCode) {
                activity.dismissDialog();
            }

            @Override
            public void onReceiveData(String json, String msg, int errorCode) {
                activity.dismissDialog();
                DoctorModel doctor = PersistenceUtil.jsonToObject(json, DoctorModel.class);
                SpUtil.getInstance().setDoctorInfo(doctor);
                // Passes the id from the server reply rather than userId, so the IM session
                // belongs to the doctor that was just stored.
                getTokenAndInitRongYun(doctor.id, activity);
            }
        });
    }

    // 获取token 并初始化融云
    public void getTokenAndInitRongYun(String userId, final BaseActivity activity) {
        // A failed token request does nothing, so RongIM stays unconnected.
        TFHttpClientImpl.getInstance().getToken(userId, new TFRequestCallBack() {
            @Override
            public void onReceiveError(String msg, int errorCode) {
            }

            @Override
            public void onReceiveData(String json, String msg, int errorCode) {
                // The token is kept in BaseApplication.imToken and connect reads it from there.
                BaseApplication.imToken = json;
                RongIM.setOnReceiveMessageListener(new ReceiveMessageListener());
                // Limits the extra input actions of private conversations to picking an image and
                // taking a photo.
                InputProvider.ExtendProvider[] provider = {
                        new ImageInputProvider(RongContext.getInstance()),//图片
                        new CameraInputProvider(RongContext.getInstance()),
                };
                RongIM.getInstance();
                RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
                // Connection results are only logged; onTokenIncorrect is empty, so an invalid
                // token is neither refreshed nor retried.
                RongIM.connect(BaseApplication.imToken, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.i("devTest", "连接成功:" + s);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.i("devTest", "连接失败:" + errorCode);
                    }

                    @Override
                    public void onTokenIncorrect() {
                    }
                });
            }
        });
    }

    /**
     * Registers how RongIM looks up a user's display name and avatar by id: first the logged-in
     * doctor, then the given owners matched by wxId, and otherwise null. The owners list is
     * captured here, which is why SpUtil.setOwnerListModel calls this again each time the list is
     * replaced.
     */
    public void setRongIMUserPhoto(final List<OwnerModel> owners) {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                System.out.println("此次查询的userId为" + s);
                DoctorModel d = SpUtil.getInstance().getDoctorInfo();
                // The doctor matches only when an avatar is set; a doctor without one falls
                // through to the owner search. A doctor must be stored, or d.id throws.
                if (d.id.equals(s) && !TextUtils.isEmpty(d.avatar)) {
                    return new UserInfo(d.id, d.nickname, Uri.parse(d.avatar));
                } else {
                    for (OwnerModel w : owners) {
                        if (w.wxId.equals(s)) {
                            System.out.println("搜索过的id" + w.wxId);
                            return new UserInfo(w.wxId, w.name, Uri.parse(w.avatar));
                        }
                    }
                }
                return null;
            }
        }, true);
    }

    @SuppressLint("SdCardPath")
    public File decodeFile(Context context, File f) {
        Bitmap b = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixel memory is allocated.
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            // The scale is 2 raised to the rounded log2 of (longest side / 200). For example,
            // 800x600 gives 200/800 = 0.25 and log(0.25)/log(0.5) = 2, so inSampleSize is 4 and
            // the result is about 200x150. Images no larger than 200 px keep the default of 2 and
            // are halved.
            int scale = 2;
            int IMAGE_MAX_SIZE = 200;
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                scale = (int) Math.pow(2,
                        (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileHandler fileHandler = new FileHandler(context);
        File file1 = fileHandler.createEmptyFileToImageDirectory(f.getName() + ".jpg");
        // A source that could not be read or decoded leaves no file, so its upload fails.
        if (b == null) {
            return file1;
        }

        try {
            FileOutputStream out = new FileOutputStream(file1);
            if (b.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file1;
    }
}
