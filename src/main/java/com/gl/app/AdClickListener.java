/*
 * Sends an ad click to the link "3013" when the user is not logged in. Otherwise it records an
 * analytics event keyed by the current ad position, then lets AdManager.handleClick open the ad.
 */
package com.gl.app;

import android.content.Context;
import android.view.View;

import com.dorlevel.item.CzAdConfigItem;
import com.umeng.analytics.MobclickAgent;

class AdClickListener implements View.OnClickListener {
  final AdManager manager;
  private final Context context;
  private final CzAdConfigItem item;
  AdClickListener(AdManager manager,Context context,CzAdConfigItem item) {
    this.manager = manager;
    this.context = context;
    this.item = item;
  }
  @Override
  public void onClick(View v){
    if (!CzUtil.isLoggedIn()) {
      CzUtil.openLink(context, "3013", null);
      return;
    }
    // adPosition is the static value last set by AdManager.withPosition. Any position other than
    // these two records no event but still opens the ad.
    if ("REGISTER".equals(AdManager.adPosition)) {
      MobclickAgent.onEvent(context, "adJump_register");
    } else if ("RECHARGE".equals(AdManager.adPosition)) {
      MobclickAgent.onEvent(context, "adJump_recharge");
    }
    manager.handleClick(item,context);
  }
}
