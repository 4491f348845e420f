/*
 * Builds a new PopupWindow from the item list each time show is called and lays the items into
 * table rows, with the number per row chosen by the current orientation. A tap on an item first
 * hides the menu, when that is set, and then passes the item to the listener. mPopupWindow is null
 * whenever the menu is hidden, and isShowing, hide and setMenuItems all rely on that.
 */
package comb.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import comb.BBClient.R;

import java.util.ArrayList;

/**
 * A pop-up at the bottom of the screen holding a table of menu items (layout custom_menu, one
 * custom_menu_item each), so many in a line as the orientation allows. A tap on an item goes to
 * the listener.
 */
public class CustomMenu {
	public interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private Context mContext;
	private OnMenuItemSelectedListener mListener;
	private LayoutInflater mLayoutInflater;
	private PopupWindow mPopupWindow = null;
	private ArrayList<CustomMenuItem> mMenuItems = new ArrayList<CustomMenuItem>();
	private boolean mHideOnSelect = true;
	private int mItemsPerLinePortrait = 3;
	private int mItemsPerLineLandscape = 6;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		mContext = context;
		mListener = listener;
		mLayoutInflater = inflater;
	}

	public void setHideOnSelect(boolean hide) {
		mHideOnSelect = hide;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		mItemsPerLinePortrait = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		mItemsPerLineLandscape = count;
	}

	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	public void hide() {
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
		// Clearing the field lets the next show build a fresh window from the current items and
		// orientation.
		mPopupWindow = null;
	}

	/** The items can't change while the menu shows. */
	public void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
		// Changing the items is refused while the menu shows, because the open pop-up was built
		// from the old list.
		if (isShowing())
			throw new Exception("The menu's items can't change while it shows.");
		mMenuItems = items;
	}

	public void show(View anchor) {
		// With no items nothing is shown, and mPopupWindow stays null.
		if (isShowing() || mMenuItems.isEmpty())
			return;
		View menu = mLayoutInflater.inflate(R.layout.custom_menu, null);
		TableLayout table = (TableLayout) menu.findViewById(R.id.custom_menu_table);
		boolean landscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The row width is chosen when the menu is shown; rotating the screen while it shows does
		// not lay the items out again.
		int perLine = landscape ? mItemsPerLineLandscape : mItemsPerLinePortrait;
		TableRow row = null;
		for (int i = 0; i < mMenuItems.size(); i++) {
			// A new row starts every perLine items. For example, seven items in portrait with
			// three per row give rows of 3, 3 and 1.
			if (i % perLine == 0) {
				row = new TableRow(mContext);
				table.addView(row);
			}
			final CustomMenuItem item = mMenuItems.get(i);
			// The row is passed only so the item takes a row's layout parameters; it is not
			// attached here but added below.
			View itemView = mLayoutInflater.inflate(R.layout.custom_menu_item, row, false);
			((TextView) itemView.findViewById(R.id.custom_menu_item_caption)).setText(item.getCaption());
			((ImageView) itemView.findViewById(R.id.custom_menu_item_icon)).setImageResource(item.getImageResourceId());
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Hiding comes before the callback, so a listener that calls show again gets a
					// newly built menu.
					if (mHideOnSelect)
						hide();
					mListener.MenuItemSelectedEvent(item);
				}
			});
			row.addView(itemView);
		}
		mPopupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// The anchor's window is where the pop-up attaches; the pop-up itself sits at the bottom
		// of the screen with no offset.
		mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
