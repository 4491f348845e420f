package comb.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import comb.BBClient.R;

/**
 * The player's seek bar. Its values run from the layout's minval to maxval; the thumb stands at
 * the current value and the bar is filled as far as the media is buffered (the normalized max
 * value, 1.0 until told otherwise), which the thumb cannot pass. Dragging tells the scroll
 * listener, letting go tells the change listener. Touches are ignored while it is not clickable.
 */
public class RangeSeekBar extends View {
	public interface OnRangeSeekBarChangeListener {
		void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue, int current);
	}

	public interface OnRangeSeekBarScrollListener {
		void onRangeSeekBarScrollChanged(RangeSeekBar bar, int curValue);
	}

	private final int mMinValue;
	private final int mMaxValue;
	private double mNormalizedCurrent = 0;
	private double mNormalizedMax = 1.0;
	private boolean mIsDragging = false;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener mChangeListener;
	private OnRangeSeekBarScrollListener mScrollListener;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
		mMinValue = a.getInt(R.styleable.RangeSeekBar_minval, 0);
		mMaxValue = a.getInt(R.styleable.RangeSeekBar_maxval, 100);
		a.recycle();
		setClickable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
		mChangeListener = listener;
	}

	public void setOnRangeSeekBarScrollListener(OnRangeSeekBarScrollListener listener) {
		mScrollListener = listener;
	}

	public int getSelectedCurrentValue() {
		return toValue(mNormalizedCurrent);
	}

	/** Moves the thumb (0..1), unless the user is dragging it. */
	public void setNormalizedCurrentValue(double value) {
		if (!mIsDragging) {
			mNormalizedCurrent = Math.max(0, Math.min(1, value));
			invalidate();
		}
	}

	/** How far the media is buffered (0..1). */
	public void setNormalizedMaxValue(double value) {
		mNormalizedMax = Math.max(0, Math.min(1, value));
		invalidate();
	}

	private int toValue(double normalized) {
		return (int) Math.round(mMinValue + normalized * (mMaxValue - mMinValue));
	}

	/** The thumb's radius: the track runs between the centres of the thumb at either end. */
	private float radius() {
		return getHeight() / 2f;
	}

	private float toX(double normalized) {
		return (float) (radius() + normalized * (getWidth() - 2 * radius()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || !isClickable())
			return false;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL) {
			mIsDragging = false;
			return true;
		}
		double x = (event.getX() - radius()) / (getWidth() - 2 * radius());
		mNormalizedCurrent = Math.max(0, Math.min(mNormalizedMax, x));
		invalidate();
		if (action == MotionEvent.ACTION_UP) {
			mIsDragging = false;
			if (mChangeListener != null)
				mChangeListener.onRangeSeekBarValuesChanged(this, mMinValue, toValue(mNormalizedMax), getSelectedCurrentValue());
		} else {
			mIsDragging = true;
			if (mScrollListener != null)
				mScrollListener.onRangeSeekBarScrollChanged(this, getSelectedCurrentValue());
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f, r = radius();
		mPaint.setStrokeWidth(r / 2);
		mPaint.setColor(0xFF555555);
		canvas.drawLine(toX(0), y, toX(1), y, mPaint);
		mPaint.setColor(0xFFAAAAAA);
		canvas.drawLine(toX(0), y, toX(mNormalizedMax), y, mPaint);
		mPaint.setColor(0xFF33AAFF);
		canvas.drawLine(toX(0), y, toX(mNormalizedCurrent), y, mPaint);
		canvas.drawCircle(toX(mNormalizedCurrent), y, r, mPaint);
	}
}
