/*
 * Records an analytics event whenever the auto-update switch changes, then stores the new checked
 * state under the "jkey_open_autoupdate" preference.
 */
package com.gl.app;

import android.widget.CompoundButton;

import com.dorlevel.set.CzSetActivity;
import com.umeng.analytics.MobclickAgent;

public class AutoUpdateCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CzSetActivity activity;
    public AutoUpdateCheckListener(CzSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The event is logged before the preference is written, for both on and off.
        MobclickAgent.onEvent(CzSetActivity.getActivity(activity), "ME_AUTOUPDATE_SET");
        if (isChecked) {
            AppPrefs.putBoolean("jkey_open_autoupdate", true);
            return;
        }
        AppPrefs.putBoolean("jkey_open_autoupdate", false);
        return;
    }
}
