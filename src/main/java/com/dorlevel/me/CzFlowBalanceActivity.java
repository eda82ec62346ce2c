/*
 * Shows the data-flow balance: total, remaining and pending amounts, plus a semicircle gauge of
 * the remaining share. onCreate builds the views and shows the first ad for a stored account, or
 * hides the notice view if there is none. It then requests the balance. handleMessage turns the
 * reply's integer amounts into G values rounded by ExchangeRateConverter. The pending row, the
 * recharge button and the right-side detail text open other screens or a stored URL, and each is
 * logged as an analytics event.
 */
package com.dorlevel.me;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CzAdConfigItem;
import com.dorlevel.recharge.CzMorePreferentialActivity;
import com.dorlevel.widgets.CzNoticeView;
import com.dorlevel.widgets.SemicircleView;
import com.gl.app.AdManager;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.ExchangeRateConverter;
import com.gl.app.PayState;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

public class CzFlowBalanceActivity extends CzBaseActivity implements View.OnClickListener {

    /** 轮播 */
    private CzNoticeView      noticeView;
    /** 半圆 */
    private SemicircleView    circleView;
    /** 可用流量 */
    private TextView          balanceText;
    /** 套餐 */
    private TextView          totalFlowText;
    /** 滞留流量layout */
    private RelativeLayout    stayOutFlowLayout;
    /** 滞留流量 */
    private TextView          pendingFlowText;
    private Button            rechargeButton;
    /** 总流量 */
    private double            totalFlow = 0;
    /** 剩余流量 */
    private double            remainFlow = 0;
    /**
     * Used here only for roundToCents on the converted amounts.
     */
    private ExchangeRateConverter flowHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.cz_flow_balance);
        flowHelper = new ExchangeRateConverter();
        setupViews();
        loadBalance();
    }

    private void setupViews() {
        initViews();
        showLeftImage(R.drawable.cz_back_selecter);

        showRightText(getResources().getString(R.string.the_detail));
        titleText.setText(getResources().getString(R.string.kc_flow));
        noticeView = (CzNoticeView) findViewById(R.id.flow_notice_view);
        circleView = (SemicircleView) findViewById(R.id.flow_circle_view);
        balanceText = (TextView) findViewById(R.id.flow_balance_tv);
        totalFlowText = (TextView) findViewById(R.id.total_flow_tv);
        stayOutFlowLayout = (RelativeLayout) findViewById(R.id.stay_out_flow_rl);
        pendingFlowText = (TextView) findViewById(R.id.stay_out_flow_tv);
        rechargeButton = (Button) findViewById(R.id.flow_recharge_btn);
        stayOutFlowLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);

        // ad
        String account = AppPrefs.getString("JKEY_AD_KC_ACCOUNT");
        // A null result means no ad for this account, and the notice strip is hidden.
        CzAdConfigItem ad = AdManager.getInstance().showFirstAd(activity, null, account);
        if (ad != null) {
            noticeView.setData(ad);
        } else {
            noticeView.setVisibility(View.GONE);
        }
    }

    private void loadBalance() {
        ApiClient.getInstance().mifiFlow(handler);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onEvent(activity, "Flow_Balance_Show");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stay_out_flow_rl: {
                openActivity(activity, CzStayKcFlowActivy.class);
                MobclickAgent.onEvent(activity, "Flow_Stay_Out");
                break;
            }
            case R.id.flow_recharge_btn: {
                openActivity(activity, CzMorePreferentialActivity.class);
                MobclickAgent.onEvent(activity, "Flow_Balance_Recharge");
                break;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The bundle is read before the switch so both branches can use it.
        Bundle data = msg.getData();
        switch (msg.what) {
            case ApiRequest.SUCCESS_WHAT: {
                int total = data.getInt("total");
                int remain = data.getInt("remain");
                int pending = data.getInt("pending");
                // Integer amounts are divided by 1024 before rounding and shown with a G suffix;
                // for example, 5120 becomes 5.0.
                totalFlow = flowHelper.roundToCents((double)total / 1024);
                remainFlow = flowHelper.roundToCents((double)remain / 1024);
                totalFlowText.setText(new StringBuilder().append(totalFlow).append("G\t（当月）").toString());
                balanceText.setText(new StringBuilder().append(remainFlow).toString());
                double pendingFlow = flowHelper.roundToCents((double)pending / 1024);
                pendingFlowText.setText(new StringBuilder().append(pendingFlow).append("G").toString());
                // The gauge percentage uses the rounded values and is truncated by the int cast;
                // for example, remaining 1.5 of total 4.0 gives 37.5, so the progress is 37.
                double prop = (remainFlow * 100 / totalFlow);
                circleView.setProgress((int) prop);
                break;
            }
            case ApiRequest.FAILURE_WHAT: {
                String msgString = data.getString("reason");
                CzUtil.showToast(msgString);
                break;
            }
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The detail page URL comes from AppPrefs and is opened through PayState.openLink.
        String httpUrl = AppPrefs.getString("JKEY_FLOW_DETAILS");
        PayState.openLink(activity, httpUrl);
        MobclickAgent.onEvent(activity, "Flow_Details");
    }
}
