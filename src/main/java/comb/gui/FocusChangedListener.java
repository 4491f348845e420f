/*
 * Callback that receives a view and whether it now has focus.
 */
package comb.gui;

import android.view.View;

public interface FocusChangedListener {
	public void onFocusChange(View pView, boolean pbHasFocus);
}
