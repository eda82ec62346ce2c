/*
 * Edits either the nickname or the gender, choosing the mode in onResume from the AppPrefs key
 * KEY_EDIT_TYPE: any value other than TYPE_NAME_EDIT, including a missing one, shows the gender
 * chooser. The starting nickname and gender come from the intent extras "niceName" and "sex". A
 * submit sends only the non-empty field to userProfileUpdate; on SUCCESS_WHAT it starts
 * CzUserDataActivity with FLAG_ACTIVITY_CLEAR_TOP, and that screen rereads AppPrefs when it
 * resumes. A gender tap is written to AppPrefs at once, before any submit.
 */
package com.dorlevel.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

/**
 * 个人信息编辑Activity
 */
public class CzUserDataEditorActivity extends CzBaseActivity implements
        View.OnClickListener {
    /**
     * sex holds the localized men or women string; it starts as the intent extra and is
     * overwritten by each setSexChecked call.
     */
    private String nickName, sex;

    public static final String TYPE_NAME_EDIT = "NAME_ED";
    public static final String TYPE_SEX_EDIT = "SEX_ED";

    public static final String KEY_EDIT_TYPE = "USERDATAEDITOR_ED_TYPE";

    private LinearLayout nameEditLayout;
    private LinearLayout sexCheckLayout;
    private Button nameEditButton,sexSubmitButton;
    private RelativeLayout menLayout,womenLayout;
    private ImageView menImage,womenImage;
    private EditText nameEdit;

    /**
     * Read again on every onResume, so a mode written to AppPrefs before a relaunch takes effect.
     */
    private String editType;
    /**
     * 设置View
     */
    private void findViews() {
        // Sets the gender layout and title as defaults; onResume then switches layout and title
        // according to editType.
        setLayoutBackground(getResources().getColor(R.color.cz_gray));
        nameEditLayout = (LinearLayout) findViewById(R.id.name_edit_ly);
        sexCheckLayout = (LinearLayout) findViewById(R.id.sex_check_ly);
        titleText.setText(resources.getString(R.string.user_sex_tv));
        nameEditLayout.setVisibility(View.GONE);
        sexCheckLayout.setVisibility(View.VISIBLE);
        
        nameEdit = (EditText) findViewById(R.id.name_edit);
        nameEditButton = (Button) findViewById(R.id.name_edit_btn);
        sexSubmitButton = (Button) findViewById(R.id.sex_sumit_btn);
        menLayout = (RelativeLayout) findViewById(R.id.sex_men_rl);
        womenLayout = (RelativeLayout) findViewById(R.id.sex_women_rl);
        menImage = (ImageView) findViewById(R.id.sex_men_img);
        womenImage = (ImageView) findViewById(R.id.sex_women_img);
        menLayout.setOnClickListener(this);
        womenLayout.setOnClickListener(this);
        nameEditButton.setOnClickListener(this);
        sexSubmitButton.setOnClickListener(this);
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        initViews();
        showLeftImage(R.drawable.cz_back_selecter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.cz_userdata_editor);
        // The order matters: addLayout must come before any view lookup, and loadIntentData needs
        // nameEdit, which findViews assigns.
        initActionBar();
        
        findViews();
        loadIntentData();
    }

    /**
     * 加载Intent数据
     */
    private void loadIntentData() {
        nickName = getIntent().getStringExtra("niceName");
        sex = getIntent().getStringExtra("sex");
        nameEdit.setText(nickName);
        // Places the cursor after the last character; a missing extra leaves empty text, so the
        // selection is 0.
        nameEdit.setSelection(nameEdit.getText().length());
    }

    /**
     * 初始化数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(activity);
        editType = AppPrefs.getString(KEY_EDIT_TYPE);
        if (TYPE_NAME_EDIT.equals(editType)) {
            titleText.setText(resources.getString(R.string.name_edit_update));
            nameEditLayout.setVisibility(View.VISIBLE);
            sexCheckLayout.setVisibility(View.GONE);
            focusEditText(nameEdit);
        }else{
            titleText.setText(resources.getString(R.string.user_sex_check));
            nameEditLayout.setVisibility(View.GONE);
            sexCheckLayout.setVisibility(View.VISIBLE);
            // Only an exact match with the women string selects women; anything else, including
            // null or empty, selects men, and setSexChecked stores that choice in AppPrefs just by
            // opening this screen.
            if(resources.getString(R.string.women).equals(sex)) setSexChecked(false);
            else setSexChecked(true);
        }
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle b = msg.getData();
        switch (msg.what) {
        case ApiRequest.SUCCESS_WHAT:
            Intent intent = new Intent(activity,CzUserDataActivity.class);
            // CLEAR_TOP removes this editor and any other screen above the profile screen in the
            // task instead of stacking a second profile screen on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case ApiRequest.FAILURE_WHAT:
            CzUtil.showToast(b.getString("reason"));
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first dismisses any progress dialog from the base class, before the case is
        // handled.
        dismissProgress();
        switch (v.getId()) {
        case R.id.name_edit_btn:
            // Trimming means a name made only of spaces counts as empty and is rejected with a
            // toast.
            nickName = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                CzUtil.showToast(resources.getString(R.string.name_edit_error));
            }else{
                submitUserInfo(nickName,null);
            }
            break;
        case R.id.sex_men_rl:
            setSexChecked(true);
            break;
        case R.id.sex_women_rl:
            setSexChecked(false);
            break;
        case R.id.sex_sumit_btn:
            // Submits the sex field, which holds the last value set by onResume or by the most
            // recent tap.
            submitUserInfo(null,sex);
            break;
        default:
            break;
        }
    }
    
    /**
     * Updates both check icons, stores the localized string in AppPrefs and keeps it in the sex
     * field for the later submit.
     */
    private void setSexChecked(boolean men) {
        if (men) {
            menImage.setImageResource(R.drawable.cz_set_checked);
            womenImage.setImageResource(R.drawable.cz_set_check);
            AppPrefs.putString("JKEY_GENDER", resources.getString(R.string.men));
            sex = resources.getString(R.string.men);
        }else{
            menImage.setImageResource(R.drawable.cz_set_check);
            womenImage.setImageResource(R.drawable.cz_set_checked);
            AppPrefs.putString("JKEY_GENDER", resources.getString(R.string.women));
            sex = resources.getString(R.string.women);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }
    /**
     * Only non-empty arguments are added, so a name submit sends only nickname and a gender submit
     * sends only sex; the guards also keep nulls out of the Hashtable, which rejects null values.
     */
    private void submitUserInfo(String nickname,String sex) {
        // The reply comes back through handler as SUCCESS_WHAT or FAILURE_WHAT and is handled in
        // handleMessage.
        showLoading();
        Hashtable <String, String> params = new Hashtable<String, String>();
        if(!TextUtils.isEmpty(nickname)) params.put("nickname", nickname);
        if(!TextUtils.isEmpty(sex)) params.put("sex", sex);
        
        ApiClient.getInstance().userProfileUpdate(params, handler);
    }
}
