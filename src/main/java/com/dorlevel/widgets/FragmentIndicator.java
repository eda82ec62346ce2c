/*
 * Builds a three-tab bar from XML and keeps its highlight and unread badges current. A tap on a
 * tab logs an analytics event, reports the tab index 0, 1 or 2 to the registered
 * OnIndicateListener and then calls setIndicator to recolor the tabs; setIndicator is public, so
 * callers can also select a tab directly. showMeRedHot and showMifiRedHot switch the last two tabs
 * between a plain dot, a text badge and nothing.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

public class FragmentIndicator extends LinearLayout implements View.OnClickListener {
    private RelativeLayout tpTrafficRl;
    private ImageView trafficImagview;
    static TextView trafficUnread;

    private RelativeLayout tpMifiRl;
    private ImageView mifiImagview;
    private TextView mifiTv;

    private RelativeLayout tpMeRl;
    private ImageView meImagview;
    private TextView meTv;

    private TextView trafficTv;
    private TextView mifiRedText;// 发现数量，未读消息
    private TextView vsMeRedText;// 我数量，未读消息
    private ImageView meRedImg;
    private ImageView mifiRedImg;
    /**
     * onClick calls this without a null check, so a tap before setOnIndicateListener throws
     * NullPointerException.
     */
    private OnIndicateListener mOnIndicateListener;

    private Context mContext;

    /**
     * Only the AttributeSet constructor is public, so the view is created through layout
     * inflation; both constructors run initView.
     */
    private FragmentIndicator(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public FragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    /**
     * Inflating with attachToRoot true adds the tab layout as children of this LinearLayout, which
     * is why the findViewById calls below search this view.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.framement_tab_layout,
                this, true);
        tpTrafficRl = (RelativeLayout) findViewById(R.id.cz_tp_traffic);
        trafficImagview = (ImageView) findViewById(R.id.cz_traffic_imagview);
        trafficTv = (TextView) findViewById(R.id.cz_traffic_tv);

        tpMifiRl = (RelativeLayout) findViewById(R.id.cz_tp_mifi);
        mifiImagview = (ImageView) findViewById(R.id.cz_mifi_imagview);
        mifiTv = (TextView) findViewById(R.id.cz_mifi_tv);
        mifiRedText = (TextView) findViewById(R.id.cz_mifi_red_text);
        mifiRedImg = (ImageView) findViewById(R.id.mifi_red_img);

        tpMeRl = (RelativeLayout) findViewById(R.id.cz_tp_me);
        meImagview = (ImageView) findViewById(R.id.cz_me_imagview);
        meTv = (TextView) findViewById(R.id.cz_me_tv);
        meRedImg = (ImageView) findViewById(R.id.me_red_img);
        vsMeRedText = (TextView) findViewById(R.id.vs_me_red_text);

        tpTrafficRl.setOnClickListener(this);
        tpMifiRl.setOnClickListener(this);
        tpMeRl.setOnClickListener(this);
    }

    /**
     * With isShow true, a value that is blank after trimming shows only the dot image, and any
     * other text hides the dot and shows the untrimmed value in the badge and its container; for
     * example " 3 " trims to "3", so the badge appears reading " 3 ". With isShow false all three
     * views are hidden. value is trimmed before the check, so it must not be null when isShow is
     * true.
     */
    public void showMeRedHot(boolean isShow, String value) {
        if (isShow) {
            if (TextUtils.isEmpty(value.trim())) {
                meRedImg.setVisibility(View.VISIBLE);
                vsMeRedText.setVisibility(View.GONE);
                findViewById(R.id.me_red_textll).setVisibility(View.GONE);
            } else {
                meRedImg.setVisibility(View.GONE);
                vsMeRedText.setVisibility(View.VISIBLE);
                vsMeRedText.setText(value);
                findViewById(R.id.me_red_textll).setVisibility(View.VISIBLE);
            }
        } else {
            meRedImg.setVisibility(View.GONE);
            vsMeRedText.setVisibility(View.GONE);
            findViewById(R.id.me_red_textll).setVisibility(View.GONE);
        }

    }

    /**
     * Same rules as showMeRedHot, applied to the found tab. value must be non-null when isShow
     * is true, blank shows the dot, and text shows the badge.
     */
    public void showMifiRedHot(boolean isShow, String value) {
        if (isShow) {
            if (TextUtils.isEmpty(value.trim())) {
                mifiRedImg.setVisibility(View.VISIBLE);
                mifiRedText.setVisibility(View.GONE);
                findViewById(R.id.mifi_red_textll).setVisibility(View.GONE);
            } else {
                mifiRedImg.setVisibility(View.GONE);
                mifiRedText.setVisibility(View.VISIBLE);
                findViewById(R.id.mifi_red_textll).setVisibility(View.VISIBLE);
                mifiRedText.setText(value);
            }
        } else {
            mifiRedImg.setVisibility(View.GONE);
            mifiRedText.setVisibility(View.GONE);
            findViewById(R.id.mifi_red_textll).setVisibility(View.GONE);
        }

    }

    /**
     * Each case sets all three labels so that exactly one has theme_color and the other two
     * text_gray; icons are swapped only for the first two tabs, and meImagview is never changed
     * here. An index outside 0 to 2 matches no case and leaves the tabs as they are.
     */
    public void setIndicator(int index) {
        switch (index) {
            case 0:
                trafficImagview
                        .setImageResource(R.drawable.ic_traffic_focused);
                trafficTv.setTextColor(mContext.getResources().getColor(
                        R.color.theme_color));

                mifiImagview.setImageResource(R.drawable.ic_wifi_normal);
                mifiTv.setTextColor(mContext.getResources().getColor(
                        R.color.text_gray));

                meTv.setTextColor(mContext.getResources().getColor(
                        R.color.text_gray));
                break;

            case 1:
                trafficImagview.setImageResource(R.drawable.ic_traffic_normal);
                trafficTv.setTextColor(mContext.getResources().getColor(
                        R.color.text_gray));

                mifiImagview.setImageResource(R.drawable.ic_wifi_focused);
                mifiTv.setTextColor(mContext.getResources().getColor(
                        R.color.theme_color));

                meTv.setTextColor(mContext.getResources().getColor(
                        R.color.text_gray));
                break;
            case 2:
                trafficImagview.setImageResource(R.drawable.ic_traffic_normal);
                trafficTv.setTextColor(mContext.getResources().getColor(
                        R.color.text_gray));

                mifiImagview.setImageResource(R.drawable.ic_wifi_normal);
                mifiTv.setTextColor(mContext.getResources().getColor(
                        R.color.text_gray));

                meTv.setTextColor(mContext.getResources().getColor(
                        R.color.theme_color));
                break;
        }
    }

    /**
     * which is the tab index onClick passes: 0, 1 or 2, in layout order.
     */
    public interface OnIndicateListener {
        public void onIndicate(View v, int which);
    }

    /**
     * Replaces any earlier listener; passing null makes the next tap throw.
     */
    public void setOnIndicateListener(OnIndicateListener onIndicateListener) {
        mOnIndicateListener = onIndicateListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cz_tp_traffic:
                MobclickAgent.onEvent(mContext, "DialClick");
                // The listener hears the tap before the highlight changes, so during onIndicate
                // the tabs still show the previous selection.
                mOnIndicateListener.onIndicate(v, 0);
                setIndicator(0);
                break;
            case R.id.cz_tp_mifi:
                MobclickAgent.onEvent(mContext, "ContactClick");
                mOnIndicateListener.onIndicate(v, 1);
                setIndicator(1);
                break;
            case R.id.cz_tp_me:
                /**
                 * ME 埋点
                 */
                MobclickAgent.onEvent(mContext, "MeClick");
                mOnIndicateListener.onIndicate(v, 2);
                setIndicator(2);
                break;
        }
    }
}
