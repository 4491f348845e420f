/*
 * Shrinks the text in one-pixel steps from the size the view was created with until its measured
 * width fits inside the padding, but never below a third of that size. The fit runs when the text
 * changes and when the width changes, and it always starts again from the full size.
 */
package comb.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, down to a third of its size, until it fits its width.
 */
public class AutoFitTextView extends TextView {
	private float mMaxTextSize;

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = getTextSize();
	}

	private void fitText(String text, int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0, so nothing is fitted yet; onSizeChanged fits the text once
		// a width is known.
		if (available <= 0)
			return;
		// Measuring is done on a copy, so the trial sizes never touch the view's own paint. For
		// example, a full size of 30px can shrink only as far as 10px.
		Paint paint = new Paint(getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size);
		while (size > mMaxTextSize / 3 && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		fitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw)
			fitText(getText().toString(), w);
	}
}
