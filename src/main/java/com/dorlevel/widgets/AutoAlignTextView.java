/*
 * Shrinks a single-line text view's font until its text fits the view's padded width and height,
 * with a floor of 8 pixels. Both a text change and a size change call refitText, which measures
 * with a private paint copy and then applies the size it finds. Each refit restarts from the text
 * size the view had when it was constructed. Only the constructor that takes attributes forces one
 * line.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 重写此TextView主用于在TextView内容过多时缩小字体显示
 */
public class AutoAlignTextView extends TextView {

    // 画笔
    private Paint mTextPaint;
    // 文本最大最小值范围
    private float mMaxTextSize;
    /**
     * Lower bound in pixels: refitText stops shrinking here even if the text still overflows.
     */
    private float mMinTextSize = 8;

    public AutoAlignTextView(Context context) {
        super(context);
        initialise();
    }

    public AutoAlignTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setLines(1);
        initialise();

    }

    private void initialise() {
        mTextPaint = new TextPaint();
        // Copying the view's paint lets trial sizes be measured without changing the paint the
        // view draws with.
        mTextPaint.set(this.getPaint());
        // Runs after the superclass constructor, so this holds the size from XML attributes or the
        // default, and every later refit starts from it.
        mMaxTextSize = this.getTextSize();
    }

    /**
     * @param text      变化以后的内容
     * @param start     Start offset of the text that has just changed
     * @param before    Number of chars before the changes
     * @param after     Number of chars after the changes
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int before,int after) {
        // Before the first layout getHeight() is 0, so refitText does nothing; onSizeChanged does
        // the first real fit.
        refitText(text.toString(), this.getHeight());
        super.onTextChanged(text, start, before, after);
    }

    /**
     * 内容变化时重新调整字体大小
     */
    private void refitText(String text, int size) {

        if (size > 0) {
            int textHeight = size - this.getPaddingTop() - this.getPaddingBottom();
            int textWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            // Steps down 1 pixel at a time, for example from 40 to 30 until both the line height
            // and the measured width fit.
            float textSize = mMaxTextSize;
            mTextPaint.setTextSize(textSize);
            // descent:从 baseline -> 下行线（最大）    ascent:从 baseline -> 上行线（最大）
            while (mTextPaint.descent() - mTextPaint.ascent() > textHeight
                    || mTextPaint.measureText(text) > textWidth) {
                textSize--;
                // 如果超出范围直接赋值最小值
                if (textSize <= mMinTextSize) {
                    textSize = mMinTextSize;
                    break;
                }
                mTextPaint.setTextSize(textSize);
            }

            // setTextSize(float) reads its argument as sp, so the pixel size is converted; at
            // scaledDensity 3, 24 pixels become 8 sp, which renders as 24 pixels again.
            this.setTextSize(px2sp(this.getContext(), textSize));
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (w != oldw || h != oldh) {
            // Passes the new height because getHeight() may not reflect it yet inside this
            // callback.
            this.refitText(this.getText().toString(), h);
        }

    }

    public static float px2sp(Context context, float pxSize) {
        return pxSize / context.getResources().getDisplayMetrics().scaledDensity;
    }

}
