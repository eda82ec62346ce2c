/*
 * Callback for MainActivity whose success and failure methods do nothing, for calls whose result
 * needs no handling.
 */
package com.gl.app;

import com.dorlevel.netPhone.MainActivity;

public class MainActivityCallback extends AbstractCallback
{
    final MainActivity activity;
    
    public MainActivityCallback(MainActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onSuccess()
    {
    }
    
    @Override
    public void onFailure(String s)
    {
    }
}
