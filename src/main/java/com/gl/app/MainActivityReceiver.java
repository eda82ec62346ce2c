/*
 * Broadcast receiver that refreshes MainActivity on any intent it receives. It calls reloadData
 * first and then centerLayout.updateData, so the view reads the reloaded data.
 */
package com.gl.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlevel.netPhone.MainActivity;

public class MainActivityReceiver extends BroadcastReceiver
{
    final MainActivity activity;
    
    public MainActivityReceiver(MainActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        MainActivity.reloadData(activity);
        activity.centerLayout.updateData();
    }
}
