/*
 * Base screen that installs a shared title-bar layout and gives subclasses a content area,
 * bootLayout, which addLayout fills with their own views. onCreate sets the content view, binds
 * the views through initViews, routes Handler messages to ActivityMessageHandler and registers the
 * screen with CzApplication. onDestroy undoes the registration and drops pending messages.
 * Title-bar helpers show a left or right image or text and attach the matching listener. Other
 * helpers launch screens with extras, drive one shared progress dialog and switch button looks.
 */
package com.dorlevel.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.application.CzApplication;
import com.dorlevel.widgets.MyProgressdialog;
import com.gl.app.CloseActivityClickListener;
import com.gl.app.ActivityInitializer;
import com.gl.app.ActivityMessageHandler;
import com.gl.app.ApiPaths;
import com.gl.app.AdManager;
import com.gl.app.CzUtil;
import com.gl.app.Logger;
import com.gl.app.RightButtonClickListener;
import com.gl.app.TextSizeWatcher;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@SuppressLint("NewApi")
public class CzBaseActivity extends Activity{
	public Resources resources;
	public Activity activity;
	public TextView titleText;
	protected ImageView navRightImage,navLeftImage;
	protected LinearLayout navLeftLayout;
	protected RelativeLayout navRightLayout;
	protected TextView navLeftText, navRightText;
	protected ImageView titleLineLeft, titleLineRight;
	public LinearLayout smallTitleLayout;
    /**
     * Built with this screen and attached by every showLeft method to the left layout.
     */
    private View.OnClickListener leftClickListener = new CloseActivityClickListener(this);
    /**
     * Built with this screen and attached by every showRight method to the right layout.
     */
    private View.OnClickListener rightClickListener = new RightButtonClickListener(this);
  	public Handler handler;

