/*
 * Keeps an on/off flag and one drawable id for each state. Any change to the flag or to either id
 * re-applies the image for the current state at once.
 */
package comb.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton that is on or off and shows the image given for that state.
 */
public class ToggleImageButton extends ImageButton {
	private boolean mOn = false;
	private int mOnImage = 0;
	private int mOffImage = 0;

	public ToggleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnButton(int drawableId) {
		mOnImage = drawableId;
		showState();
	}

	public void setOffButton(int drawableId) {
		mOffImage = drawableId;
		showState();
	}

	public void setOn(boolean on) {
		mOn = on;
		showState();
	}

	public boolean isOn() {
		return mOn;
	}

	public void toggle() {
		setOn(!mOn);
	}

	private void showState() {
		// An id of 0 means no image was given for that state, so the button keeps whatever it
		// showed before.
		int image = mOn ? mOnImage : mOffImage;
		if (image != 0)
			setImageResource(image);
	}
}
