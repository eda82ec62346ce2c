/*
 * Shows a bulletin dialog built from a ContactDetail (title, content, image and action button) and
 * a UserProfile (the effect-to-valid date range). The window is centred and sized as a share of
 * the ApiPaths screen dimensions. Tapping the image or the button hands the ContactDetail to
 * CzUtil.handleRichMessageClick, logs an analytics event and closes the dialog, and the close area
 * only closes it. The context must be an Activity, because both init and onClick cast it to one.
 */
package com.dorlevel.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gl.app.ApiPaths;
import com.gl.app.ContactDetail;
import com.gl.app.UserProfile;
import com.gl.app.CzUtil;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

public class BulletinDialog extends Dialog implements View.OnClickListener {
    /**
     * Crops the image to fill its bounds, loads at high priority with no animation, and shows the
     * same scan_mask drawable that is used when there is no URL.
     */
    RequestOptions options = new RequestOptions()
            .centerCrop()
            .priority(Priority.HIGH)
            .dontAnimate()
            .placeholder(R.drawable.scan_mask)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    private TextView contentText;
    private RoundedImageView imageView;
    private Button actionButton;
    private ContactDetail contactDetail;
    private Context context;
    private ViewGroup closeGroup;

    private TextView timeText;

    private TextView titleText;
    private UserProfile userProfile;

    public BulletinDialog(Context context, ContactDetail contactDetail, UserProfile userProfile) {
        super(context, R.style.CommonDialogStyle);
        this.contactDetail = contactDetail;
        this.userProfile = userProfile;
        this.context = context;
        init();
    }

    /**
     * initView binds views on the inflated tree before it is set as content, and the window
     * attributes are changed only after the content is in place.
     */
    private void init() {
        View view = View.inflate(context, R.layout.bulletin_dialog, null);
        initView(view);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // With centre gravity, x is an offset from the centre, so 0 keeps the dialog horizontally
        // centred.
        lp.x = 0; // 新位置X坐标
        // Dialog width is 80% of ApiPaths.screenWidth. For example, 1080 gives 864.
        lp.width = (int) (ApiPaths.screenWidth * 0.8); // 宽度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height is 65% of ApiPaths.screenHeight. For example, 1920 gives 1248.
        lp.height = (int) (ApiPaths.screenHeight * 0.65);

        lp.alpha = 1f; // 透明度
        // The fields changed on lp take effect only when it is written back here.
        dialogWindow.setAttributes(lp);
    }

    private void initView(View view) {
        contentText = (TextView) view.findViewById(R.id.tv_bulletin_content3);
        titleText = (TextView) view.findViewById(R.id.tv_bulletin_title3);
        timeText = (TextView) view.findViewById(R.id.tv_bulletin_time_now3);
        actionButton = (Button) view.findViewById(R.id.tv_bulletinbtn_title3);
        imageView = (RoundedImageView) view.findViewById(R.id.tv_bulletin_image3);
        closeGroup = (ViewGroup) view.findViewById(R.id.close_dialog_rl);

        LinearLayout.LayoutParams rtvParams = (LinearLayout.LayoutParams) imageView
                .getLayoutParams();
        // The image width matches the dialog width, and its height keeps a 2.2:1 ratio; for
        // example, a screen width of 1080 gives 864 by 392 after truncation.
        rtvParams.width = (int) (ApiPaths.screenWidth * 0.8);
        rtvParams.height = (int) (rtvParams.width / 2.2);
        imageView.setLayoutParams(rtvParams);
        closeGroup.setOnClickListener(this);
        imageView.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // starttime holds the jump button title, which becomes the button caption later on.
        String starttime = contactDetail.getJumpButtonTitle();

        // Shows two formatted values joined by 至: effect time first, then valid time.
        String startDate = CzUtil.formatChineseDate(userProfile.getEffectTime());
        String endDate = CzUtil.formatChineseDate(userProfile.getValidTime());
        String bulletinTime = startDate + "至" + endDate;
        timeText.setText(bulletinTime);

        titleText.setText(contactDetail.getName());
        contentText.setText(contactDetail.getContent());

        String url = contactDetail.getImageUrl();
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the local
        // placeholder instead of starting a Glide load.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).apply(options).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.scan_mask);
        }

        // The button caption comes from the jump button title, and the button is hidden when that is
        // empty.
        if (!TextUtils.isEmpty(starttime)) {
            actionButton.setText(starttime);
        } else {
            actionButton.setVisibility(View.GONE);
        }

    }


    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        dismiss();
    }

    /**
     * The image and the button share one path, and other view ids fall through to default and are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bulletin_image3:
            case R.id.tv_bulletinbtn_title3:
                // CzUtil.isDoubleClick gates the handling, so a rapid second tap does not trigger
                // the jump, the "activity_jumpTo" event or the dismiss again.
                if (!CzUtil.isDoubleClick()) {
                    // Runs before dismiss so that the Activity context is used while the dialog is
                    // still showing.
                    CzUtil.handleRichMessageClick(contactDetail, (Activity) context);
                    MobclickAgent.onEvent(context, "activity_jumpTo");
                    dismiss();
                }
                break;
            case R.id.close_dialog_rl:
                dismiss();
                break;
            default:
                break;
        }

    }
}
