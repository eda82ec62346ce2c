/*
 * Shows the user's stored profile (id, phone, name, gender, birthday and avatar), read from
 * AppPrefs, and lets each row open an editor, a date picker or another screen. onCreate binds the
 * views, wires the clicks and fills in the values; onResume fills them again, so values that other
 * screens save to AppPrefs appear on return. Changing the avatar is a chain: a camera or gallery
 * result is sent to cropping, the crop result uploads the temp image through FileUploader, the
 * upload success sends the returned image reference to userProfileUpdate, and that reply closes
 * the progress dialog and refreshes the rows. The name and sex rows tell CzUserDataEditorActivity
 * which mode to use through the AppPrefs key KEY_EDIT_TYPE, not through the intent.
 */
package com.dorlevel.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.CustomDialog;
import com.gl.app.AdManager;
import com.gl.app.AppPrefs;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.CzUtil;
import com.gl.app.DatePickerBuilder;
import com.gl.app.DatePickerView;
import com.gl.app.DateChecker;
import com.gl.app.PictureHelper;
import com.gl.app.FileUploader;
import com.gl.app.Logger;
import com.gl.app.PayState;
import com.gl.app.UserBirthdayConfirmListener;
import com.gl.app.UserDataCancelListener;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 用户信息设置页面 Activity
 */
public class CzUserDataActivity extends CzBaseActivity implements View.OnClickListener {
    
    private RelativeLayout avatarLayout, nameLayout, sexLayout, birthdayLayout, changePwdLayout, changePhoneLayout, addressLayout;
    private TextView nameText, sexText, birthdayText, phoneText, uidText;
    private ImageView avatarImage;
    
    /**
     * Parses the displayed birthday only after DateChecker has accepted it with the same
     * yyyy-MM-dd pattern.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Static accessor that exposes the private birthday TextView to code outside this class that
     * holds the activity.
     */
    public static TextView getBirthdayText(CzUserDataActivity activity) {
        return activity.birthdayText;
    }
    
    /**
     * Replaced by a fresh picker on each click of the birthday row, so it always refers to the
     * picker of the most recent dialog.
     */
    public DatePickerView datePicker;
    
    public static final int REQUEST_CODE_ALT = 4319;
    public static final int REQUEST_CAMERA = 5319; // 相机
    public static final int REQUEST_GALLERY = 2319; // 相册
    public static final int REQUEST_AVATAR_CROP = 3319; // 剪切头像
    
    public static final String IMAGE_TYPE = "image/*";

  
    /**
     * Must run after addLayout in onCreate, because findViewById only finds views of the layout
     * already added; the id and phone are written here once and are not refreshed in onResume.
     */
    private void findViews() {
        avatarLayout = (RelativeLayout) findViewById(R.id.set_avatars_ly);
        nameLayout = (RelativeLayout) findViewById(R.id.set_name_ly);
        sexLayout = (RelativeLayout) findViewById(R.id.set_sex_ly);
        birthdayLayout = (RelativeLayout) findViewById(R.id.set_birthday_ly);
        changePwdLayout = (RelativeLayout) findViewById(R.id.set_change_pwd_ly);
        changePhoneLayout = (RelativeLayout) findViewById(R.id.change_phone_ly);
        addressLayout = (RelativeLayout) findViewById(R.id.set_address_ly);

        phoneText = (TextView) findViewById(R.id.set_phone_tv);
        nameText = (TextView) findViewById(R.id.set_name_tv);
        sexText = (TextView) findViewById(R.id.set_sex_tv);
        birthdayText = (TextView) findViewById(R.id.set_birthday_tv);

        avatarImage = (ImageView) findViewById(R.id.set_acatars_img);
        uidText = (TextView) findViewById(R.id.set_uid_tv);

        uidText.setText(AppPrefs.getString("jkey_user_id"));
        phoneText.setText(AppPrefs.getString("PREFS_PHONE_NUMBER"));
        
    }

    private void setListeners() {
        avatarLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        
    }

