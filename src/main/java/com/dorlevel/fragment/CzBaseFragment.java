/*
 * Gives subclasses a Handler and two click listeners, each built around this fragment, plus empty
 * hooks to override. Pending Handler work is dropped when the fragment is destroyed.
 */
package com.dorlevel.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gl.app.FragmentActionClickListener;
import com.gl.app.FragmentClickListener;
import com.gl.app.FragmentMessageHandler;

/**
 * 页面片段的基类, 与 CzBaseActivity 相对: 消息交给 handleMessage, 点击 (去掉连点) 交给 onViewClick / onActionClick.
 */
public abstract class CzBaseFragment extends Fragment {
	public Handler handler = new Handler(new FragmentMessageHandler(this));
	// 子类把它们设给自己的视图和操作按钮
	protected View.OnClickListener viewClickListener = new FragmentClickListener(this);
	protected View.OnClickListener actionClickListener = new FragmentActionClickListener(this);

	public void handleMessage(Message msg) {
	}

	public void onViewClick() {
	}

	public void onActionClick() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token makes removeCallbacksAndMessages drop every pending message and Runnable,
		// so none is delivered after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
