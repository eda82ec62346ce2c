/*
 * QbSdk pre-init callback whose only effect is logging the view-init result; core-init completion
 * is ignored.
 */
package com.gl.app;

import android.util.Log;

import com.dorlevel.service.CzCoreService;
import com.tencent.smtt.sdk.QbSdk;

public class QbInitCallback implements QbSdk.PreInitCallback{
    final CzCoreService service;
    public QbInitCallback(CzCoreService service) {
        this.service = service;
    }
    @Override
    public void onCoreInitFinished() {

    }
    @Override
    public void onViewInitFinished(boolean b) {
        Log.d("app", " onViewInitFinished is " + b);

    }
}