    /**
     * Missing or empty name, gender and birthday values show the user_no_tv placeholder text
     * instead.
     */
    private void refreshUserInfo() {
        String birthday = AppPrefs.getString("jkey_birthday");
        String url = AppPrefs.getString("JKEY_USERIMG_URL");
        String gender = AppPrefs.getString("JKEY_GENDER");
        String noneText = getResources().getString(R.string.user_no_tv);
        String name = AppPrefs.getString("JKEY_USER_NAME");
        birthdayText.setText(TextUtils.isEmpty(birthday) ? resources.getString(R.string.user_no_tv) : birthday);
        nameText.setText(TextUtils.isEmpty(name)? noneText: name);
        sexText.setText(!TextUtils.isEmpty(gender) ?gender: noneText);
        
        // Uses a length threshold rather than an emptiness check: any stored URL of five
        // characters or fewer, including an empty one, falls back to the bundled user_img
        // drawable.
        if(url.length() > 5) {
            AdManager.getInstance().loadImage(activity, avatarImage, url);
        }else {
            avatarImage.setImageResource(R.drawable.user_img);
        }
        
    }
    /**
     * One Intent is shared by the name and sex cases; each case sets it back to null after
     * startActivity, so the next click builds a fresh one without the previous extras.
     */
    Intent intent = null;
    @Override
    public void onClick(View v) {
        if (intent == null) {
            intent = new Intent();
        }
        switch (v.getId()) {
        case R.id.set_avatars_ly:
            PictureHelper.showAvatarChoice(activity);
            break;
        case R.id.set_name_ly:
            intent.setClass(activity, CzUserDataEditorActivity.class);
            // The editor reads its mode from AppPrefs in its own onResume, so this key must be
            // written before startActivity; the intent carries only the current value.
            AppPrefs.putString(CzUserDataEditorActivity.KEY_EDIT_TYPE, CzUserDataEditorActivity.TYPE_NAME_EDIT);
            String name = AppPrefs.getString("JKEY_USER_NAME");
            intent.putExtra("niceName", name + "");
            startActivity(intent);
            intent = null;
            break;
        case R.id.set_sex_ly:
            intent.setClass(activity, CzUserDataEditorActivity.class);
            AppPrefs.putString(CzUserDataEditorActivity.KEY_EDIT_TYPE, CzUserDataEditorActivity.TYPE_SEX_EDIT);
            String sex = AppPrefs.getString("JKEY_GENDER");
            intent.putExtra("sex", sex + "");
            startActivity(intent);
            intent = null;
            break;
        case R.id.set_birthday_ly:
            // Builds a new picker view and dialog on every click, seeded from the text currently
            // shown in the birthday row.
            View contextView = LayoutInflater.from(activity).inflate(R.layout.timepicker, null);
            DatePickerBuilder cfg = new DatePickerBuilder(activity);
            datePicker = new DatePickerView(contextView);
            datePicker.limits = cfg.build();
            String birthday = birthdayText.getText().toString(); // 生日
            Calendar calendar = Calendar.getInstance();
            // When the row shows the placeholder or any text that is not a valid yyyy-MM-dd date,
            // the calendar keeps today's date as the starting value.
            if (DateChecker.isValidDate(birthday, "yyyy-MM-dd")) {
                try {
                    calendar.setTime(dateFormat.parse(birthday));
                }catch(ParseException e) {
                    e.printStackTrace();
                }
            }
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based: for "1990-05-12" the picker gets year 1990, month 4,
            // day 12.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            datePicker.setDate(year, month, day);
            
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle(resources.getString(R.string.user_birthday_a));
            builder.setContextView(contextView);
            // Confirming and cancelling are handled by separate listener objects, each given this
            // activity.
            builder.setPositiveButton(resources.getString(R.string.cz_ok), new UserBirthdayConfirmListener(this));
            builder.setNegativeButton(resources.getString(R.string.cz_cancel), new UserDataCancelListener(this));
            builder.create().show();
            break;
        case R.id.set_change_pwd_ly:
            openActivity(activity, CzChangePasswordActivity.class);
            break;
        case R.id.change_phone_ly:
            openActivity(activity, CzChangePhoneActivity.class);
            break;
        case R.id.set_address_ly:
            PayState.openAddress(activity, AppPrefs.getString("JKEY_DATA_ADRESS"));
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.cz_userdata_layout);
        titleText.setText(resources.getString(R.string.user_info_title));
        showLeftImage(R.drawable.cz_back_selecter);
        setLayoutBackground(resources.getColor(R.color.cz_gray));

        findViews();
        setListeners();
        refreshUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(activity);
        refreshUserInfo(); // 刷新数据
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The camera photo is read from a fixed file in the external storage root, not from the
        // result intent, so this step runs even when result is null; it requires RESULT_OK.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            PictureHelper.cropImage(activity, Environment.getExternalStorageDirectory() + "/bxy_temp.jpg");
        }
        
        // A null result intent skips both the gallery step and the crop step.
        if (result != null) {
            if (requestCode == REQUEST_GALLERY) {
                // Turns the picked Uri into a file path and sends that path to the cropper.
                PictureHelper.cropImage(activity, PictureHelper.getPathFromUri(activity, result.getData()));
                Logger.info("piccount", "REQUESTCODE_GALLERY 相册了");
            }
            
            if (requestCode == REQUEST_AVATAR_CROP) {
                Logger.info("piccount", "返回 结果了 相册了");
                // The cropped image is read from PictureHelper's temp path and sent in the
                // multipart field "file", with this activity's handler receiving the upload
                // outcome.
                String imgpath = PictureHelper.getTempImagePath(activity);
                try {
                    File file = new File(imgpath);
                    Map<String, File> hashMap = new HashMap<String, File>();
                    hashMap.put("file", file);
                    FileUploader.upload(activity, "/file/upload", null, hashMap, handler);
                    // The progress dialog opened here stays up until handleMessage receives an
                    // upload failure or network error, or the final profile-update reply.
                    showProgress("头像保存中...");
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle b = msg.getData();
        switch (msg.what) {
        // Upload failure or no network: closes the progress opened in onActivityResult.
        case FileUploader.networkErrorCode:
        case FileUploader.failureCode:
            dismissProgress();
            CzUtil.showToast(b.getString("reason"));
            break;
        // The progress dialog is left open here; the uploaded image reference becomes the "avatar"
        // parameter, and the reply arrives later as SUCCESS_WHAT or FAILURE_WHAT through the same
        // handler.
        case FileUploader.successCode:
            String imgs = b.getString("imgs");
            Hashtable <String, String> params = new Hashtable <String, String>(); 
            params.put("avatar", imgs);
            ApiClient.getInstance().userProfileUpdate(params, handler);
            break;
        case ApiRequest.SUCCESS_WHAT:
            dismissProgress();
            CzUtil.showToast(b.getString("reason"));
            // Rereads AppPrefs so that the rows and the avatar show the stored values after the
            // update.
            refreshUserInfo();
            break;
        case ApiRequest.FAILURE_WHAT:
            dismissProgress();
            CzUtil.showToast(b.getString("reason"));
            break;
        default:
            break;
        }
    }

}
