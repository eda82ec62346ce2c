/*
 * Shows two swipeable tabs, rich messages and notices, in a ViewPager whose two page views are
 * inflated once and then reused. Both lists show cached data first: messages come from
 * RichMessageStore.cachedMessages, and notices come from JSON stored under JKEY_NOTIFICATION. A
 * notification request is then sent, and its success reparses that same key. Loading, deletion and
 * refresh events arrive as handler messages with codes 10, 100, 110, 200 and 210, and they drive
 * refreshMessages or the empty view. Tapping a tab header or swiping moves the pager, and an
 * indicator line slides between the two halves of the screen.
 */
package com.dorlevel.me;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzAdConfigItem;
import com.gl.app.AdManager;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.ApiPaths;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.InformationAdapter;
import com.gl.app.Logger;
import com.gl.app.NoticeAdapter;
import com.gl.app.RichMessageStore;
import com.gl.app.UserProfile;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 消息列表
 */
public class CzInformationActivity extends CzBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	public static final String TAG = "CzInformationActivity";
	// 即时消息
	private View activityTab;
	private InformationAdapter messageAdapter;
	private View emptyView;
	private ListView messageListView;
	
	// 公告消息
	private View noticeTab;
	private View noticeEmptyView;
	private ListView noticeListView;
	private NoticeAdapter noticeAdapter;

	private ViewPager viewPager;
	
	private View tabIndicator;
	
	private boolean refreshing = false;
	
	// 即时消息
	public ArrayList<ArrayList<Object>> messageList = null;
	// 公告列表
	private ArrayList<CzAdConfigItem> notices = null;
	
	/**
	 * This is static and shared by all instances. It is passed as the page argument to every
	 * loadRichMessages call.
	 */
	public static int page = 1;
	
	public static int pageStatus = 1;
	
	/**
	 * Set to true when the activity closes through the back key or closeActivity, and reset to
	 * false on resume. Because it is static, the value outlives the instance.
	 */
	public static boolean isExiting = false;
	
	public static String title = "";
	
	private Resources res;
	
	// 左右ViewPager的滑动判定
	private int currentPage = 0;
	
	// 页面切换时指示条的动画
	Animation indicatorAnimation = null;

	/**
	 * Index 0 holds the message page and index 1 the notice page. The pager adapter's count is the
	 * length of this array.
	 */
	private View[] pages = new View[2];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_information);
		activity = this;
		res = getResources();
		// 设置消息列表数组
		messageList = new ArrayList<ArrayList<Object>>();
		
		initViews();
		
		title = getIntent().getStringExtra("title");
		// A null or empty "title" extra falls back to the default title string.
		if (title == null || "".equals(title)) {
			titleText.setText(res.getString(R.string.information_activity_title));
		} else {
			titleText.setText(title);
		}
		showLeftImage(R.drawable.cz_back_selecter);
		
		// This must come before loadMessages and loadNotices, because setupViews inflates the
		// pages that hold the list views and empty views those methods use.
		setupViews();
		
		try
		{
			loadMessages();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			// If loading throws, the message page shows its empty view in place of the list.
			emptyView.setVisibility(View.VISIBLE);
			messageListView.setVisibility(View.GONE);
		}
		loadNotices();
	}

	/**
	 * 初始化控件。
	 */
	private void setupViews() {
		// 此处viewpager设置对应的page设置
		inflatePages();

		// 设置背景
		bootLayout.setBackgroundColor(res.getColor(R.color.cz_gray));

		// 顶栏按钮设置
		activityTab = this.findViewById(R.id.activity_top_view);
		noticeTab = this.findViewById(R.id.notice_top_view);
		//indicator
		tabIndicator = this.findViewById(R.id.activity_line);
		
		// 中部显示区域设置
		viewPager = (ViewPager)this.findViewById(R.id.cz_info_viewpager);
		
		activityTab.setOnClickListener(this);
		noticeTab.setOnClickListener(this);

		// The notice adapter starts with no data; loadNotices and the SUCCESS_WHAT handler fill
		// it.
		noticeAdapter = new NoticeAdapter(activity);
		noticeListView.setAdapter(noticeAdapter);
		
		viewPager.setAdapter(new TabPagerAdapter());
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * 加载公告列表信息。
	 */
	private void loadNotices() {
		//通知列表的情况下
		String noticeData = AppPrefs.getString("JKEY_NOTIFICATION");
		// When nothing is stored, notices keeps its earlier value. That value is null the first
		// time, so the empty view is shown.
		if (!TextUtils.isEmpty(noticeData)) {
			notices = AdManager.getInstance().parseAdItemsList(noticeData);
			noticeAdapter.setNotices(notices);
		}
		
		if (notices == null || notices.size() == 0) {
			noticeListView.setVisibility(View.GONE);
			noticeEmptyView.setVisibility(View.VISIBLE);
		} else {
			noticeListView.setVisibility(View.VISIBLE);
			noticeEmptyView.setVisibility(View.GONE);
		}

		Hashtable<String, String> params = new Hashtable<String, String>();
		// The reply comes back to handler. On ApiRequest.SUCCESS_WHAT, handler reads
		// JKEY_NOTIFICATION again with the same rules used above.
		ApiClient.getInstance().notification(params, handler);
	}
	
	/**
	 * 获取view
	 */
	public void inflatePages() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// 即时信息
		View view = inflater.inflate(R.layout.cz_activity, null);
		// 空view
		emptyView = (View)view.findViewById(R.id.ll_information_null);
		messageListView = (ListView)view.findViewById(R.id.bytc_another_info);
		
		// 公告
		View noticeView = inflater.inflate(R.layout.cz_notice, null);
		noticeEmptyView = (View)noticeView.findViewById(R.id.ll_notice_null);
		noticeListView = (ListView)noticeView.findViewById(R.id.cz_notice_list);
		
		pages[0] = view;
		pages[1] = noticeView;
	}

	/**
	 * 从handler处获取消息信息。
	 */
	private void loadMessages() throws Exception {
		refreshMessages();
		
		// After the list is shown, a positive unread count stored under jkey_richmessage_list_no
		// is reset to 0 and the new-message flag is cleared. A count of zero leaves both
		// untouched.
		int newCount = AppPrefs.getIntOrDefault("jkey_richmessage_list_no", 0);
		if (newCount > 0) {
			Logger.info(TAG, "走到了这里rn_list_num");
			AppPrefs.putInt("jkey_richmessage_list_no", 0);
			AppPrefs.putBoolean("kc_is_new_richmessage", false);
		}
	}

	/**
	 * 给messageList中添加消息。
	 */
	@SuppressWarnings("unchecked")
	private void refreshMessages() {
		// 列表信息：首次加载
		if (RichMessageStore.cachedMessages.size() > 0) {
			// The first pass with cached data trims expired messages and builds the adapter. Later
			// passes reuse that adapter and only swap the list contents, so trimming runs once per
			// adapter.
			if (messageAdapter == null) {
				messageList.clear();
				messageList.addAll(RichMessageStore.cachedMessages);
				
				// Deletions are only requested here. The in-memory list still holds every cached
				// entry when the adapter is built.
				trimOverflowMessages(messageList);
				
				messageAdapter = new InformationAdapter(activity, messageList, handler);
				messageListView.setAdapter(messageAdapter);
			} else {
				// 后续加载刷新
				Logger.info(TAG, "删除后" + RichMessageStore.cachedMessages.size());
				try {
					messageList.clear();
					messageList.addAll(RichMessageStore.cachedMessages);
					messageAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			emptyView.setVisibility(View.GONE);
			messageListView.setVisibility(View.VISIBLE);
		} else {
			// With nothing cached, the store is asked to load, receiving the current cached count
			// (0 here) and page.
			RichMessageStore.loadRichMessages(
					activity,
					handler,
					(RichMessageStore.cachedMessages != null)
							? RichMessageStore.cachedMessages.size() : 0,
					page);
		}
	}

	/**
	 * 未通过日期检查的消息超过10条时，删除第10条之后的消息
	 * @param messageList
	 */
	private void trimOverflowMessages(
			ArrayList<ArrayList<Object>> messageList) {
		// Collects, in list order, each message whose valid time CzUtil.isDateNotPassed rejects.
		// For example, with 13 such messages, indexes 10 to 12 are deleted (3 messages) and the
		// first 10 stay. With 10 or fewer, nothing is deleted.
		ArrayList<ArrayList<Object>> expiredMessages = new ArrayList<ArrayList<Object>>();
		
		for (int i = 0; i < messageList.size(); i++) {
			ArrayList<Object> item = messageList.get(i);
			// Element 0 of every message entry must be a UserProfile, or this cast throws.
			if (!CzUtil.isDateNotPassed(((UserProfile)messageList.get(i).get(0)).getValidTime())) {
				expiredMessages.add(item);
			}
		}
		
		if (expiredMessages.size() > 10) {
			for (int i = 10; i < expiredMessages.size(); i++) {
				ArrayList<Object> item = expiredMessages.get(i);
				UserProfile userInfo = (UserProfile)item.get(0);
				
				// Each deletion is requested separately, with the message id converted to a
				// string, and it reports back through handler.
				RichMessageStore.deleteRichMessage(userInfo.getMsgId() + "", handler, activity);
			}
		}
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		// 刷新信息列表
		case 10:
			int count = RichMessageStore.loadRichMessages(activity, handler,
					(RichMessageStore.cachedMessages != null) ?
							RichMessageStore.cachedMessages.size() : 0,
					page);
			Logger.info(TAG, "count==================" + count);
			// The list is refreshed only when the loader reports more than one message; without an
			// adapter yet, the loader's message 100 builds it.
			if (count > 1 && messageAdapter != null) {
				messageList.clear();
				messageList.addAll(RichMessageStore.cachedMessages);
				messageAdapter.notifyDataSetChanged();
			}
			
			break;
		case 100:
			if (!refreshing) {
				refreshMessages();
			}
			break;
		case 210:
			// Code 210 only shows the delete-failure string and leaves the list as it is.
			CzUtil.showToast(getString(R.string.information_activity_delete_fail));
			break;
		case 200:
			// Unlike code 100, code 200 refreshes without checking the refreshing flag.
			refreshMessages();
			break;
		case ApiRequest.SUCCESS_WHAT:
			//通知公告列表
			String noticeData = AppPrefs.getString("JKEY_NOTIFICATION");
			if (!TextUtils.isEmpty(noticeData)) {
				notices = AdManager.getInstance().parseAdItemsList(noticeData);
				noticeAdapter.setNotices(notices);
			}
			
			if (notices == null || notices.size() == 0) {
				noticeListView.setVisibility(View.GONE);
				noticeEmptyView.setVisibility(View.VISIBLE);
			} else {
				noticeListView.setVisibility(View.VISIBLE);
				noticeEmptyView.setVisibility(View.GONE);
			}
			break;
		case 110:
			// Code 110 swaps the message list for its empty view.
			emptyView.setVisibility(View.VISIBLE);
			messageListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		CzInformationActivity.isExiting = false;
		// 友盟统计进入当前界面事件
		MobclickAgent.onEvent(activity, "Information_show");
		MobclickAgent.onResume(activity);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(activity);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false after finish reports the back key as not consumed by this override.
			isExiting = true;
			this.finish();
			Logger.info(TAG, "----------onStop1----------------");
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void closeActivity() {
		isExiting = true;
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_top_view:
			viewPager.setCurrentItem(0);
			break;
		case R.id.notice_top_view:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	
	class TabPagerAdapter extends PagerAdapter{

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's view is its own key object, so a reference comparison is enough.
			return (view == object);
		}

		@Override
		public int getCount() {
			return pages.length;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the stored view. The view stays in pages, so instantiateItem can add
			// it back later.
			container.removeView(pages[position]);
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages[position]);
			return pages[position];
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	/**
	 * The indicator slides by half of ApiPaths.screenWidth pixels, and a new animation
	 * is built only when the page switches between 0 and 1.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			if (currentPage == 1) {
				indicatorAnimation = new TranslateAnimation(
				ApiPaths.screenWidth / 2, 0, 0, 0);
			}
			break;
		case 1:
			if (currentPage == 0) {
				indicatorAnimation = new TranslateAnimation(
				0, ApiPaths.screenWidth / 2, 0, 0);
			}
			break;
		default:
			break;
		}
		
		// currentPage is updated before the animation runs, so the next selection is compared
		// against this position.
		currentPage = position;
		
		// move
		
		if (indicatorAnimation != null) {
			// Fill-after leaves the indicator where the 200 ms slide ends instead of snapping it
			// back.
			indicatorAnimation.setFillAfter(true);
			indicatorAnimation.setDuration(200);
			tabIndicator.startAnimation(indicatorAnimation);
		}
	}
	
}
