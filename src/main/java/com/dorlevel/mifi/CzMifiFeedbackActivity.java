/*
 * Collects a problem report for the portable WiFi device: the user picks one of three categories,
 * types a description and taps submit. Submitting uploads the zipped log right away if it already
 * exists; otherwise uploadHelper first collects the logs, and handleMessage continues when it gets
 * COLLECT_DONE_WHAT. uploadFeedbackWithFile starts a send thread with the text and uploads the
 * zip. A successful upload stores the returned "imgs" value in logFile, and submitFeedbackData
 * then sends it with the category, description and device id through ApiClient.reportIssue. Every
 * step reports back as a message to handleMessage, which reconfigures the single shared
 * feedbackDialog for that outcome.
 */
package com.dorlevel.mifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.widgets.MifiFeedbackDialog;
import com.dorlevel.widgets.SoftKeyboardStateHelper;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppConfig;
import com.gl.app.CzUtil;
import com.gl.app.FeedbackUploadListener;
import com.gl.app.FeedbackSupportListener;
import com.gl.app.FileUploader;
import com.gl.app.LogUploader;
import com.gl.app.MifiFeedbackSendThread;
import com.gl.app.MifiFinishClickListener;
import com.gl.app.MifiSupportClickListener;
import com.gl.app.MifiSubmitClickListener;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 当前类注释: 随行WiFi 问题反馈
 */
@SuppressLint("NewApi")
public class CzMifiFeedbackActivity extends CzBaseActivity implements TextWatcher, View.OnClickListener,Animation.AnimationListener,SoftKeyboardStateHelper.SoftKeyboardStateListener{
	/**
	 * The three category buttons. The index of the selected one is selectedType, and its button
	 * text is what gets sent as the category.
	 */
	private Button[] types;
	private EditText faultEdit;
	private Button submitButton;
	/**
	 * Always 0..2, set only by the three category cases in onClick. The default 0 highlights the
	 * first category when the page opens.
	 */
	private int selectedType = 0 ;//问题反馈类型
	private String deviceId;
	/**
	 * Set only when FileUploader.successCode arrives, from its "imgs" field. It stays null until
	 * then.
	 */
	private String logFile;
	/**
	 * One dialog is reused for every outcome. Each handleMessage case dismisses it, then resets
	 * the button name, text and listener before showing it again.
	 */
	private MifiFeedbackDialog feedbackDialog; //提示对话框
	private LogUploader uploadHelper = new LogUploader();
	
	/**
	 * Static accessor that returns the base class's activity field for the given instance.
	 */
	public static Activity getHostActivity(CzMifiFeedbackActivity act){
		return act.activity;
	}
	
