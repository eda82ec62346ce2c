/*
 * Shows a portrait camera preview with a moving scan line and prepares a ZBar ImageScanner that
 * reads codes from preview frames. onCreate binds the views, then either starts the preview at
 * once or asks for the camera permission and starts it from onRequestPermissionsResult; a refusal
 * or an open failure shows an error dialog. The preview, autofocus, focus and UI helpers are built
 * with this activity and reach its private camera, scanner, crop rectangle and decoding and
 * preview flags through the static accessors. onPause releases the camera, onResume rebuilds the
 * preview, and computeCropRect maps the on-screen crop frame into preview coordinates.
 */
package com.cytetec.zbar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.CameraManager;
import com.gl.app.CameraPreview;
import com.gl.app.CzAutoFocusCallback;
import com.gl.app.CzPreviewCallback;
import com.gl.app.RestartClickListener;
import com.gl.app.FocusRunnable;
import com.gl.app.UiHandler;
import com.ralronia.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

import java.lang.reflect.Field;

public class CzCaptureActivity extends CzBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private Camera camera;
    private CameraPreview cameraPreview;
    private final char markerCharG = 'e';
    private final char markerCharH = 200;
    private final char markerCharI = 404;
    private Handler uiHandler = new UiHandler(this);
    private RelativeLayout container;
    private FrameLayout previewContainer;
    private RelativeLayout cropView;
    private ImageView scanLine;
    private TextView scanResultView;
    private Button restartButton;
    private Handler focusHandler;
    private CameraManager cameraManager;
    /**
     * Stays null until updateCropRect first runs, so any reader must handle null.
     */
    private Rect cropRect;
    /**
     * decoding starts false and previewActive starts true, both set in the constructor;
     * releaseCamera clears previewActive and onResume sets it again before restarting.
     */
    private boolean decoding;
    private boolean previewActive;
    /**
     * Created only in startCameraPreview, so getImageScanner returns null until the camera
     * permission is granted.
     */
    private ImageScanner imageScanner;
    private Runnable focusRunnable;

    static {
        // Runs once when the class is initialized, so the native iconv library is loaded before
        // startCameraPreview creates any ImageScanner.
        System.loadLibrary("iconv");
    }

    /**
     * The callbacks and focus runnable are built here, before onCreate, so they already exist when
     * startCameraPreview hands previewCallback and autoFocusCallback to CameraPreview.
     */
    public CzCaptureActivity() {
        cropRect = null;
        decoding = false;
        previewActive = true;
        imageScanner = null;
        focusRunnable = new FocusRunnable(this);
        previewCallback = new CzPreviewCallback(this);
        autoFocusCallback = new CzAutoFocusCallback(this);
    }

    /**
     * These static accessors let code outside the class that holds an activity reference read or
     * set its private camera, handlers, views, crop rectangle, scanner and flags.
     */
    public static Camera getCamera(CzCaptureActivity activity) {
        return activity.camera;
    }

    public static Handler getFocusHandler(CzCaptureActivity activity) {
        return activity.focusHandler;
    }

    public static TextView getScanResultView(CzCaptureActivity activity) {
        return activity.scanResultView;
    }

    public static Rect getCropRect(CzCaptureActivity activity) {
        return activity.cropRect;
    }

    public static void setDecoding(CzCaptureActivity activity, boolean value) {
        activity.decoding = value;
    }

    public static boolean isDecoding(CzCaptureActivity activity) {
        return activity.decoding;
    }

    public static void setPreviewActive(CzCaptureActivity activity, boolean value) {
        activity.previewActive = value;
    }

    public static boolean isPreviewActive(CzCaptureActivity activity) {
        return activity.previewActive;
    }

    public static ImageScanner getImageScanner(CzCaptureActivity activity) {
        return activity.imageScanner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.activity_capture);
        // Portrait is fixed here, which computeCropRect relies on when it swaps the camera
        // resolution's x and y.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
        titleText.setText(getResources().getString(R.string.cz_code_find));
        showLeftImage(R.drawable.cz_back_selecter);
        // Views must be bound before the permission branch, because startCameraPreview adds to
        // previewContainer and animates scanLine.
        initScanViews();
        initListeners();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // 具有拍照权限，直接调用相机
            startCameraPreview();
        } else {
            // 不具有拍照权限，需要进行权限申请
            ActivityCompat.requestPermissions(CzCaptureActivity.this, new String[]{Manifest.permission.CAMERA},cameraPermissionRequestCode);
        }
    }

    private void initScanViews() {
        previewContainer = (FrameLayout) this.findViewById(R.id.capture_preview);
        scanResultView = (TextView) this.findViewById(R.id.capture_scan_result);
        restartButton = (Button) this.findViewById(R.id.capture_restart_scan);
        container = (RelativeLayout) this.findViewById(R.id.capture_container);
        cropView = (RelativeLayout) this.findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) this.findViewById(R.id.capture_scan_line);
    }

    private void initListeners() {
        restartButton.setOnClickListener(new RestartClickListener(this));
    }

    /**
     * 开始相机预览，并去识别二维码
     */
    private void startCameraPreview() {
        // A fresh scanner is made on each start, including each restart from onResume.
        imageScanner = new ImageScanner();
        // Symbol 0 applies the setting to every symbology; a density of 3 scans every third pixel
        // row and column, trading some accuracy for speed.
        imageScanner.setConfig(0, Config.X_DENSITY, 3);
        imageScanner.setConfig(0, Config.Y_DENSITY, 3);
        // Created on the main thread, since startCameraPreview runs only from lifecycle and
        // permission callbacks, so runnables posted to it run there too.
        focusHandler = new Handler();
        cameraManager = new CameraManager(this);
        try {
            cameraManager.openCamera();
        } catch (Exception e) {
            e.printStackTrace();
            showCameraErrorDialog();
        }
        camera = cameraManager.getCamera();
        cameraPreview = new CameraPreview(this, this.camera, this.previewCallback, this.autoFocusCallback);
        // Each call adds a new CameraPreview, which is why onResume removes the previous one
        // first.
        previewContainer.addView(cameraPreview);
        // Moves the scan line from its start to 85% of the parent's height over 3 seconds, then
        // back, repeating without end.
        TranslateAnimation scanLineAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                0.85f);
        scanLineAnimation.setDuration(3000);
        scanLineAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        scanLineAnimation.setRepeatMode(Animation.REVERSE);
        scanLine.startAnimation(scanLineAnimation);
    }

    public Camera.PreviewCallback previewCallback;
    public Camera.AutoFocusCallback autoFocusCallback;

    public static Handler getUiHandler(CzCaptureActivity activity) {
        return activity.uiHandler;
    }

    /**
     * 申请相机权限的requestCode
     */
    public static int cameraPermissionRequestCode = 0X01;

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked because only CAMERA is requested; an empty array, as
        // when the request is interrupted, counts as a refusal and shows the dialog.
        if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraPreview();
            } else {
                showCameraErrorDialog();
            }
        }
    }

    /**
     * Only a title and message are set, so the dialog offers no buttons.
     */
    public void showCameraErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle("打开相机异常")
                .setIcon(null)
                .setMessage("请检查应用是否具有开启相机的权限。\n如果应用提示申请相机权限，请设置允许！然后重试。")
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here frees the camera and sets camera to null, which onResume checks to decide
        // whether to restart.
        this.releaseCamera();
    }

    /**
     * Reopens the camera that onPause released, in a new preview; one that never opened stays
     * closed (its error dialog is already shown).
     */
    @Override
    public void onResume() {
        super.onResume();
        if (camera == null && cameraManager != null && cameraManager.getCamera() != null) {
            previewActive = true;
            // The old preview still refers to the released camera; removing it before
            // startCameraPreview adds a new one keeps a single preview in the container.
            previewContainer.removeView(cameraPreview);
            startCameraPreview();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            previewActive = false;
            // The preview callback is cleared before release so no further frames reach the
            // callback for a camera being released.
            camera.setPreviewCallback(null);
            camera.release();
            // Null marks the camera as released, so a second call does nothing.
            camera = null;
        }
    }

    public static Runnable getFocusRunnable(CzCaptureActivity activity) {
        return activity.focusRunnable;
    }

    /**
     * Must be called after layout: before it the view sizes are zero, and the divisions in
     * computeCropRect would throw ArithmeticException.
     */
    public static void updateCropRect(CzCaptureActivity activity) {
        activity.computeCropRect();
    }

    private void computeCropRect() {
        // x and y are swapped because the screen is locked to portrait: a resolution of 1920x1080
        // gives previewW 1080 and previewH 1920.
        int previewW = (cameraManager.getCameraResolution().y);
        int previewH = (cameraManager.getCameraResolution().x);
        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        int cropX = location[0];
        int cropY = location[1];
        // getLocationInWindow measures from the window top, which includes the status bar, so its
        // height is subtracted from the y offset only.
        final int statusHeight = getStatusBarHeight();
        int cropW = cropView.getWidth();
        int cropH = cropView.getHeight();
        int containerW = container.getWidth();
        int containerH = container.getHeight();
        // Each value scales a view coordinate by preview size over container size, multiplying
        // before the integer division to keep precision. Example: previewW 1080, previewH 1920,
        // container 720x1280, crop at (160, 400) sized 400x400, status bar 50: x = 160*1080/720 =
        // 240, y = 350*1920/1280 = 525, width = height = 600, giving Rect(240, 525, 840, 1125).
        int x = cropX * previewW / containerW;
        int y = (cropY - statusHeight) * previewH / containerH;
        int width = cropW * previewW / containerW;
        int height = cropH * previewH / containerH;
        this.cropRect = new Rect(x, y, x + width, y + height);
    }

    //获取状态栏高度
    private int getStatusBarHeight() {
        Class<?> c;
        Object obj;
        Field field;
        int resId;
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height resource id by reflection on the platform's internal
            // resource class, then resolves it to pixels; any failure is printed and 0 is
            // returned, so computeCropRect then applies no status bar offset.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            resId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
