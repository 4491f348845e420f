package comb.gui;

import android.content.Context;
import android.preference.Preference;

import comb.BBClient.R;

/**
 * A plain row of the settings screens, drawn with their custom_preference layout, that acts on a
 * click.
 */
public class CustomPreference extends Preference {
	public CustomPreference(Context context) {
		super(context);
		setLayoutResource(R.layout.custom_preference);
	}
}
