/*
 * Global-layout listener that reruns SoftKeyboardResizer.adjustLayout on every layout pass of the
 * watched view tree.
 */
package com.gl.app;

import android.view.ViewTreeObserver;

class SoftKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SoftKeyboardResizer resizer;
    SoftKeyboardLayoutListener(SoftKeyboardResizer resizer) {
        this.resizer = resizer;
    }
    @Override
    public void onGlobalLayout() {
        resizer.adjustLayout();
    }
}