  	/**
  	 * Static, so shared by all screens; each is computed once in onResume and kept while non-zero.
  	 */
  	private static int thirdScreenWidth = 0;
  	private static int titleHeight=0;
  	public MyProgressdialog progressDialog;
  	public LinearLayout bootLayout;
  	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// Window features must be requested before setContentView below, which throws if they come
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		resources=getResources();
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Every subclass starts from cz_base_xml; the view fields stay null until initViews runs
		// just below.
		setContentView(R.layout.cz_base_xml);
        activity = this;
        Logger.info("BaseActivity","onCreate()... savedInstanceState = " + (savedInstanceState != null));		
		// Messages sent to handler go to ActivityMessageHandler, which is built on this screen.
		handler = new Handler(new ActivityMessageHandler(this));
		initViews();
		ActivityInitializer.init(this);
		// Registered so that finishAllActivities can finish it; onDestroy removes it again.
		CzApplication.getInstance().addActivity(activity);
	}
  

	/**
	 * Empty hook for subclasses to override.
	 */
	public void handleMessage(Message msg){
		
	}
	
	public void addLayout(int layoutId){
		// Inflated with no parent, so the root's layout attributes are not applied and addView
		// gives default params; bootLayout must already be bound.
		View view=LayoutInflater.from(activity).inflate(layoutId, null);
		bootLayout.addView(view);
	}
	  
	@Override
	protected void onResume(){
		super.onResume();
		// For example, a screenWidth of 1080 gives 360 (integer division).
		if(thirdScreenWidth==0){
			thirdScreenWidth = ApiPaths.screenWidth / 3;
		}
		if(titleHeight==0){
			// 45 is scaled and rounded by adding 0.5 before the cast: a factor of 3.0 gives 135.5,
			// which becomes 135.
			titleHeight=(int)(ApiPaths.scaleFactor*45.0f+0.5f);
		}
		// Paired with the onPause call so analytics can see when the screen is in front.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(activity);
	}

	public CzApplication getCzApplication(){
		// Throws ClassCastException unless the application object is a CzApplication.
		return (CzApplication) getApplicationContext();
	}

	protected void hideSmallTitle(){
		smallTitleLayout.setVisibility(View.GONE);
	}
	
    public void initViews() {
    	titleText = (TextView) findViewById(R.id.sys_title_txt);
		navLeftLayout = (LinearLayout) findViewById(R.id.btn_nav_left); 
		navLeftText = (TextView) findViewById(R.id.btn_nav_left_tv);	
		navRightLayout = (RelativeLayout) findViewById(R.id.btn_nav_right);
		navRightText = (TextView) findViewById(R.id.btn_nav_right_tv);	
		navRightImage = (ImageView) findViewById(R.id.btn_nav_right_img);
		navLeftImage = (ImageView) findViewById(R.id.btn_nav_left_img);
		titleLineLeft = (ImageView) findViewById(R.id.title_line_left);
		titleLineRight = (ImageView) findViewById(R.id.title_line_right);
		smallTitleLayout = (LinearLayout)findViewById(R.id.small_title);
		bootLayout=(LinearLayout)findViewById(R.id.cz_boot_layout);
    }
    
    // 重新绑定标题栏 (子类替换了布局之后)
    public void initTitleBar() {
    	// Finds the views again by id so the fields point into a layout set after onCreate.
    	initViews();
    }

    public void setLayoutBackground(int color){
    	bootLayout.setBackgroundColor(color);
    }

    protected void hideNavRightText(){
		navRightText.setVisibility(View.INVISIBLE);
	}
    
	public void showLeftImage(int source){
		navLeftImage.setVisibility(View.VISIBLE);
		// The icon is tinted white through CzUtil; the left divider and the left listener come
		// with it.
		navLeftImage.setImageDrawable(CzUtil.getTintedDrawable(activity,source, R.color.white));
		titleLineLeft.setVisibility(View.VISIBLE);
		navLeftLayout.setOnClickListener(leftClickListener);
	}
	
    protected void showLeftText(String text){
		// Text replaces the image here, whereas showLeftTextAndImage shows both.
		navLeftImage.setVisibility(View.GONE);
		navLeftText.setVisibility(View.VISIBLE);
		navLeftText.setText(text);
		titleLineLeft.setVisibility(View.VISIBLE);
		navLeftLayout.setOnClickListener(leftClickListener);
	}
	  
    public void showLeftTextAndImage(String text , int source){
    	navLeftText.setVisibility(View.VISIBLE);
    	navLeftImage.setVisibility(View.VISIBLE);
    	navLeftImage.setImageDrawable(CzUtil.getTintedDrawable(activity,source, R.color.white));
    	navLeftText.setText(text);
    	titleLineLeft.setVisibility(View.VISIBLE);
    	navLeftLayout.setOnClickListener(leftClickListener);
	}
    
    protected void showRightImage(int source){
		navRightImage.setVisibility(View.VISIBLE);
		// Image replaces the text; showRightText does the reverse.
		navRightText.setVisibility(View.GONE);
		navRightImage.setImageDrawable(CzUtil.getTintedDrawable(activity,source, R.color.white));
		titleLineRight.setVisibility(View.VISIBLE);
		navRightLayout.setOnClickListener(rightClickListener);
	}
    
    public void showRightImageUrl(String url){
		navRightText.setVisibility(View.GONE);
		navRightImage.setVisibility(View.VISIBLE);
		// AdManager fetches the url into the right image view.
		AdManager.getInstance().loadImage(activity, navRightImage, url);
		titleLineRight.setVisibility(View.VISIBLE);
		navRightLayout.setOnClickListener(rightClickListener);
	}

	public void showRightText(String text){
		navRightImage.setVisibility(View.GONE);
		navRightText.setVisibility(View.VISIBLE);
		navRightText.setText(text);
		titleLineRight.setVisibility(View.VISIBLE);
		navRightLayout.setOnClickListener(rightClickListener);
	}
    
    public void closeActivity(){
    	finish();
    }

    public void onRightClick(){
    	
    }
	
	protected void watchTextSize(EditText et){
		// An empty field starts at size 16 and a filled one at 20; TextSizeWatcher then gets this
		// screen and the field for later edits.
		if(et.getText().length()==0)
			et.setTextSize(16);
		else
			et.setTextSize(20);
		et.addTextChangedListener(new TextSizeWatcher(this,et));
	}
	  
	public void requestNoTitle(Activity cActivity){
		cActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}
	
	/**
	 * 关闭输入法
	 * @param activity
	 */
	public void hideSoftInput(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token with flags 0 to hide the keyboard shown for that
		// window.
		imm.hideSoftInputFromWindow(activity
				.getWindow().getDecorView().getWindowToken(), 0);
	};
	  
	public void setAdjustResize(Activity activity){
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	  
	public void openActivity(Activity cActivity , Class<? extends Activity> toCls){
		launchIntent(cActivity, new Intent(cActivity, toCls));
	}
	 
	/**
	 * Every launch helper goes through here, so overriding it changes them all.
	 */
	public void launchIntent(Activity cActivity, Intent intent){
		cActivity.startActivity(intent);
	}
	  
	public void openActivityWithParams(Activity cActivity,Class<? extends Activity> toCls,Map<String, Object> values){
		// A null map launches nothing at all, not even a screen without extras.
		if(null != values){
			Intent intent = new Intent(cActivity,toCls);
			Set<Entry<String, Object>> sets = values.entrySet();
			Iterator<Entry<String, Object>> iter = sets.iterator();
			while(iter.hasNext()){
				Entry<String, Object> entry = iter.next();
				putExtraValue(intent, entry.getKey(), entry.getValue());
			}
			launchIntent(cActivity, intent);
		}
	}
	
	public void openActivityWithBundle(Activity cActivity,Class<? extends Activity> toCls,Bundle bundle){
		if(bundle!=null){
			Intent intent=new Intent(cActivity, toCls);
			// The whole bundle goes under the key data, and a null bundle launches nothing.
			intent.putExtra("data", bundle);
			launchIntent(cActivity,intent);
		}
	}
	

	//添加Intent传值
	public void putExtraValue(Intent intent,String name,Object obj){
		// Only these ten types are put; any other type, and null, are skipped without notice.
		// Boxed arrays such as Integer[] go in through the Serializable overload, so the receiver
		// must read them with getSerializableExtra rather than the primitive-array getters.
		if(obj instanceof Boolean){
			intent.putExtra(name, (Boolean)obj);
		}else if(obj instanceof Boolean[]){
			intent.putExtra(name, (Boolean[])obj);
		}else if(obj instanceof String){
			intent.putExtra(name, (String)obj);
		}else if(obj instanceof String[]){
			intent.putExtra(name, (String[])obj);
		}else if(obj instanceof Integer){
			intent.putExtra(name, (Integer)obj);
		}else if(obj instanceof Integer[]){
			intent.putExtra(name, (Integer[])obj);
		}else if(obj instanceof Long){
			intent.putExtra(name, (Long)obj);
		}else if(obj instanceof Long[]){
			intent.putExtra(name, (Long[])obj);
		}else if(obj instanceof Double){
			intent.putExtra(name, (Double)obj);
		}else if(obj instanceof Double[]){
			intent.putExtra(name, (Double[])obj);
		}else if(obj instanceof Float){
			intent.putExtra(name, (Float)obj);
		}else if(obj instanceof Float[]){
			intent.putExtra(name, (Float[])obj);
		}
	}
	
    
	@Override
	protected void onDestroy(){
		super.onDestroy();
		bootLayout=null;
		// Off the list of open screens, so that it does not keep a destroyed screen.
		CzApplication.getInstance().removeActivity(this);
		// Removes queued messages and callbacks so none run on a destroyed screen.
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	public void showProgress(String message){
		// An existing dialog is dismissed and shown again as it is; message is used only when a
		// new dialog is built.
		if(progressDialog != null){
			progressDialog.dismiss();
		}else{
			progressDialog = new MyProgressdialog(activity,message);
		}
		progressDialog.show();
	}

	public void showLoading(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}else{
			progressDialog = new MyProgressdialog(activity,null);
		}
		progressDialog.show();
	}

	public void showCancelableProgress(String message, boolean isCancelable){
		if(progressDialog != null){
			progressDialog.dismiss();
		}else{
			progressDialog = new MyProgressdialog(activity,message);
		}
		// Set on every call, so it also changes a reused dialog.
		progressDialog.setCancelable(isCancelable);
		progressDialog.show();
	}
	
	public void dismissProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next show call builds a new dialog.
		progressDialog = null;
	}

	public void focusEditText(EditText editText){
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Asks for the keyboard to stay visible for this window, not just for this field.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public void setMainButtonState(Button button , boolean isAvaliable){
		if(isAvaliable){
			// The alpha is reset on the old background before the new resource replaces it; the
			// disabled branch sets 120 of 255 on the new one.
			button.getBackground().setAlpha(255);
			button.setBackgroundResource(R.drawable.cz_btn_selecter);
			button.setClickable(true);
		}else{
			button.setBackgroundResource(R.drawable.cz_btn_shape_bg_select);
			button.getBackground().setAlpha(120);
			button.setClickable(false);
		}
	}
	
	public void setThemeButtonState(Button button , boolean isAvaliable){
		if(isAvaliable){
			button.getBackground().setAlpha(255);
			button.setBackgroundResource(R.drawable.theme_bg);
			button.setClickable(true);
		}else{
			// When disabled, a blue colour replaces the theme drawable at the same 120 alpha.
			button.setBackgroundColor(getResources().getColor(R.color.blue));
			button.getBackground().setAlpha(120);
			button.setClickable(false);
		}
	}
	
}
