/*
 * Turns a scanned or picked QR code into a request to add a wearer and reacts to the server's
 * reply. Camera frames arrive through CaptureActivityHandler and handleDecode or
 * handleDecodeResult, while gallery images are decoded on a worker thread through decodeQrImage.
 * Both paths meet in processScanText, which queues wearer-add packets through SocketManager.
 * Replies come back as broadcasts to resultReceiver, which drives the view. The constructor
 * registers that receiver, setupDisplay must run before onResume and onPause, and onDestroy
 * unregisters the receiver and drops the view and context.
 */
package com.teldalia.kt.loc.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ImeiData;
import com.teldalia.kt.loc.inf.IScanCodeAddView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.protocol.QueryBindInfoSetRes;
import com.teldalia.kt.utils.QRCodeUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.zxing.camera.CameraManager;
import com.teldalia.kt.zxing.decoding.BeepManager;
import com.teldalia.kt.zxing.decoding.CaptureActivityHandler;
import com.teldalia.kt.zxing.decoding.InactivityTimer;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

/**
 * Also serves as the SurfaceHolder callback that onResume installs when no surface exists yet, so
 * the camera opens only once a surface is ready.
 */
public class ScanCodeAddPresenter implements SurfaceHolder.Callback {
    /**
     * Used both as the request code for the photo picker and as the message id that makes
     * resultHandler show the unrecognised-code hint.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Keeps the bitmap from the last decodeQrImage call until the next call replaces it.
     */
    Bitmap scanBitmap;
    String imagePath;
    private Context context;
    private IScanCodeAddView view;
    private Activity activity;

    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    private CaptureActivityHandler captureHandler;
    private CameraManager cameraManager;
    private boolean hasSurface;
    private boolean isScanning;
    private String resultMessage;
    private int screenWidth;
    private int screenHeight;

    private String lastResultText;
    private boolean flashEnabled;
    private boolean beepEnabled;
    private Rect scanRect;
    /**
     * processScanText compares the part of the scanned text before the first '?' with this prefix,
     * and then reads both c= and d= parameters.
     */
    private static String qr_code_format = "http://www.abardeen.com/lr";
    /**
     * This second accepted prefix makes processScanText read only c= parameters, and only from the
     * first two '&' parts.
     */
    private static String new_qr_code_format = "http://qr.abardeen.com/lr";

    /**
     * Registered in the constructor and unregistered in onDestroy, so the three actions reach the
     * view only while the presenter is alive.
     */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A status of "0" means the wearer was added. The newest wearer is taken to be the
            // last item in the SDK's list, and a location query is queued for its IMEI.
            if (action.equals("com.teldalia.kt.babyband.weareradd")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    LoveSdk.getLoveSdk().wearerAdded = true;

                    if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                        String imei = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1).imei;

