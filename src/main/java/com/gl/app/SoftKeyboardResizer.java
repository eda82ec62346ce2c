/*
 * Resizes an activity's root content view to fit above the soft keyboard. The constructor finds
 * the first child of android.R.id.content and registers a global-layout listener on it. Each
 * layout pass calls adjustLayout, which compares the visible window height with the root height.
 * It then sets the child's layout height to either the visible part or the full root.
 * setContentView must have run before attach, or the content child is missing.
 */
package com.gl.app;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Activity 的根布局高度适应软键盘高度变化
 */
public class SoftKeyboardResizer {

    private FrameLayout.LayoutParams contentParams;
    /**
     * Starts at 0, so the first layout pass always sets a height.
     */
    private int previousVisibleHeight;
    private Activity activity;
    private View contentView;

    private int statusBarHeight;

    /**
     * 当前 Activity 附加resizer，自动调整根布局高度
     *
     * @param activity 当前 Activity
     */
    public static void attach(Activity activity) {
        // The new instance stays reachable only through the layout listener it registers.
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity activity) {
        this.activity = activity;

        // The content child's layout params must be FrameLayout params for the cast at the end of
        // the constructor.
        FrameLayout contentContainer = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = contentContainer.getChildAt(0);

        statusBarHeight = getStatusBarHeight();

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new SoftKeyboardLayoutListener(this));
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    final void adjustLayout() {
        int currentVisibleHeight = getVisibleHeight();
        if (currentVisibleHeight != previousVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int bodyHeight = rootViewHeight - currentVisibleHeight;
            // More than a quarter of the root hidden is treated as a keyboard. With root 1920 and
            // visible 1000, 920 is hidden and exceeds 480, so the height becomes 1000. With
            // visible 1920 nothing is hidden and the height is 1920.
            if (bodyHeight > (rootViewHeight / 4)) {
                contentParams.height = rootViewHeight - bodyHeight;
            } else {
                contentParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            previousVisibleHeight = currentVisibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // The visible frame's top sits below the status bar, so its height is added back to
        // compare against the full root height.
        return (rect.bottom - rect.top) + statusBarHeight;
    }

    private int getStatusBarHeight() {
        int result = 0;
        try {
            // Looks up the platform's internal status bar dimension by reflection. Any failure
            // leaves the height at 0.
            Class dimenClass = Class.forName("com.android.internal.R$dimen");
            Object object = dimenClass.newInstance();
            int id = Integer.parseInt(dimenClass.getField("status_bar_height").get(object).toString());
            result = activity.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
