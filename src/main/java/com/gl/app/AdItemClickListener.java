/*
 * Click listener that AdManager.showFirstAd puts on its image view; it forwards the stored ad to
 * handleClick, with no login check.
 */
package com.gl.app;

import android.content.Context;
import android.view.View;

import com.dorlevel.item.CzAdConfigItem;

class AdItemClickListener implements View.OnClickListener {
  final AdManager manager;
  private final CzAdConfigItem item;
  private final Context context;
  AdItemClickListener(AdManager manager, CzAdConfigItem item, Context context) {
    this.manager = manager;
    this.item = item;
    this.context = context;
  }
  @Override
  public void onClick(View v) {
    manager.handleClick(item,context);
  }
}
