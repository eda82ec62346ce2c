/*
 * Deferred action that, when called, puts the feedback fragment into the feedback_content
 * container through the given transaction and commits it. It returns null because only the side
 * effect matters.
 */
package com.gl.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dorlevel.me.CzFeedbackActivity;
import com.ralronia.R;

import java.util.concurrent.Callable;

public class FragmentReplaceCallable implements Callable 
{
	final CzFeedbackActivity activity;
	private final FragmentTransaction transaction;
	private final Fragment feedbackFragment;
	
	public FragmentReplaceCallable(final CzFeedbackActivity activity, final FragmentTransaction ft, final Fragment fragment)
	{
		this.activity = activity;
		this.transaction = ft;
		this.feedbackFragment = fragment;
	}
	@Override
	public Object call() throws Exception 
	{
		transaction.replace(R.id.feedback_content, feedbackFragment);
		// A FragmentTransaction can be committed only once, so call() must not run twice on the
		// same instance.
		transaction.commit();
		return null;
	}
}
