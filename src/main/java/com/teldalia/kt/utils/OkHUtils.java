/*
 * Builds and sends HTTP requests through OkHttpUtils. Most are signed GET calls to a remote
 * category and album API. The rest are plain POSTs to the app's own server for update checks and
 * downloads. Each signed call pairs a request method with a *Sig helper. The helper formats the
 * same parameters, in alphabetical key order, into a query-like string and passes it through
 * Base64.encodeString. It then passes the result to hmac_sha1 keyed with APP_SECRET. hmac_sha1
 * hands its raw HMAC bytes to get32MD5Str, so a sig is a 32-character lowercase hex string.
 * device_id comes from getIMEI, which is called separately for the request and for its signature.
 * Responses reach the callback passed to execute.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.teldalia.kt.loc.longsocket.protocol.UpgradeWatchCallBack;
import com.teldalia.kt.loc.presenter.story.StoryAlbumClassifyPresenter;
import com.teldalia.kt.loc.presenter.story.StoryPresenter;
import com.teldalia.kt.loc.presenter.story.StorySearchPresenter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OkHUtils {

    /**
     * Sent as client_id only in the access-token request, and signed into that request's sig.
     */
    public static final String CLIENT_ID = "YOUR_APP_KEY";
    /**
     * Sent as app_key on every category and album call and embedded in each of their signature
     * strings.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Used only as the HMAC key in hmac_sha1 calls; never added as a request parameter.
     */
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Sent as client_os_type and also formatted into each signature string, so one change here
     * keeps both sides consistent.
     */
    public static final String CLIENT_OS_TYPE = "2";     //2 安卓
    public static final String OS_TYPE = "android";     // 安卓
    public static final String GRANT_TYPE = "client_credentials";
    /**
     * Sent as pack_id on the signed calls and part of each of their signatures.
     */
    public static final String PACK_ID = "com.teldalia.kt";

    /**
     * get access token
     * @param callback
     * @param ctx
     */
    public static void getAccessTaken(StringCallback callback, Context ctx) {
        // timestamp and nonce are computed once and reused. The logged signature and the one sent
        // are therefore built from identical inputs; recomputing either in the builder would
        // produce two different sigs.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = getRandomString(10);

        Log.e("story","getAccessTaken timestamp==>"+timestamp);
        Log.e("story","getAccessTaken nonce==>"+nonce);
        Log.e("story","getAccessTaken CLIENT_ID==>"+CLIENT_ID);
        Log.e("story","getAccessTaken device_id==>"+getIMEI(ctx));
        Log.e("story","getAccessTaken grant_type==>"+GRANT_TYPE);
        Log.e("story","getAccessTaken sig==>"+getAccessSig(CLIENT_ID, getIMEI(ctx), GRANT_TYPE, nonce, timestamp));

        // Form POST whose sig covers the other five values in the fixed order of getAccessSig's
        // format string, independent of the order addParams is called.
        OkHttpUtils
                .post()
                .url("http://api.ximalaya.com/oauth2/secure_access_token")
                .addParams("client_id", CLIENT_ID)
                .addParams("device_id", getIMEI(ctx))
                .addParams("grant_type", GRANT_TYPE)
                .addParams("nonce", nonce)
                .addParams("timestamp", timestamp)
                .addParams("sig", getAccessSig(CLIENT_ID, getIMEI(ctx), GRANT_TYPE, nonce, timestamp))
                .build().execute(callback);
    }

    /**
     * Returns null when hmac_sha1 fails, and that null is then passed on as sig.
     */
    public static String getAccessSig(String client_id, String device_id, String grant_type, String nonce, String timestamp) {
        return hmac_sha1(APP_SECRET, Base64.encodeString(String.format("client_id=%s&device_id=%s&grant_type=%s&nonce=%s&timestamp=%s", client_id, device_id, grant_type, nonce, timestamp)));
    }

    /**
     * get content classify
     * @param ctx
     * @param token
     * @param callback
     */
    public static void getTagClassify(Context ctx, String token, StoryPresenter.GetTagInfoCallBack callback) {
        // The signature is computed before the request is built; both read device_id through their
        // own getIMEI call.
        String sig = getContentClassifySig(ctx, token);
        OkHttpUtils
                .get()
                .url("http://api.ximalaya.com/categories/list")
                .addParams("access_token", token)
                .addParams("app_key", APP_KEY)
                .addParams("client_os_type", CLIENT_OS_TYPE)
                .addParams("device_id", getIMEI(ctx))
                .addParams("pack_id", PACK_ID)
                .addParams("sig", sig)
                .build().execute(callback);
    }

    /**
     * Unsigned POST to the app server. The base from Utils.getTmsUrlStr() is joined to the path
     * with no separator, so it must already end in one.
     */
    public static void getUpgradeWatchInfo(String productId, int versionCode, UpgradeWatchCallBack callback) {
        OkHttpUtils.post()
                .url(Utils.getTmsUrlStr() + "trackerSoftware")
                .addParams("versionCode", versionCode+"")
                .addParams("productId", productId)
                .build()
                .execute(callback);
    }

    public static String getContentClassifySig(Context ctx, String token) {
        return hmac_sha1(APP_SECRET, Base64.encodeString(String.format("access_token=%s&app_key=%s&client_os_type=%s&device_id=%s&pack_id=%s", token, APP_KEY, CLIENT_OS_TYPE, getIMEI(ctx), PACK_ID)));
    }

    /**
     * The fixed filters category_id 6 and type 0 also appear literally in getChildClassifySig, so
     * changing one side requires changing the other.
     */
    public static void getChildClassify(Context ctx, String token, StoryPresenter.GetChildClassifyCallBack callback) {
        String sig = getChildClassifySig(ctx, token);
        OkHttpUtils
                .get()
                .url("http://api.ximalaya.com/tags/list")
                .addParams("access_token", token)
                .addParams("app_key", APP_KEY)
                .addParams("category_id", "6")
                .addParams("client_os_type", CLIENT_OS_TYPE)
                .addParams("device_id", getIMEI(ctx))
                .addParams("pack_id", PACK_ID)
                .addParams("type", "0")
                .addParams("sig", sig)
                .build()
                .execute(callback);
    }

    public static String getChildClassifySig(Context ctx, String token) {
        return hmac_sha1(APP_SECRET, Base64.encodeString(String.format("access_token=%s&app_key=%s&category_id=6&client_os_type=%s&device_id=%s&pack_id=%s&type=%s", token, APP_KEY, CLIENT_OS_TYPE, getIMEI(ctx), PACK_ID, "0")));
    }

    /**
     * page is sent as given but signed through %d after Integer.valueOf. A page of "01" is
     * therefore sent as "01" but signed as "1". A non-numeric page throws NumberFormatException in
     * the signature helper before any request is built.
     */
    public static void getChildStoryClassify(Context ctx, String tagName, String token, String page, StoryAlbumClassifyPresenter.GetAlbumClassifyCallBack callback) {
        String sig = getChildStoryClassifySig(ctx, token, tagName, page);
        OkHttpUtils
                .get()
                .url("http://api.ximalaya.com/albums/list")
                .addParams("access_token", token)
                .addParams("app_key", APP_KEY)
                .addParams("calc_dimension", "3")
                .addParams("category_id", "6")
                .addParams("client_os_type", CLIENT_OS_TYPE)
                .addParams("device_id", getIMEI(ctx))
                .addParams("pack_id", PACK_ID)
                .addParams("page", page)
                .addParams("tag_name", tagName)
                .addParams("sig", sig)
                .build()
                .execute(callback);
    }

    /**
     * calc_dimension 3 and category_id 6 are hard-coded in both this format string and the
     * request; tag_name is inserted as the raw string.
     */
    public static String getChildStoryClassifySig(Context ctx, String token, String tagName, String page) {
        return hmac_sha1(APP_SECRET, Base64.encodeString(String.format("access_token=%s&app_key=%s&calc_dimension=3&category_id=6&client_os_type=%s&device_id=%s&pack_id=%s&page=%d&tag_name=%s", token, APP_KEY, CLIENT_OS_TYPE, getIMEI(ctx), PACK_ID, Integer.valueOf(page), tagName)));
    }

    /**
     * album_id and page must both parse as integers, because getChildStoryListClassifySig formats
     * them with %d; sort is fixed to desc on both sides.
     */
    public static void getChildStoryList(Context ctx, String token, String album_id, String page, StringCallback callback) {
        String sig = getChildStoryListClassifySig(ctx, token, album_id, page);
        OkHttpUtils
                .get()
                .url("http://api.ximalaya.com/albums/browse")
                .addParams("access_token", token)
                .addParams("album_id", album_id)
                .addParams("app_key", APP_KEY)
                .addParams("category_id", "6")
                .addParams("client_os_type", CLIENT_OS_TYPE)
                .addParams("device_id", getIMEI(ctx))
                .addParams("pack_id", PACK_ID)
                .addParams("page", page)
                .addParams("sort", "desc")
                .addParams("sig", sig)
                .build()
                .execute(callback);
    }

    /**
     * An album_id outside int range, or one that is not numeric, throws NumberFormatException
     * here.
     */
    public static String getChildStoryListClassifySig(Context ctx, String token, String album_id, String page) {
        return hmac_sha1(APP_SECRET, Base64.encodeString(String.format("access_token=%s&album_id=%d&app_key=%s&category_id=6&client_os_type=%s&device_id=%s&pack_id=%s&page=%d&sort=desc", token, Integer.valueOf(Integer.parseInt(album_id)), APP_KEY, CLIENT_OS_TYPE, getIMEI(ctx), PACK_ID, Integer.valueOf(page))));
    }

    /**
     * q carries the raw query, and the signature places it last, after page, to keep alphabetical
     * key order.
     */
    public static void getSearchStoryAlbumList(Context ctx, String token, String query, String page, StorySearchPresenter.GetSearchAlbumCallBack callback) {
        String sig = getSearchStoryAlbumListSig(ctx, token, query, page);
        OkHttpUtils.get()
                .url("http://api.ximalaya.com/search/albums")
                .addParams("access_token", token)
                .addParams("app_key", APP_KEY)
                .addParams("category_id", "6")
                .addParams("client_os_type", CLIENT_OS_TYPE)
                .addParams("device_id", getIMEI(ctx))
                .addParams("pack_id", PACK_ID)
                .addParams("page", page)
                .addParams("q", query)
                .addParams("sig", sig)
                .build()
                .execute(callback);
    }

    public static String getSearchStoryAlbumListSig(Context ctx, String token, String query, String page) {
        String sig = hmac_sha1(APP_SECRET, Base64.encodeString(String.format("access_token=%s&app_key=%s&category_id=6&client_os_type=%s&device_id=%s&pack_id=%s&page=%d&q=%s",
                token, APP_KEY, CLIENT_OS_TYPE, getIMEI(ctx), PACK_ID, Integer.valueOf(page), query)));
        return sig;
    }

    /**
     * 下载更新文件
     *
     * @param url
     * @param callback
     */
    public static void downLoadApk(Context ctx, String url, FileCallBack callback) {
        // POST with no parameters. Tagging with ctx lets OkHttpUtils cancel it by that tag, and
        // the FileCallBack receives the downloaded body.
        OkHttpUtils.post()
                .url(url)
                .tag(ctx)
                .build()
                .execute(callback);
    }

    /**
     * 检查更新
     *
     * @param versionCode
     * @param callback
     */
    public static void checkUpdate(Context ctx, String versionCode, StringCallback callback) {
        // channel comes from Utils.getRegisterId() and name is this app's package name;
        // versionCode is sent unchanged as a string.
        OkHttpUtils.post()
                .url(Utils.getTmsUrlStr() + "appCheck")
                .addParams("osType", OS_TYPE)
                .addParams("channel", Utils.getRegisterId())
                .addParams("name", ctx.getPackageName())
                .addParams("versionCode", versionCode)
                .build()
                .execute(callback);
    }

    /****
     * post 请求数据
     * @param url
     * @param para
     * @param callback
     */
    public static void sendPost(String url, String para, StringCallback callback) {
        // Wraps the whole payload in a single form field named para.
        OkHttpUtils.post()
                .url(url)
                .addParams("para", para)
                .build()
                .execute(callback);
    }

    /**
     * post请求键值对
     * @param url
     * @param key
     * @param value
     * @param callback
     */
    public static void sendPostKeyValue(String url, String key, String value, StringCallback callback) {
        OkHttpUtils.post()
                .url(url)
                .addParams(key, value)
                .build()
                .execute(callback);
    }

    /**
     * post 请求不带参数数据
     * @param url
     * @param callback
     */
    public static void sendPost(String url, StringCallback callback) {
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Computes HMAC-SHA1 of datas under key, both encoded as UTF-8. It then returns the MD5 hex of
     * the 20 HMAC bytes, produced by get32MD5Str, rather than the HMAC itself. Any exception is
     * printed and yields null.
     */
    public static String hmac_sha1(String key, String datas) {
        String reString = null;
        try {
            byte[] data = key.getBytes("UTF-8");
            //根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
            SecretKeySpec secretKey = new SecretKeySpec(data, "HmacSHA1");
            //生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance("HmacSHA1");
            //用给定密钥初始化 Mac 对象
            mac.init(secretKey);

            byte[] text = datas.getBytes("UTF-8");
            //完成 Mac 操作
            byte[] text1 = mac.doFinal(text);

            // On success the result is 32 hex characters (an MD5), not the 40 that a plain
            // HMAC-SHA1 hex string would have.
            reString = get32MD5Str(text1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return reString;

    }

    /**
     * Current local time as a 14-digit yyyyMMddHHmmss string; a new SimpleDateFormat per call
     * means no formatter instance is shared between callers.
     */
    public static String getDelayTimeId() {
        String patternStr = "yyyyMMddHHmmss";
        SimpleDateFormat format = new SimpleDateFormat(patternStr);
        return format.format(new Date());
    }

    /**
     * Returns the MD5 of bytes as lowercase hex. Each of the 16 digest bytes becomes two digits:
     * 0x0A gives "0a" through the zero-pad branch, and 0xF3 gives "f3", for 32 characters in all.
     * A missing MD5 provider ends the process with exit code -1.
     */
    public static String get32MD5Str(byte[] bytes) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(bytes);
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // 0xFF & removes sign extension, so the byte -13 becomes 243, written as "f3", instead
            // of an eight-digit hex string.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();

    }

    /**
     * 获取Imei
     *
     * @return
     */
    public static String getIMEI(Context ctx) {
        // Returns an empty string when the service lookup or getDeviceId throws or yields null,
        // since every exception is swallowed. That empty value is then sent and signed as
        // device_id.
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits with a fresh Random; a
     * length of 0 or less yields an empty string.
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Formats seconds as HH:MM:SS. For 3725: minutes is 62, hours 1 and seconds 5, giving
     * "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
     */
    public static String toTime(int second) {
        int minutes = second / 60;
        int hours = minutes / 60;
        int seconds = second % 60;
        return String.format("%02d:%02d:%02d", hours, minutes % 60, seconds);
    }

}