	/**
	 * Static accessor that returns the given instance's log helper.
	 */
	public static LogUploader getUploadHelper(CzMifiFeedbackActivity act){
		return act.uploadHelper;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cz_mifi_feedback);
		initFeedbackViews();
		initData();
	}

	private void initFeedbackViews() {
		initTitleBar();
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText(getResources().getString(R.string.mifi_feedback_name));
		
		//问题反馈类型
		types = new Button[3];
		types[0] = (Button) findViewById(R.id.mifi_feedback_type1);
		types[1] = (Button) findViewById(R.id.mifi_feedback_type2);
		types[2] = (Button) findViewById(R.id.mifi_feedback_type3);
		submitButton = (Button) findViewById(R.id.mifi_feedback_sumit);
		faultEdit = (EditText) findViewById(R.id.mifi_fault_ed);
		for (int i = 0; i < types.length; i++) {
			types[i].setOnClickListener(this);
		}
		submitButton.setOnClickListener(this);
		faultEdit.addTextChangedListener(this);
		focusEditText(faultEdit);
		// Submit starts disabled, and afterTextChanged enables it once the description is
		// non-empty.
		setThemeButtonState(submitButton, false);
		
		// Watches the root view for keyboard changes, which drive onSoftKeyboardOpened and
		// onSoftKeyboardClosed.
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.cz_mifi_boot));
		softKeyboardStateHelper.addSoftKeyboardStateListener(this);
		
		//提示对话框初始化
		feedbackDialog = new MifiFeedbackDialog(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(activity, "Mifi_FeedBack_Show");
	}

	private void initData() {
		// Must run after initFeedbackViews, because updateTypeButtons dereferences the types
		// array.
		updateTypeButtons(selectedType);
		// CzMifiManageActivity passes its mifiId under this key. If it is absent, deviceId stays
		// null and appears as "null" in detailInfo.
		deviceId = getIntent().getStringExtra("mifiId");
	}

	/** 更新类型选中状态 id：类型id*/
	private void updateTypeButtons(int id){
		// Exactly one button gets the filled white-text style and the rest get the outlined blue
		// style. An id outside 0..2 leaves all three outlined.
		for (int i = 0; i < types.length; i++) {
			if (i==id) {
				types[i].setBackgroundResource(R.drawable.cz_blue_round5_bg);
				types[i].setTextColor(getResources().getColor(R.color.white));
			}else{
				types[i].setBackgroundResource(R.drawable.cz_blue_border5_bg);
				types[i].setTextColor(getResources().getColor(R.color.blue));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mifi_feedback_type1:
			selectedType = 0;
			updateTypeButtons(selectedType);
			MobclickAgent.onEvent(activity, "Mifi_FeedBack_type1");
			break;
		case R.id.mifi_feedback_type2:
			selectedType = 1;
			updateTypeButtons(selectedType);
			MobclickAgent.onEvent(activity, "Mifi_FeedBack_type2");
			break;
		case R.id.mifi_feedback_type3:
			selectedType = 2;
			updateTypeButtons(selectedType);
			MobclickAgent.onEvent(activity, "Mifi_FeedBack_type3");
			break;
		case R.id.mifi_feedback_sumit:
			// The submission starts only when CzUtil.isDoubleClick returns false. The progress
			// indicator stays up until one of the handleMessage cases dismisses it.
			if (!CzUtil.isDoubleClick()) {
				showProgress("提交中...");
				// A missing zip starts collection with this activity's handler. handleMessage
				// uploads on COLLECT_DONE_WHAT and shows the support dialog on
				// COLLECT_FAILED_WHAT.
				if(uploadHelper.zipExists()){
					uploadFeedbackWithFile();
				}else{
					uploadHelper.startCollecting(handler,activity);
				}
				MobclickAgent.onEvent(activity, "Mifi_FeedBack_Sumit");
			}
			break;
		}
	}
	
	/**
	 * Static entry point that runs the upload step for the given instance.
	 */
	public static void triggerUploadFeedback(CzMifiFeedbackActivity act){
		act.uploadFeedbackWithFile();
	}
	
	/**
	 * Example: deviceId "A1", a category button labelled "X" and description "slow" give
	 * detailInfo "设备Id：A1问题类型：X\n描述：slow". Only the file upload below feeds back into
	 * submitFeedbackData, through FileUploader.successCode.
	 */
	private void uploadFeedbackWithFile(){
		String type = types[selectedType].getText().toString();
		String info = faultEdit.getText().toString()+"";
		String detailInfo ="设备Id："+deviceId+"问题类型："+type+"\n描述："+info;
		new MifiFeedbackSendThread(this, detailInfo).start();
		//发送反馈日志文件
		File file = new File(LogUploader.zipPath);
		// If the zip is gone, posting COLLECT_FAILED_WHAT reuses the same failure dialog as a
		// failed collection.
		if(file.exists()){
			Map<String,File> param = new HashMap<String, File>();
			param.put("file", file);
			FileUploader.upload(activity, "/file/upload", null, param, handler);
		}else{
			handler.sendEmptyMessage(LogUploader.COLLECT_FAILED_WHAT);
		}
	}
	
	//提交数据到服务器
	public static void triggerSubmitFeedback(CzMifiFeedbackActivity act){
		// Static entry point that sends the final report for the given instance.
		act.submitFeedbackData();
	}
	
	
	/**
	 * Final step, reached after the log upload succeeds. reportIssue answers with
	 * ApiRequest.SUCCESS_WHAT or FAILURE_WHAT.
	 */
	private void submitFeedbackData(){
        String type = types[selectedType].getText().toString();
        String info = faultEdit.getText().toString()+"";
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("category", type);
        params.put("detail", info);
        params.put("devid", deviceId);
        // Hashtable throws NullPointerException on a null value, so deviceId and logFile must both
        // be set before this call.
        params.put("logfile", logFile);
        ApiClient.getInstance().reportIssue(params, handler);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		switch (msg.what) {
		// Network error: the retry dialog's button is wired to FeedbackUploadListener.
		case FileUploader.networkErrorCode:
			dismissProgress();
			feedbackDialog.dismiss();
			feedbackDialog.setSumitBtnName(AppConfig.appContext.getString(R.string.sumit));
			feedbackDialog.setContentText(AppConfig.appContext.getString(R.string.mifi_feedback_dialog_info4));
			feedbackDialog.setSumitListener(new FeedbackUploadListener(this));
			feedbackDialog.show();
			break;
		// Upload failure: the dialog offers to contact support through FeedbackSupportListener.
		case FileUploader.failureCode:
			dismissProgress();	
			feedbackDialog.dismiss();
			feedbackDialog.setSumitBtnName(AppConfig.appContext.getString(R.string.contact_kf));
			feedbackDialog.setContentText(AppConfig.appContext.getString(R.string.mifi_feedback_dialog_fail_info));
			feedbackDialog.setSumitListener(new FeedbackSupportListener(this));
			feedbackDialog.show();
			break;
		// Report accepted: the dialog's button is wired to MifiFinishClickListener, and a success
		// event is logged.
		case ApiRequest.SUCCESS_WHAT:  //提交成功
			dismissProgress();
			feedbackDialog.dismiss();
			feedbackDialog.setSumitBtnName(AppConfig.appContext.getString(R.string.cz_ok));
			feedbackDialog.setContentText(AppConfig.appContext.getString(R.string.mifi_feedback_dialog_info5));
			feedbackDialog.setSumitListener(new MifiFinishClickListener(this));
			feedbackDialog.show();
			MobclickAgent.onEvent(activity, "Mifi_FeedBack_Sumit_Success");
			break;
		case ApiRequest.FAILURE_WHAT:
			dismissProgress();		
			// A result of "-99" shows the retry dialog wired to MifiSubmitClickListener. Any other
			// failure shows the server's "reason" as a toast and leaves the dialog untouched.
			if("-99".equals(data.getString("result"))){
				feedbackDialog.dismiss();
				feedbackDialog.setSumitBtnName(AppConfig.appContext.getString(R.string.sumit));
				feedbackDialog.setContentText(AppConfig.appContext.getString(R.string.mifi_feedback_dialog_info4));
				feedbackDialog.setSumitListener(new MifiSubmitClickListener(this));
				feedbackDialog.show();
			}else{
				CzUtil.showToast(data.getString("reason"));
			}
			break;
		// The progress indicator is deliberately not dismissed here, because submitFeedbackData's
		// answer closes it.
		case FileUploader.successCode:
			logFile = data.getString("imgs");
			submitFeedbackData();
			break;
		// Shown both when collection fails and when uploadFeedbackWithFile finds no zip.
		case LogUploader.COLLECT_FAILED_WHAT: //提交失败
			dismissProgress();	
			feedbackDialog.dismiss();
			feedbackDialog.setSumitBtnName(AppConfig.appContext.getString(R.string.contact_kf));
			feedbackDialog.setContentText(AppConfig.appContext.getString(R.string.mifi_feedback_dialog_fail_info));
			feedbackDialog.setSumitListener(new MifiSupportClickListener(this));
			feedbackDialog.show();
			break;
		// Collection finished, so the flow continues with the upload step.
		case LogUploader.COLLECT_DONE_WHAT:
			uploadFeedbackWithFile();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	
	/*--------添加现象输入之后回退按钮位置问题---------*/
	Animation animation = null;
	/**
	 * Recorded on opening and applied as the button's bottom margin in onAnimationEnd.
	 */
	int keyboardHeight = 0;
	/**
	 * Ignores repeated open callbacks so the button is not raised twice. onSoftKeyboardClosed
	 * resets it.
	 */
	boolean keyboardOpen = false;
	
	@Override
	public void afterTextChanged(Editable s) {
		// Any single character, including a space, enables submit; clearing the field disables it
		// again.
		if (s.length()>0) {
			setThemeButtonState(submitButton, true);
		}else{
			setThemeButtonState(submitButton, false);
		}
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		if(!keyboardOpen){
			keyboardOpen = true;
			keyboardHeight = keyboardHeightInPx;
			// Moves the button up by the keyboard height in 200 ms, so an 800 px keyboard raises
			// it 800 px. setFillAfter holds it there until onAnimationEnd swaps in a real margin.
			animation = new TranslateAnimation(0, 0, 0, -keyboardHeight);
			if(animation!=null){
				animation.setFillAfter(true);
				animation.setDuration(200);
				submitButton.startAnimation(animation);
				animation.setAnimationListener(this);
				
			}
		}
		
	}

	@Override
	public void onSoftKeyboardClosed() {
		// Drops both the animation and the margin, returning the button to its layout position.
		// The cast assumes the button's parent is a RelativeLayout.
		keyboardOpen = false;
		submitButton.clearAnimation();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
		layoutParams.bottomMargin = 0;
		submitButton.setLayoutParams(layoutParams);
		
	}

	@Override
	public void onAnimationStart(Animation paramAnimation) {
	}

	@Override
	public void onAnimationEnd(Animation paramAnimation) {
		// A view animation moves only the drawing, not the touch area. Clearing it and setting an
		// equal bottom margin keeps the raised position real after the animation ends.
		submitButton.clearAnimation();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
		layoutParams.bottomMargin = keyboardHeight;
		submitButton.setLayoutParams(layoutParams);
	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the shared dialog so it does not outlive the activity's window.
		if(feedbackDialog!=null){
			feedbackDialog.dismiss();
		}
	}
}
