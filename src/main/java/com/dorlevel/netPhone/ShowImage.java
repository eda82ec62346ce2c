/*
 * Shows one full-screen image from the splashregister layout and passes its touches to a
 * GestureDetector. Only flings are inspected: a horizontal fling longer than 120 px and faster
 * than 200 px/s in x calls onSwipeLeft or onSwipeRight, both of which have empty bodies. Every
 * gesture callback returns false.
 */
package com.dorlevel.netPhone;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralronia.R;

public class ShowImage extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener
{

	private static final int minFlingDistance = 120;// 最小滑动距离（单位像素）
	private static final int minFlingVelocity = 200;// 最小滑动速度（单位像素每秒，运算后的速度）
	GestureDetector gestureDetector = new GestureDetector(this);
	private static ImageView imageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 使用参数里的xml文件布局来创建屏幕的模板，最终返回一个view对象
		this.setContentView(R.layout.splashregister);
		imageView = (ImageView) findViewById(R.id.splash_image);

		imageView.setOnTouchListener(this);
		// Being long-clickable makes the view consume the touch stream itself, so later move and
		// up events still reach onTouch even though onDown returns false.
		imageView.setLongClickable(true);

	}

	public boolean onTouch(View v, MotionEvent event)
	{
		// 把触屏交给感应类处理
		// 返回值，return true表示屏蔽掉事件，外部onTouchEvent不会再次处理，
		// return false，交给外部事件处理
		return gestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	public void onSwipeLeft()
	{
		// 左滑动
	}

	public void onSwipeRight()
	{
		// 右滑动
	}

	/**
	 * Only x is checked. For example, a 150 px leftward move at -300 px/s calls onSwipeLeft, while
	 * a 100 px move calls neither handler.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// 向左滑动
		if (e1.getX() - e2.getX() > minFlingDistance && Math.abs(velocityX) > minFlingVelocity)
		{
			onSwipeLeft();
		}
		// 向右滑动
		if (e2.getX() - e1.getX() > minFlingDistance && Math.abs(velocityX) > minFlingVelocity)
		{
			onSwipeRight();
		}
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	public void onLongPress(MotionEvent e)
	{

	}

	public void onShowPress(MotionEvent e)
	{

	}

	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

}
