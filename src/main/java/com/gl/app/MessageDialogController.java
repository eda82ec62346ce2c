/*
 * Reacts to results posted to MainActivity, keyed by a "flag" string in the Bundle, by refreshing
 * user info, the ad banner, the goods list and pop-ups. Rich messages load on an AsyncTask, and
 * the first valid one may be shown as a bulletin dialog. ApiClient.updateConfig is requested
 * either when no dialog shows or when the dialog is dismissed. AppPrefs holds the pop-up mode, the
 * counters and the daily upgrade-tip quota, so each check also updates them.
 */
package com.gl.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.item.CzGoodsItem;
import com.dorlevel.netPhone.MainActivity;
import com.dorlevel.widgets.BulletinDialog;
import com.dorlevel.widgets.CzMyDialog;
import com.ralronia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public class MessageDialogController
{
	/**
	 * The what code sent to handler when an upgrade tip may be shown.
	 */
	public static final int UPGRADE_TIP_WHAT = 6;

	private MainActivity activity;
	Handler handler;

	public MessageDialogController(MainActivity activity, Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
	}

	public void dispatchFlag(Bundle data)
	{
		// A missing or unknown flag falls through every branch and does nothing.
		String flag = data.getString("flag");

		if ("/flowapp3/userinfo".equals(flag) || "/flow/account".equals(flag))
		{
			activity.meMenuView.updateUserInfo();
		} else if ("action.actionAdsConfig".equals(flag))
		{
			// 广告轮播图
			showAdBanner(handler);
		}
		// 获取富媒体消息
		else if ("com.kc.logic.query_richmsg_list".equals(flag))
		{
			try
			{
				// A new task each time, created here so that its hasNewMessage reads the
				// preference at this moment.
				new MessageLoadTask().execute();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// 获取商品
		else if ("/flowapp3/packlist".equals(flag))
		{
			activity.goodsItems = CzGoodsItem.parseItemList(1);
			activity.goodsAdapter.setGoods(activity.goodsItems);
		}
		// 更新检测
		else if ("/config/update".equals(flag))
		{
			// Upgrade tips are on unless auto-update was turned off; the default is true.
			if (AppPrefs.getBooleanOrDefault("jkey_open_autoupdate", true))
			{
				checkUpgradeTips();
			}
		} else if ("/flowapp3/signin".equals(flag))
		{
			showSignInDialog(data.getString("message"),data.getString("img") );
		}
		else if ("/flowapp3/mififlow".equals(flag))
		{
			activity.meMenuView.updateUserInfo();
		}
	}

	/**
	 * 签到失败
	 * @param data
	 */
	public void handleSignInFailure(Bundle data){
		String flag = data.getString("flag");
		String reasonString = data.getString("reason");
		if ("/flowapp3/signin".equals(flag))
		{
			DialogHelper.getInstance(activity).showOkDialog(null, reasonString);
		}
	}

	// 显示签到结果
	public CzMyDialog dialog = null;

	public void showSignInDialog(String result,String imgUrl)
	{

		// One dialog is reused for every result. It is hidden and its submit listener cleared
		// before it is refilled, so no earlier listener stays attached.
		if (dialog == null) dialog = new CzMyDialog(activity);

		dialog.dismiss();
		dialog.setSumitListener(null);
		dialog.setContentText(result);
		dialog.setBtnName(AppConfig.context.getString(R.string.ok_know));
		// A URL shorter than 5 characters, including an empty one, falls back to the bundled
		// sign_img.
		if(imgUrl.length() < 5){
			dialog.setImage(R.drawable.sign_img);
		}
		else
		{
			dialog.setImage(imgUrl);
		}
	
		dialog.show();	
	}

	public DeviceTag adView = null;

	public void showAdBanner(Handler handler)
	{
		String jsonStr = AppPrefs.getString("JKEY_AD_KCWIFIL_INDEX");
		activity.adWidget.ratio = 1.7f;
		// An empty stored config hides the banner entirely.
		if (TextUtils.isEmpty(jsonStr))
		{
			activity.adWidget.setVisibility(View.GONE);
		} else
		{
			activity.adWidget.setVisibility(View.VISIBLE);
			ArrayList<CzAdConfigItem> list = AdManager.withPosition("RECHARGE").parseAdItems(jsonStr);
			// A banner that already holds slides is cleared and stopped before new data is added,
			// so the new list replaces the old one instead of adding to it.
			if (activity.adWidget.getChildCount() > 0)
			{
				activity.adWidget.removeAllViews();
				activity.adWidget.stopAuto();
			}
			activity.adWidget.addAdData(list);
			activity.adWidget.showPointBackground(false);
			activity.adWidget.startAuto();
			activity.adWidget.startAutoScroll();
		}

	}

	/**
	 * 检测是否可以消息弹窗
	 * 
	 * @param msgList
	 *            消息列表
	 * @param resetShownFlag
	 *            为true时重置弹窗标记
	 * @return 返回true，说明有弹窗，否则无
	 */
	public boolean checkMessageQueue(ArrayList<ArrayList<Object>> msgList, boolean resetShownFlag) throws Exception
	{

		boolean result = false;
		// Expects msgList[0] to be [UserProfile, ArrayList<ContactDetail>], and only the first
		// detail is used. Any empty level returns false, and a wrong element type throws
		// ClassCastException to the caller.
		if (msgList == null || msgList.size() == 0) return false;
		ArrayList<Object> item = msgList.get(0);
		if (item == null) return false;
		UserProfile profile = (UserProfile) item.get(0);
		if (profile == null) return false;
		ArrayList<ContactDetail> details = (ArrayList<ContactDetail>) item.get(1);
		if (details.size() == 0) return false;
		ContactDetail contactDetail = details.get(0);
		// Set before canShowMessageDialog reads it, so in mode "1" a new message batch allows one
		// more pop-up.
		if (resetShownFlag)
		{
			AppPrefs.putBoolean("Jkey_Show_message_bounced", true);
		}
		if (profile != null && contactDetail != null)
		{
			// canShowMessageDialog runs first and updates its counters whether or not isValid
			// holds.
			boolean isValid = CzUtil.isDateNotPassed(profile.getValidTime());
			if (canShowMessageDialog() && isValid)
			{
				showBulletinDialog(contactDetail, profile);
				result = true;
			}
		}

		return result;
	}

	// 弹窗
	public Dialog bulletinDialog = null;

	public void showBulletinDialog(ContactDetail contactDetail, UserProfile user)
	{
		// Built once from the first call's arguments; later calls show that same dialog.
		if (bulletinDialog == null)
		{
			bulletinDialog = new BulletinDialog(activity, contactDetail, user);
		}
		bulletinDialog.setCanceledOnTouchOutside(true);
		bulletinDialog.show();
		// Each call sets a new dismiss listener, which asks ApiClient for a config update once the
		// bulletin closes.
		bulletinDialog.setOnDismissListener(new MessageDismissListener(this));
	}

	public boolean canShowMessageDialog()
	{
		boolean result = false;
		// Mode "0" never shows a pop-up. "1" shows one each time Jkey_Show_message_bounced is
		// reset, "-1" always shows, and any other value draws on the SHOW_MSG_DIALOG_NUM counter.
		String msgNumber = AppPrefs.getString("MESSAGE_PATTERN_BOX");
		if ("0".equals(msgNumber))
		{
			return false;
		}

		if ("1".equals(msgNumber))
		{
			result = AppPrefs.getBooleanOrDefault("Jkey_Show_message_bounced", true);
			// Cleared right after reading, so the next call in mode "1" returns false until
			// checkMessageQueue resets the flag.
			AppPrefs.putBoolean("Jkey_Show_message_bounced", false);
		} else if ("-1".equals(msgNumber))
		{
			// 每次重新切换都已弹出
			result = true;
		} else
		{

			// Counter example: with 2 stored, calls return true (stored 1), then true (stored 0),
			// then false from then on.
			int number = AppPrefs.getInt("SHOW_MSG_DIALOG_NUM");
			if (number > 0)
			{
				result = true;
				number--;
				AppPrefs.putInt("SHOW_MSG_DIALOG_NUM", number);
			}

		}
		return result;
	}

	/**
	 * 升级提醒
	 */
	public void checkUpgradeTips()
	{
		// All three must hold: a positive JKEY_CANCEL_NUMBER, an upgrade URL longer than 5
		// characters, and a JKey_UpgradeMandatory value other than "manual".
		if (AppPrefs.getInt("JKEY_CANCEL_NUMBER") > 0
				&& AppPrefs.getString(AppPrefs.upgradeUrlKey).length() > 5
				&& !AppPrefs.getString("JKey_UpgradeMandatory").equals("manual"))
		{
			if (canShowUpgradeTip())
			{
				handler.sendEmptyMessage(UPGRADE_TIP_WHAT);
			}
		}
	}

	/**
	 * 判断是否可以弹出升级窗口
	 */
	public boolean canShowUpgradeTip()
	{
		// The daily quota comes from a string preference; a value that is not an integer makes
		// parseInt throw NumberFormatException.
		int dailyNumber = Integer.parseInt(AppPrefs.getString("jkey_upgradetipsnumber"));
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String nowtime = sDateFormat.format(new Date());
		String dayTime = AppPrefs.getString("jkey_upgrade_day");
		// On first use today's date is recorded, so the comparison below treats it as the same
		// day.
		if (dayTime.length() == 0)
		{
			dayTime = sDateFormat.format(new Date());
			AppPrefs.putString("jkey_upgrade_day", dayTime);
		}

		int currentNumber = 0;
		// A new day resets the stored count to 0 and records the new date.
		if (!nowtime.equals(dayTime))
		{

			sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = sDateFormat.format(new Date());
			AppPrefs.putString("jkey_upgrade_day", date);
			AppPrefs.putInt("jkey_upgradecurrenttipsnumber", currentNumber);
		} else
		{
			currentNumber = AppPrefs.getInt("jkey_upgradecurrenttipsnumber");
		}

		// Example with a quota of 2: calls on one day return true, true, then false, and the count
		// restarts the next day.
		if (currentNumber < dailyNumber)
		{
			boolean result = true;
			currentNumber += 1;
			AppPrefs.putInt("jkey_upgradecurrenttipsnumber", currentNumber);
			return result;
		}
		return false;
	}

	/**
	 * Loads rich messages off the UI thread, then decides on the UI thread whether to show one.
	 */
	class MessageLoadTask extends AsyncTask<Void, Void, ArrayList<ArrayList<Object>>>
	{

		/**
		 * Read when the task object is constructed, before doInBackground runs.
		 */
		boolean hasNewMessage = AppPrefs.getBooleanOrDefault("kc_is_new_richmessage", false);

		@Override
		protected ArrayList<ArrayList<Object>> doInBackground(Void... args)
		{
			return loadMessages(args);
		}

		@Override
		protected void onPostExecute(ArrayList<ArrayList<Object>> result)
		{
			deliverMessages(result);
		}

		protected ArrayList<ArrayList<Object>> loadMessages(Void... args)
		{
			ArrayList<ArrayList<Object>> result = null;

			// Loads only when the cache is empty. Otherwise result stays null, checkMessageQueue
			// returns false, and a config update follows.
			if (RichMessageStore.cachedMessages.size() == 0)
			{
				RichMessageStore.loadRichMessages(activity, handler,
						RichMessageStore.cachedMessages != null ? RichMessageStore.cachedMessages.size() : 0, 1);
				result = RichMessageStore.cachedMessages;
			}

			return result;
		}

		protected void deliverMessages(ArrayList<ArrayList<Object>> result)
		{
			super.onPostExecute(result);

			try
			{
				// A new-message flag together with a non-empty cache turns on the red dot and
				// stores that it should show.
				if (hasNewMessage && RichMessageStore.cachedMessages.size() > 0)
				{
					AppPrefs.putBoolean("jkey_show_message_me", true);
					activity.setMsgRedHot(true);
				}
				// With no bulletin shown, the config update is requested now; with one shown,
				// MessageDismissListener requests it when the bulletin closes.
				if (!checkMessageQueue(result, hasNewMessage))
				{
					// 跟进弹窗检测
					ApiClient.getInstance().updateConfig(handler);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
