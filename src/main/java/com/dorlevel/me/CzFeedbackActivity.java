/*
 * Hosts the FeedbackAPI feedback fragment inside a plain FragmentActivity and keeps itself on the
 * application's activity list while it exists.
 */
package com.dorlevel.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorlevel.application.CzApplication;
import com.gl.app.FragmentReplaceCallable;
import com.ralronia.R;

public class CzFeedbackActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cz_feedback_layout);
        // Registered here and removed in onDestroy, so the application's list stays in step with
        // this screen.
        CzApplication.getInstance().addActivity(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = FeedbackAPI.getFeedbackFragment();
        // FeedbackAPI gets a callable wrapping this activity, an open transaction and the
        // fragment; the second argument is passed as null.
        FeedbackAPI.setFeedbackFragment(new FragmentReplaceCallable(this, transaction, fragment), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Off the list of open screens, as CzBaseActivity does.
        CzApplication.getInstance().removeActivity(this);
    }
}
