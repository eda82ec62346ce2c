/*
 * Forwards each click to the fragment's onViewClick, ignoring any click that CzUtil.isDoubleClick
 * flags as a quick repeat tap.
 */
package com.gl.app;

import android.view.View;

import com.dorlevel.fragment.CzBaseFragment;

public class FragmentClickListener implements View.OnClickListener {
	final CzBaseFragment fragment;
	public FragmentClickListener(CzBaseFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		if(!CzUtil.isDoubleClick()){
			fragment.onViewClick();
		}
	}

}
