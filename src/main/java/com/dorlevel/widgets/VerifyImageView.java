package com.dorlevel.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * Slider puzzle picture: the image shows a dark puzzle-shaped gap at a random place, and a piece
 * cut from the same place moves along the gap's row as the slider moves. testPuzzle passes when
 * the piece covers the gap within a small tolerance.
 */
public class VerifyImageView extends ImageView {

	public interface onPuzzleListener {
		void onSuccess();

		void onFail();
	}

	private onPuzzleListener puzzleListener;
	private final Random random = new Random();
	private final Path piecePath = new Path();
	private final Paint gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Bitmap snapshot;
	private float pieceSize;
	private float knobRadius;
	private float gapX;
	private float gapY;
	private float moveDistance = 0;
	private boolean needNewGap = true;

	public VerifyImageView(Context context) {
		super(context);
		init();
	}

	public VerifyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		gapPaint.setColor(Color.argb(150, 0, 0, 0));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setPuzzleListener(onPuzzleListener listener) {
		this.puzzleListener = listener;
	}

	/**
	 * New gap position, piece back at the left edge.
	 */
	public void reSet() {
		needNewGap = true;
		moveDistance = 0;
		invalidate();
	}

	/**
	 * Piece travel per slider step, so that the slider's end puts the piece at the right edge.
	 */
	public float getAverageDistance(int seekBarMax) {
		if (seekBarMax <= 0) {
			return 0;
		}
		return getMaxDistance() / seekBarMax;
	}

	/**
	 * Sets the piece's offset from the left edge, in px.
	 */
	public void setUnitMoveDistance(float distance) {
		moveDistance = Math.max(0, Math.min(distance, getMaxDistance()));
		invalidate();
	}

	public void testPuzzle() {
		if (puzzleListener == null) {
			return;
		}
		// 误差在拼图块六分之一以内算通过
		if (Math.abs(moveDistance - gapX) <= pieceSize / 6) {
			puzzleListener.onSuccess();
		} else {
			puzzleListener.onFail();
		}
	}

	private float getMaxDistance() {
		return Math.max(0, getWidth() - pieceSize - knobRadius);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		clearSnapshot();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		clearSnapshot();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clearSnapshot();
		needNewGap = true;
	}

	private void clearSnapshot() {
		if (snapshot != null) {
			snapshot.recycle();
			snapshot = null;
		}
	}

	private void newGap() {
		int w = getWidth();
		int h = getHeight();
		pieceSize = Math.min(w, h) / 4f;
		knobRadius = pieceSize / 6;
		// 缺口放在右侧，与起点拉开距离
		float minX = pieceSize + knobRadius;
		float maxX = getMaxDistance();
		gapX = maxX > minX ? minX + random.nextFloat() * (maxX - minX) : maxX;
		gapY = random.nextFloat() * Math.max(0, h - pieceSize);
		piecePath.reset();
		piecePath.addRect(0, 0, pieceSize, pieceSize, Path.Direction.CW);
		piecePath.addCircle(pieceSize, pieceSize / 2, knobRadius, Path.Direction.CW);
		needNewGap = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0 || getDrawable() == null) {
			return;
		}
		if (needNewGap) {
			newGap();
		}
		if (snapshot == null) {
			snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			super.onDraw(new Canvas(snapshot));
		}
		// 缺口
		canvas.save();
		canvas.translate(gapX, gapY);
		canvas.drawPath(piecePath, gapPaint);
		canvas.restore();
		// 拼图块：取缺口处的图像，画在滑动位置
		canvas.save();
		canvas.translate(moveDistance, gapY);
		canvas.clipPath(piecePath);
		canvas.drawBitmap(snapshot, -gapX, -gapY, null);
		canvas.restore();
		canvas.save();
		canvas.translate(moveDistance, gapY);
		canvas.drawPath(piecePath, borderPaint);
		canvas.restore();
	}
}
