/*
 * Shows the home screen's centre card, which swaps between a promotional image and a MiFi status
 * panel according to the user's purchase and binding state. updateData asks ApiClient for the user
 * status, and the reply arrives on statusHandler. httpSuccessResult passes it on to setUserStatus,
 * which reads the stored status JSON, works out userStatus, and then either loads a config image
 * or starts a UDP search. Search replies come back on the same handler, and mifiOnline matches
 * them against the bound devices. onClick then routes by that same userStatus and the per-status
 * config.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.mifi.CzMifiManageActivity;
import com.dorlevel.netPhone.CzGuideActivity;
import com.gl.app.AdManager;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.ExchangeRateConverter;
import com.gl.app.IconLevelHelper;
import com.gl.app.JsonUtils;
import com.gl.app.PayState;
import com.gl.app.UdpDiscovery;
import com.ralronia.R;
import com.cytetec.zbar.CzCaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexCenterLayout extends LinearLayout implements View.OnClickListener {

    Context mContext;
    public View indexCenterRl;
    public ImageView indexCenterBg;

    private View indexMifiRl;
    public TextView indexCenterInfo;
    public TextView mifiLinkNum;
    public ImageView mifiSignalIcon;
    public ImageView mifiBatteryIcon;
    public TextView mifiLinkBtn;
    public View mifiStateLl;
    public TextView indexMifiId;
    public ImageView indexMifiBg;

    /**
     * Sends the discovery request started in setUserStatus; its replies are posted to
     * statusHandler.
     */
    public UdpDiscovery udpHelper = new UdpDiscovery();

    /**
     * Remaining monthly flow from the status reply, in the unit the UI treats as megabytes: it is
     * compared with 500 against a 500M message and divided by 1024 to show G.
     */
    int mifiFlow;
    /**
     * Below this value the not-connected text shows the shortfall message instead of the remaining
     * amount.
     */
    int minMifiFlow = 500;

    /**
     * Device ids from the last status reply; mifiOnline only accepts a UDP reply whose device is
     * in this list.
     */
    private ArrayList<String> devicesList = new ArrayList<String>();

    ExchangeRateConverter flowFormatter;

    public IndexCenterLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public IndexCenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        flowFormatter = new ExchangeRateConverter();
        LayoutInflater.from(mContext).inflate(R.layout.index_center_layout, this, true);
        indexCenterRl = this.findViewById(R.id.index_center_bg);
        indexCenterBg = (ImageView) findViewById(R.id.index_center_bg);

        indexMifiRl = this.findViewById(R.id.index_mifi_rl);
        indexCenterInfo = (TextView) findViewById(R.id.index_mifi_info);
        mifiLinkNum = (TextView) findViewById(R.id.mifi_link_num);
        mifiSignalIcon = (ImageView) findViewById(R.id.mifi_signal_icon);
        mifiBatteryIcon = (ImageView) findViewById(R.id.mifi_battery_icon);
        mifiLinkBtn = (TextView) findViewById(R.id.mifi_link_btn);
        mifiStateLl = findViewById(R.id.mifi_state_ll);
        indexMifiId = (TextView) findViewById(R.id.index_mifi_id);
        indexMifiBg = (ImageView) findViewById(R.id.index_mifi_bg);

        indexCenterBg.setOnClickListener(this);
        indexMifiRl.setOnClickListener(this);
        indexCenterBg.setVisibility(VISIBLE);
        indexMifiRl.setVisibility(GONE);
    }

    /**
     * The reply comes back on statusHandler as what 1234 and is handled in httpSuccessResult.
     */
    public void updateData() {
        // 接收用户状态数据
        ApiClient.getInstance().userStatus(statusHandler);
    }

    /**
     * The mifi_status_conf object from the last status reply, looked up by the keys in
     * getStatusConfig; it stays null until the first reply is handled.
     */
    private JSONObject mifiStatusData;

    /**
     * Id of the bound device that answered the UDP search; empty means no device is connected,
     * which decides the not-connected UI and where a tap on the MiFi panel goes.
     */
    private String onLineId;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the view, which lets each case update views directly. It serves both the HTTP status
     * reply and the UDP search results.
     */
    private Handler statusHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ApiRequest.SUCCESS_WHAT:

                    httpSuccessResult(msg.getData());
                    break;

                case UdpDiscovery.NO_REPLY_WHAT:

                    // No device answered the search, so this sets the same not-connected state
                    // that mifiOnline uses when nothing matches: status 3, the link button shown
                    // and the flow text.
                    userStatus = 3;
                    mifiLinkBtn.setVisibility(VISIBLE);
                    mifiStateLl.setVisibility(GONE);
                    findViewById(R.id.index_center_goto).setVisibility(View.GONE);

                    if (mifiFlow < minMifiFlow) {
                        indexCenterInfo.setText("本月KC流量不足500M");
                    } else {
                        // Example: mifiFlow 1536 gives 1536 / 1024.0 = 1.5 before roundToCents,
                        // shown with a G suffix.
                        indexCenterInfo.setText("本月KC流量剩余" +
                                flowFormatter.roundToCents(mifiFlow / 1024.0) + "G");
                    }
                    indexMifiId.setText("当前未连接设备");
                    break;

                case UdpDiscovery.REPLY_WHAT:

                    // msg.obj carries the raw reply text.
                    mifiOnline(msg.obj.toString());
                    break;

            }
        }

    };

    /**
     * Parses one UDP reply and settles between status 3 (no bound device online) and 4 (a bound
     * device online), then loads that status's background image. The reply must hold a data object
     * with sigint, battery, wificonnt and device. A parse failure is printed and leaves the views
     * as they were at that point.
     */
    public void mifiOnline(String msg) {

        try {
            JSONObject json = new JSONObject(msg);
            JSONObject data = JsonUtils.getJsonObject(json, "data");
            int sigint = JsonUtils.getInt(data, "sigint");
            int battery = JsonUtils.getInt(data, "battery");
            int wificonnt = JsonUtils.getInt(data, "wificonnt");
            String onLineDevice = JsonUtils.getString(data, "device");
            // Only a device from the user's own list counts; the first match fills in the
            // connection count and the battery and signal icons.
            for (String device : devicesList) {
                if (onLineDevice.equals(device)) {
                    // onLineId is cleared on each status refresh (setUserStatus).
                    onLineId = device;
                    mifiLinkNum.setText("连接数" + wificonnt + "个");
                    IconLevelHelper.setDownloadLevelIcon(battery, mifiBatteryIcon);
                    IconLevelHelper.setSignalLevelIcon(sigint, mifiSignalIcon);
                    break;
                }
            }

            if (TextUtils.isEmpty(onLineId)) {
                userStatus = 3;
                mifiLinkBtn.setVisibility(VISIBLE);
                mifiStateLl.setVisibility(GONE);
                findViewById(R.id.index_center_goto).setVisibility(View.GONE);
                if (mifiFlow < minMifiFlow) {
                    indexCenterInfo.setText("本月KC流量不足500M");
                } else {
                    indexCenterInfo.setText("本月KC流量剩余" +
                            flowFormatter.roundToCents(mifiFlow / 1024.0) + "G");
                }
                indexMifiId.setText("当前未连接设备");
            } else {
                mifiLinkBtn.setVisibility(GONE);
                mifiStateLl.setVisibility(VISIBLE);
                findViewById(R.id.index_center_goto).setVisibility(View.VISIBLE);
                indexMifiId.setText("当前连接" + onLineId);
                userStatus = 4;
            }
            // Uses the status just chosen, so 3 reads connect_dev and 4 reads mifi_status.
            JSONObject obj = getStatusConfig(userStatus, mifiStatusData);
            String bgUrl = JsonUtils.getString(obj, "img");
            AdManager.getInstance().loadImage(mContext, indexMifiBg, bgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click needs a login; without one the user is sent to screen code 3013 and nothing
        // else runs.
        if (!CzUtil.isLoggedIn()) {
            CzUtil.startActivityByCode(mContext, "3013", null);
            return;
        }
        // A config entry with a jump_type for the current status overrides the default routing
        // below for both clickable views; the switch only runs when there is no entry or its
        // jump_type is empty.
        JSONObject obj = getStatusConfig(userStatus, mifiStatusData);
        CzAdConfigItem configItem = new CzAdConfigItem();
        if (obj != null) {
            configItem.adType = JsonUtils.getString(obj, "jump_type");
            configItem.url = JsonUtils.getString(obj, "url");
            // Jump type "in" also needs the url copied into target.
            if ("in".equals(configItem.adType)) {
                configItem.target = configItem.url;
            }
            if (!TextUtils.isEmpty(configItem.adType)) {
                // A url of 6004 is opened as a screen code, with the same flow, device id and
                // online extras that the MiFi panel passes below.
                if (configItem.url.equals("6004")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("mifiFlow", mifiFlow);
                    bundle.putString("mifiId", onLineId);
                    bundle.putBoolean("onlineStatus", true);
                    CzUtil.startActivityByCode(mContext, "6004", bundle);
                } else {
                    AdManager.getInstance().handleClick(configItem, mContext);
                }
                return;
            }
        }

        Intent intent;
        // Default routing, used when no config jump applies.
        switch (v.getId()) {
            case R.id.index_center_bg:
                // Status 0 (not bought, not bound) and 6 (not matched by the status rules) open
                // the guide; 1 opens the logistics page; 2 opens the scanner; any other status
                // does nothing here.
                if (userStatus == 0 ||
                        userStatus == 6) {
                    intent = new Intent(mContext, CzGuideActivity.class);
                    mContext.startActivity(intent);
                    MobclickAgent.onEvent(mContext, "Main_Guide_Click");
                } else if (userStatus == 1) {
                    String url = AppPrefs.getString("JKEY_LOGISTICS_INFO");
                    PayState.openUrl(mContext, url);
                    MobclickAgent.onEvent(mContext, "Main_Logistics_Click");
                } else if (userStatus == 2) {
                    intent = new Intent(mContext, CzCaptureActivity.class);
                    mContext.startActivity(intent);
                    MobclickAgent.onEvent(mContext, "Main_MifiBind_Click");
                }
                break;

            case R.id.index_mifi_rl:
                // With no connected device the Wi-Fi settings screen opens; otherwise the
                // management screen receives the flow and the device id.
                if (TextUtils.isEmpty(onLineId)) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    mContext.startActivity(intent);
                } else {
                    intent = new Intent(mContext, CzMifiManageActivity.class);
                    intent.putExtra("mifiFlow", mifiFlow);
                    intent.putExtra("mifiId", onLineId);
                    intent.putExtra("onlineStatus", true);
                    mContext.startActivity(intent);
                }
                MobclickAgent.onEvent(mContext, "Main_MifiManage_Click");
                break;
        }
    }

    /**
     * Reacts only to the user status request and ignores replies with any other flag; a failure
     * while reading the status is printed rather than thrown.
     */
    final void httpSuccessResult(Bundle msgData) {
        if ("/flowapp3/userstatus".equals(msgData.getString("flag"))) {
            try {
                setUserStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds all status state from the status JSON read from AppPrefs, not from the message
     * itself. userStatus comes from three flags: buy_flag, ischeck and bind_flag all 1 gives 3;
     * bought and checked but not bound gives 2; bought but not checked gives 1; not bought and not
     * bound gives 0; not bought but bound keeps 6.
     */
    private void setUserStatus() throws Exception {

        // Reset first, so a combination the rules below don't cover ends as 6 rather than keeping
        // the previous status.
        userStatus = 6;
        String status = AppPrefs.getString("JKEY_USERSTATUS");
        JSONObject json = new JSONObject(status);
        String buy_flag = JsonUtils.getString(json, "buy_flag");
        // 绑定RSMifi结果
        String bind_flag = JsonUtils.getString(json, "bind_flag");
        JSONArray deviceArray = JsonUtils.getJsonArray(json, "devices");
        String ischeck = JsonUtils.getString(json, "ischeck");
        mifiFlow = JsonUtils.getInt(json, "mifi_flow");
        // Saved for MeMenuView.updateUserInfo, which shows it as the monthly flow.
        AppPrefs.putInt("JKEY_FLOW_ACCOUNT", mifiFlow);

        mifiStatusData = JsonUtils.getJsonObject(json, "mifi_status_conf");

        AppPrefs.putString("JKEY_MIFIDEPOSIT_MONEY_HAVE", buy_flag);
        // For an unbound user the stored bind number is set to 0.
        if (!"1".equals(bind_flag)) {
            AppPrefs.putString("JKEY_MIFIBIND_NUMBER", "0");
        }
        // Each reply lists all bound devices: one unbound since is no longer the user's.
        devicesList.clear();
        onLineId = null;
        if (null != deviceArray) {
            int len = deviceArray.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    String device = deviceArray.getString(i);
                    if (null != device) {
                        devicesList.add(device);
                    }
                }
            }
        }
        // Example: buy_flag 1, ischeck 1 and bind_flag 0 give status 2 and the third centre image.
        if ("1".equals(buy_flag)) {
            // 已购买
            if ("1".equals(ischeck)) {
                if ("1".equals(bind_flag)) {
                    userStatus = 3;
                    findViewById(R.id.index_center_goto).setVisibility(View.GONE);
                } else {
                    indexCenterBg.setImageResource(R.drawable.index_center_three);
                    userStatus = 2;
                }
            } else {
                userStatus = 1;
                indexCenterBg.setImageResource(R.drawable.index_center_two);
            }
        } else {
            if (!"1".equals(bind_flag)) {
                userStatus = 0;
                indexCenterBg.setImageResource(R.drawable.index_center_one);
            }
        }
        // The config is looked up before the branch; for status 3 the panel image is loaded later
        // by mifiOnline, when a device replies.
        JSONObject obj = getStatusConfig(userStatus, mifiStatusData);
        String bgUrl = JsonUtils.getString(obj, "img");
        // Only status 3 switches to the MiFi face and starts a UDP search whose results return on
        // statusHandler as 840 or 850; 6 keeps the promo image, which leads to the guide.
        if (userStatus == 3) {
            indexCenterBg.setVisibility(GONE);
            indexMifiRl.setVisibility(VISIBLE);
            String msg = "{\"msg\":\"GET\",\"seq\":4294967295}";
            udpHelper.startSearch(msg, statusHandler, 1);
        } else {
            indexCenterBg.setVisibility(VISIBLE);
            indexMifiRl.setVisibility(GONE);
            AdManager.getInstance().loadImage(mContext, indexCenterBg, bgUrl);
        }
    }

    /**
     * Current user state: 0 to 3 come from setUserStatus, 4 from mifiOnline, and 6 is the start
     * and fallback value. onClick and getStatusConfig both read it.
     */
    int userStatus = 6;

    // 根据用户状态取出对应的界面配置
    private JSONObject getStatusConfig(int status, JSONObject json) {
        // Statuses 0 to 4 each map to one key of the per-status config; 6 has no case.
        String key = "";
        switch (status) {
            case 0:
                key = "status_none";
                break;
            case 2:
                key = "bind_dev";
                break;
            case 1:
                key = "logistics_new";
                break;
            case 4:
                key = "mifi_status";
                break;
            case 3:
                key = "connect_dev";
                break;
        }
        return JsonUtils.getJsonObject(json, key);
    }
}
