package comb.gui;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * The settings screens' check box row: a CheckBoxPreference.
 */
public class BBCheckBoxPreference extends CheckBoxPreference {
	public BBCheckBoxPreference(Context context) {
		super(context);
	}

	public BBCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
