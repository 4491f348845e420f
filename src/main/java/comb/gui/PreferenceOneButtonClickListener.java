package comb.gui;

import android.view.View;

/**
 * Receives the click on the button of a ButtonPreference.
 */
public interface PreferenceOneButtonClickListener {
	public void onOneButtonClick(View view);
}