                        // For IMEI 123 the command body is "kt*cxwz*123*".
                        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, imei, "kt*cxwz*" + imei + "*");

                        view.notifyShowMyDialog();
                    }

                } else {
                    String errMsg = intent.getStringExtra("msg");
                    view.notifyToast(errMsg);
                    view.notifyToBack();
                }
            } else if (action.equals("com.teldalia.kt.babyband.familynumberquery")) {
                view.notifyShowMyDialog();
            } else if (action.equals("com.teldalia.kt.babyband.actionqbindinfo")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    // 判断是否有管理员
                    String msg = intent.getStringExtra("msg");
                    android.util.Log.i("QueryBindInfoSetRes", msg);
                    Gson gson = new Gson();
                    QueryBindInfoSetRes bindRes = gson.fromJson(msg, QueryBindInfoSetRes.class);
                    if (bindRes.has_admin) {
                        view.notifyGo2BBDeviceInfoActivity(false, bindRes.imei);
                    } else {
                        view.notifyGo2DefaltBindActivity(true, bindRes.imei);
                    }
                } else if (status.equals("tracker-already-bind")) {
                    // 设备已绑定，定位到对应的小孩
                    try {
                        int viewIndex = 0;
                        String msg = intent.getStringExtra("msg");
                        Gson gson = new Gson();
                        ImeiData data = gson.fromJson(msg, ImeiData.class);
                        for (int i = 0; i < LoveSdk.getLoveSdk().getWearers().size(); i++) {
                            if (LoveSdk.getLoveSdk().getWearers().get(i).imei.equals(data.imei)) {
                                viewIndex = i;
                            }
                        }

                        if (view != null) {
                            view.notifyToInfo(viewIndex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String errMsg = intent.getStringExtra("msg");
                    view.notifyToast(errMsg);
                    view.notifyToBack();
                }
            }
        }
    };
    /**
     * Built without an explicit Looper, so it runs on the thread that created the presenter. This
     * lets the decode thread hand toasts and navigation back to it.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_CODE:
                    // After onDestroy has cleared view and context, a late message is ignored
                    // instead of failing.
                    if (view == null || context == null) {
                        break;
                    }
                    view.notifyToast(context.getString(R.string.qrcode_hint3));
                    view.notifyToBack();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Rewinds the player to its start when playback completes.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };

    /**
     * Registers the broadcast receiver at once, so replies can arrive before setupDisplay or
     * onResume run.
     */
    public ScanCodeAddPresenter(Context ctx, Activity atv, IScanCodeAddView v) {
        this.context = ctx;
        this.view = v;
        this.activity = atv;

        registerResultReceiver();
    }

    /**
     * Creates the inactivity timer and beep manager that onResume, onPause, the decode handlers
     * and onDestroy rely on, so it has to be called first.
     */
    public void setupDisplay(WindowManager wm) {
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        inactivityTimer = new InactivityTimer(activity);
        beepManager = new BeepManager(activity);
    }

    private void registerResultReceiver() {
        final IntentFilter i = new IntentFilter();
        i.addAction("com.teldalia.kt.babyband.weareradd");
        i.addAction("com.teldalia.kt.babyband.familynumberquery");
        i.addAction("com.teldalia.kt.babyband.actionqbindinfo");

        // From API 33 the receiver is registered as not exported. Below that, only senders holding
        // SendBroadcasts.RECEIVER_PERMISSION can reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(resultReceiver, i, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(resultReceiver, i, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    public void openHandAddChild() {
        view.notifyGo2HandAddChildActivity();
    }

    /**
     * Below API 19 the picker uses ACTION_GET_CONTENT, otherwise ACTION_OPEN_DOCUMENT. Both are
     * limited to images and wrapped in a chooser that onActivityResult answers under REQUEST_CODE.
     */
    public void openPhotoPicker() {
        Intent innerIntent = new Intent();
        if (Build.VERSION.SDK_INT < 19) {
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, context.getString(R.string.add_qrcode_selphoto));
        view.notifyStartActivityForResult(wrapperIntent, REQUEST_CODE);
    }

    /**
     * Resolves the picked image to a file path, from the MediaStore DATA column or else through
     * QRCodeUtil.getPath. It then decodes on a new thread so the bitmap work stays off the calling
     * thread.
     */
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 0:
                String[] proj = {MediaStore.Images.Media.DATA};
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Cursor cursor = context.getContentResolver().query(data.getData(), proj, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                // A provider without a DATA column gives index -1, which is
                                // treated like a missing path.
                                imagePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                                if (imagePath == null) {
                                    imagePath = QRCodeUtil.getPath(context, data.getData());
                                }
                            }
                            cursor.close();

                            new Thread(new Runnable() {
                                public void run() {
                                    Result result = decodeQrImage(imagePath);
                                    if (result == null) {
                                        // The toast is posted to resultHandler's thread, so this
                                        // thread ends when run() returns.
                                        resultHandler.post(new Runnable() {
                                            public void run() {
                                                if (view != null && context != null) {
                                                    view.notifyToast(context.getString(R.string.add_qrcode_hint));
                                                }
                                            }
                                        });
                                    } else {
                                        // The decoded text first passes through fixCharset and
                                        // then goes to processScanText, which still runs on this
                                        // worker thread.
                                        String tempStr = result.toString();
                                        tempStr = fixCharset(tempStr);
                                        processScanText(tempStr);
                                    }
                                }
                            }).start();
                        }
                    }
                }
                break;
        }
    }

    /**
     * When every character fits ISO-8859-1, the string's bytes are read again as GB2312, so
     * Chinese text that was decoded as Latin-1 comes out right. Plain ASCII such as "abc" comes
     * back unchanged. Text with characters outside ISO-8859-1 is left as it is, and an unsupported
     * charset yields an empty string.
     */
    private String fixCharset(String tempStr) {
        try {
            Charset charset = Charset.forName("ISO-8859-1");
            CharsetEncoder encoder = charset.newEncoder();
            if (encoder.canEncode(tempStr)) {
                tempStr = new String(tempStr.getBytes("ISO-8859-1"), "GB2312");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            tempStr = "";
        }

        return tempStr;
    }

    /**
     * The hasSurface guard keeps the camera from being opened twice when surfaceCreated follows an
     * onResume that already opened it.
     */
    public void onSurfaceReady(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void setHasSurface(boolean hasSurface) {
        this.hasSurface = hasSurface;
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * A new CameraManager is made on every resume, and the old capture handler reference is
     * cleared, so initCamera builds a fresh handler for it.
     */
    public void onResume(SurfaceHolder holder) {
        cameraManager = new CameraManager(context);

        captureHandler = null;
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore surfaceCreated() won't be called, so init the camera here.
            initCamera(holder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            holder.addCallback(this);
        }

        inactivityTimer.onResume();
    }

    /**
     * The capture handler is stopped before the camera driver is closed, so no decode or preview
     * message reaches a closed camera.
     */
    public void onPause(SurfaceHolder holder) {
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        inactivityTimer.onPause();
        beepManager.close();

        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // Be sure to take out this callback, which we added around the surface.
        // This is necessary because we don't want the SurfaceHolder to call
        // back
        // into our Activity again later, when it is no longer around.
        if (!hasSurface) {
            holder.removeCallback(this);
        }

    }

    /**
     * Handles a camera decode. An empty text only shows a failure toast, and any other text goes
     * to processScanText. Nothing happens after the beep if the view is already gone.
     */
    public void handleDecode(final Result obj, Bundle data) {
        inactivityTimer.onActivity();

        beepManager.playBeepSoundAndVibrate();

        if (view != null) {
            String result = obj.getText();
            if (result.equals("")) {
                view.notifyToast("Scan failed!");
            } else {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                resultIntent.putExtras(bundle);
                processScanText(result);

                com.teldalia.kt.utils.Log.i("QRCode", result);
            }
        }
    }

    /**
     * Does nothing when the camera is already open. Otherwise it opens the driver, starts the
     * capture handler and computes the crop rectangle in that order. The rectangle needs the
     * camera resolution that openDriver sets up. Any failure, including an Error, becomes the same
     * toast.
     */
    private void initCamera(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }

        if (!cameraManager.isOpen()) {
            try {
                cameraManager.openDriver(holder);

                // Creating the handler starts the preview, which can also throw
                // a
                // RuntimeException.
                if (captureHandler == null) {
                    captureHandler = new CaptureActivityHandler(this, cameraManager, 768);
                }

                calculateScanRect();
            } catch (IOException ioe) {
                view.notifyToast(context.getString(R.string.add_qrcode_fail));
            } catch (RuntimeException e) {
                view.notifyToast(context.getString(R.string.add_qrcode_fail));
            } catch (Throwable e) {
                view.notifyToast(context.getString(R.string.add_qrcode_fail));
            }
        }
    }

    /**
     * Both the OK button and cancelling leave the screen. The builder goes to the view through
     * notifyIsFinish rather than being shown here.
     */
    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.notifyToBack();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                view.notifyToBack();
            }
        });

        view.notifyIsFinish(builder);
    }

    /**
     * Shows the dialog built by the given builder.
     */
    public void showDialog(AlertDialog.Builder builder) {
        builder.show();
    }

    /**
     * @param delayMS 扫描时间间隔
     */
    public void restartPreviewAfterDelay(long delayMS) {
        // Before the handler exists, or after onPause, there is nothing to restart, so the call
        // does nothing.
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    public Rect getScanRect() {
        return this.scanRect;
    }

    /**
     * Maps the crop view's position and size from container pixels to camera-preview pixels. It
     * takes the resolution's y as width and x as height. For example, with x 60, container width
     * 720 and camera width 1080, the left edge is 60*1080/720 = 90. A crop width of 600 becomes
     * 900, and integer division drops any remainder.
     */
    private void calculateScanRect() {
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        int[] containerLocation = view.notifyLocationInWindow(location);

        int x = containerLocation[0];
        // The window y includes the status bar, so its height is subtracted to measure from the
        // top of the content.
        int y = containerLocation[1] - getStatusBarHeight();

        int cropWidth = view.scanCropViewInfo()[0];
        int cropHeight = view.scanCropViewInfo()[1];

        int containerWidth = view.scanContainerInfo()[0];
        int containerHeight = view.scanContainerInfo()[1];

        int scale1 = (x * cameraWidth) / containerWidth;
        int scale2 = (y * cameraHeight) / containerHeight;
        int scale3 = (cropWidth * cameraWidth) / containerWidth;
        int scale4 = (cropHeight * cameraHeight) / containerHeight;

        scanRect = new Rect(scale1, scale2, scale1 + scale3, scale2 + scale4);
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection. If the class, field
     * or resource lookup fails, it returns 0, and the crop rectangle is then not shifted.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;

        try {
            Class c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * Like handleDecode, but it first passes the text to the view as the activity result under the
     * "result" key, and it does not check for a missing view.
     */
    public void handleDecodeResult(final Result obj, Bitmap barcode) {
        inactivityTimer.onActivity();

        beepManager.playBeepSoundAndVibrate();

        String result = obj.getText();
        if (result.equals("")) {
            view.notifyToast("Scan failed!");
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            resultIntent.putExtras(bundle);

            view.notifySetResult(resultIntent);

            processScanText(result);
        }
    }

    /**
     * Both accepted forms read the query after the last '?'. Text with any other prefix sends
     * REQUEST_CODE to resultHandler, which toasts the hint and goes back. Type 1 packets carry a
     * c= value and type 2 packets carry a d= value.
     */
    private void processScanText(String result) {
        String apiString = StringUtils.substringBefore(result, "?");
        // Only the vendor's two addresses are read; any other text ends in the failure message.
        if (apiString.equals(qr_code_format)) {
            // For "x?c=AB&d=12" the param is "c=AB&d=12".
            String param = StringUtils.substringAfterLast(result, "?");
            if (param.contains("&")) {
                String[] ps = param.split("&");
                if (ps.length > 1) {
                    // The parts are read in order. The first c= part sends type 1 and ends the
                    // method, while each d= part before it sends type 2 and the loop goes on. So
                    // "d=12&c=AB" sends (2,"12") and then (1,"AB"), but "c=AB&d=12" sends only
                    // (1,"AB").
                    for (String p : ps) {
                        if (p.contains("c=")) {
                            String code = StringUtils.substringAfterLast(p.trim(), "c=");
                            SocketManager.addBBWearerAddPkg(1, code);
                            return;
                        } else if (p.contains("d=")) {
                            String d = StringUtils.substringAfterLast(p.trim(), "d=");

                            SocketManager.addBBWearerAddPkg(2, d);
                        }
                    }

                } else if (ps.length > 0 && ps.length < 2) {
                    if (ps[0].contains("c=")) {
                        String code = StringUtils.substringAfterLast(ps[0].trim(), "c=");
                        SocketManager.addBBWearerAddPkg(1, code);
                    } else if (ps[0].contains("d=")) {
                        String d = StringUtils.substringAfterLast(ps[0].trim(), "d=");

                        SocketManager.addBBWearerAddPkg(2, d);
                    }
                }
            } else {
                // With no '&', a c= value is preferred over d=. For "c=AB", the code sent is "AB".
                if (param.contains("c=")) {
                    String code = StringUtils.substringAfterLast(param.trim(), "c=");
                    SocketManager.addBBWearerAddPkg(1, code);
                } else if (param.contains("d=")) {
                    String d = StringUtils.substringAfterLast(param.trim(), "d=");

                    SocketManager.addBBWearerAddPkg(2, d);
                }
            }
        } else if (apiString.equals(new_qr_code_format)) {
            String param = StringUtils.substringAfterLast(result, "?");
            if (param.contains("&")) {
                String[] ps = param.split("&");
                if (ps.length > 1) {
                    // Only the first two parts are checked. c= in the first part wins over c= in
                    // the second, and only one packet is sent.
                    if (ps[0].contains("c=")) {
                        String code = StringUtils.substringAfterLast(ps[0].trim(), "c=");
                        SocketManager.addBBWearerAddPkg(1, code);
                    } else if (ps[1].contains("c=")) {
                        String code = StringUtils.substringAfterLast(ps[1].trim(), "c=");
                        SocketManager.addBBWearerAddPkg(1, code);
                    }

                } else if (ps.length > 0 && ps.length < 2) {
                    if (ps[0].contains("c=")) {
                        String code = StringUtils.substringAfterLast(ps[0].trim(), "c=");
                        SocketManager.addBBWearerAddPkg(1, code);
                    }
                }
            } else {
                if (param.contains("c=")) {
                    String code = StringUtils.substringAfterLast(param.trim(), "c=");
                    SocketManager.addBBWearerAddPkg(1, code);
                }
            }
        } else {
            resultHandler.sendEmptyMessage(REQUEST_CODE);
        }
    }

    /**
     * Returns null for an empty path, an unreadable image or a picture with no readable QR code.
     * Decode errors are printed, not thrown.
     */
    protected Result decodeQrImage(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }

        QRCodeReader reader = null;
        Result result = null;
        BitmapFactory.Options opts = null;

        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
        // 获取到待解析的图片
        opts = new BitmapFactory.Options();
        // inJustDecodeBounds为true时解析方法不为图片分配内存，返回null，
        // 但可以得到宽度和高度以及MimeType
        opts.inJustDecodeBounds = true;
        // This bounds-only pass fills opts.outHeight without keeping pixels, which the sample size
        // is then based on.
        scanBitmap = BitmapFactory.decodeFile(pathName, opts);
        // 重新设置为false
        opts.inJustDecodeBounds = false;
        // 获取最小缩放倍数
        int be = (int) (opts.outHeight / (float) 200);
        if (be <= 0) {
            be = 1;
        }
        opts.inSampleSize = be;

        scanBitmap = BitmapFactory.decodeFile(pathName, opts);
        if (scanBitmap == null) {
            return null;
        }
        LuminanceSource source = new BitmapLuminanceSource(scanBitmap);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        reader = new QRCodeReader();
        try {
            result = reader.decode(bitmap, hints);

        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns a failed decode into a FileNotFoundException for the path-based BitmapLuminanceSource
     * constructor.
     */
    private static Bitmap loadBitmap(final String pathName) throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        if (bitmap == null) {
            throw new FileNotFoundException("Couldn't open " + pathName);
        }
        return bitmap;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        onSurfaceReady(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume install the callback and wait for a new
        // surface, instead of opening the camera on a surface that is gone.
        setHasSurface(false);
    }

    /**
     * Forwards the result code and intent to the view.
     */
    public void setResult(int resultOk, Intent resultIntent) {
        view.notifySetResult(resultOk, resultIntent);
    }

    public void onDestroy() {
        // Drops pending failure messages; one posted later by a decode thread finds view null.
        resultHandler.removeCallbacksAndMessages(null);

        if (this.inactivityTimer != null)
            inactivityTimer.shutdown();

        if (resultReceiver != null) {
            context.unregisterReceiver(resultReceiver);
        }

        // Clearing these lets the null checks in resultHandler and the decode thread skip work
        // that arrives after destruction.
        context = null;
        view = null;
    }

    /**
     * Gives ZXing an 8-bit grey value for each pixel of an Android bitmap, computed once in the
     * constructor and stored row by row.
     */
    final class BitmapLuminanceSource extends LuminanceSource {
        private final byte[] luminances;

        public BitmapLuminanceSource(final String path) throws FileNotFoundException {
            this(ScanCodeAddPresenter.loadBitmap(path));
        }

        public BitmapLuminanceSource(final Bitmap bitmap) {
            super(bitmap.getWidth(), bitmap.getHeight());

            final int WIDTH = bitmap.getWidth();
            final int HEIGHT = bitmap.getHeight();
            final int[] pixels = new int[WIDTH * HEIGHT];
            bitmap.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);

            luminances = new byte[WIDTH * HEIGHT];
            for (int i = 0; i < HEIGHT; i++) {
                final int offset = i * WIDTH;
                for (int j = 0; j < WIDTH; j++) {
                    final int pixel = pixels[offset + j];
                    final int r = (pixel >> 16) & 0xFF;
                    final int g = (pixel >> 8) & 0xFF;
                    final int b = pixel & 0xFF;
                    // Grey pixels keep their channel value. Others use (r + 2g + b) / 4, so for
                    // (200, 100, 40) the value is (200+200+40) >> 2 = 110.
                    if (r == g && g == b) {
                        luminances[offset + j] = (byte) r;
                    } else {
                        luminances[offset + j] = (byte) ((r + g + g + b) >> 2);
                    }
                }
            }
        }

        @Override
        public byte[] getRow(final int y, byte[] row) {
            if (y < 0 || y >= this.getHeight()) {
                throw new IllegalArgumentException("Requested row is outside the image: " + y);
            }
            final int WIDTH = this.getWidth();
            if (null == row || row.length < WIDTH) {
                row = new byte[WIDTH];
            }
            System.arraycopy(luminances, y * WIDTH, row, 0, WIDTH);
            return row;
        }

        @Override
        public byte[] getMatrix() {
            // Returns the stored array itself, not a copy, so changes to it would change later
            // getRow results.
            return luminances;
        }

    }
}
