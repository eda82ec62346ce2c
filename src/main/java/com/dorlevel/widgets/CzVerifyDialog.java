/*
 * Runs a slide-to-fit image puzzle in a centered dialog and reports the result to an optional
 * VerifyImageListener. Dragging the SeekBar moves the piece inside VerifyImageView, and releasing
 * it calls testPuzzle; onSuccess and onFail are the callbacks of the puzzle listener registered in
 * initView. On success the overlay images stay up for one second before dismissHandler resets the
 * controls, dismisses and notifies the listener, while on failure the slider drops back at once. A
 * refresh button cycles through image URLs that getImages reads from preferences.
 */
package com.dorlevel.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.gl.app.AdManager;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

public class CzVerifyDialog extends Dialog implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, VerifyImageView.onPuzzleListener {
    private Context mContext;
    public SeekBar slider;
    public VerifyImageView czVerifyImg;
    private Button updateImgBtn;
    private ImageView closeImage;
    VerifyImageListener verifyImageListener;
    ImageView verifyOkImg;
    ImageView czVerifyAboveImg;
    /**
     * Index into images of the picture last requested; it starts at 0, so the first refresh loads
     * images[1] when there are at least two.
     */
    int imageIndex = 0;

    private String[] images;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so
     * handleMessage runs there; any message, whatever its what value, does the full reset and
     * dismiss.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            slider.setProgress(0);
            czVerifyImg.reSet();
            verifyOkImg.setVisibility(View.GONE);
            czVerifyAboveImg.setVisibility(View.GONE);
            // The dialog is dismissed before onVerifySuccess, so the listener runs with it closed
            // and with the slider and piece already back at zero.
            CzVerifyDialog.this.dismiss();
            if (verifyImageListener != null) {
                verifyImageListener.onVerifySuccess();
            }
        }

    };

    public CzVerifyDialog(Context context, Handler handler) {
        super(context, R.style.CommonDialogStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.cz_verify_dialog, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        attributes.x = 0;
        // The context is cast to Activity to read the display metrics, so building this dialog
        // from any other context throws ClassCastException; a 1080 by 1920 display gives a 972 by
        // 1344 window.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        attributes.width = (int) (dm.widthPixels * 0.9);
        attributes.height = ((int) (dm.heightPixels * 0.7));
        attributes.alpha = 1.0f;
        window.setAttributes(attributes);

        czVerifyImg = (VerifyImageView) view.findViewById(R.id.cz_verify_img);
        closeImage = (ImageView) view.findViewById(R.id.verify_dilog_close);
        updateImgBtn = (Button) view.findViewById(R.id.update_verify_img);
        // These two use the dialog's own findViewById, which finds them only because
        // setContentView has already run.
        verifyOkImg = (ImageView) findViewById(R.id.verify_ok_img);
        czVerifyAboveImg = (ImageView) findViewById(R.id.cz_verify_above_img);
        verifyOkImg.setVisibility(View.GONE);
        slider = (SeekBar) view.findViewById(R.id.sb_dy);
        closeImage.setOnClickListener(this);
        updateImgBtn.setOnClickListener(this);

        slider.setOnSeekBarChangeListener(CzVerifyDialog.this);
        czVerifyImg.setPuzzleListener(CzVerifyDialog.this);
        // A failure while reading or parsing the stored list is caught here, leaving images null
        // so refresh clicks only log the analytics event.
        try {
            getImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_verify_img:
                if (!CzUtil.isDoubleClick()) {
                    if (images != null && images.length > 0) {
                        // Wraps around: with 3 images, index 2 goes back to 0.
                        if (imageIndex < images.length - 1) {
                            imageIndex += 1;
                        } else {
                            imageIndex = 0;
                        }
                        AdManager.getInstance().loadImageWithError(mContext, czVerifyImg,
                                images[imageIndex], R.drawable.verify_image);
                    }
                    // Logged for every click that isn't a double click, even when there is no
                    // image list to cycle.
                    MobclickAgent.onEvent(mContext, "Login_Update_Verify_Img");
                }
                break;
            case R.id.verify_dilog_close:
                this.dismiss();
                MobclickAgent.onEvent(mContext, "Login_Verify_Dilog_Close");
                break;

        }
    }

    /**
     * Parses the preference value as a JSON array of image strings; a value of five characters or
     * fewer is skipped, leaving images as it was.
     */
    public void getImages() throws Exception {
        String imgs = AppPrefs
                .getString("JKEY_CHECHLIMIT_IMGS");
        if (imgs.length() > 5) {
            JSONArray array = new JSONArray(imgs);
            if (array == null || array.length() <= 0)
                return;
            images = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                String image = array.getString(i);
                if (image == null) {
                    images[i] = "";
                } else {
                    images[i] = image;
                }
            }
        }
    }

    public void setVerifyImageListener(VerifyImageListener verifyImageListener) {
        this.verifyImageListener = verifyImageListener;
    }

    public interface VerifyImageListener {

        void onVerifySuccess();

        void onVerifyFail();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // The offset is a per-step distance times the progress; if getAverageDistance returns 4
        // for the bar's max, progress 25 moves the piece by 100.
        czVerifyImg.setUnitMoveDistance(czVerifyImg
                .getAverageDistance(seekBar.getMax()) * progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The fit is judged only when the finger lifts, not during the drag.
        czVerifyImg.testPuzzle();
    }

    @Override
    public void onSuccess() {
        verifyOkImg.setVisibility(View.VISIBLE);
        czVerifyAboveImg.setVisibility(View.VISIBLE);
        // The one-second delay keeps the success images visible before dismissHandler closes the
        // dialog; handleMessage never reads the code 100.
        dismissHandler.sendEmptyMessageDelayed(100, 1000);
        MobclickAgent.onEvent(mContext, "Login_Verify_OnSuccess");
    }

    @Override
    public void onFail() {
        CzUtil.showToast("验证失败,请重新验证");
        // Setting progress to 0 fires onProgressChanged when the value changes, which moves the
        // piece back to distance 0; the dialog stays open for another try.
        slider.setProgress(0);
        if (verifyImageListener != null)
            verifyImageListener.onVerifyFail();
        MobclickAgent.onEvent(mContext, "Login_Verify_OnFail");
    }

}
