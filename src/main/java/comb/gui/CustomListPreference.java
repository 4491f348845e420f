/*
 * Shows a list preference whose dialog rows are drawn by a radio-button adapter that marks the row
 * at mCurrentSelectedIndex. Without the Yes/No option, a tap reports the row's entry value to the
 * listener, stores the row and closes the dialog. With the option, each tap stores its row at once
 * and only redraws the list; Yes then reports the current row, and No restores the row held in
 * mOrgSelected. The setValueIndex override keeps mCurrentSelectedIndex matched to each stored
 * index, and both the adapter and the Yes handler read it.
 */
package comb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import comb.BBClient.R;

import java.util.ArrayList;
import java.util.List;

public class CustomListPreference extends ListPreference implements DialogInterface.OnClickListener {
    public static final String LANGUAGE_KR = "KR";
    public static final String LANGUAGE_UK = "UK";
    public static final String LANGUAGE_US = "US";

    private Context mContext = null;
    private CustomListAdapter mCustomListAdapter;
    private Preference.OnPreferenceChangeListener preferenceListener = null;
    /**
     * Stays -1 until setValueIndex runs. The adapter checks the radio only for this row, and Yes
     * reports this row's entry value.
     */
    private int mCurrentSelectedIndex = -1;
    /**
     * Set only by the three-argument constructor; when true, onBindView colors the title and
     * summary white.
     */
    private boolean mSpecialType = false;

    /**
     * Set only by the three-argument constructor; chooses between tap-to-commit and Yes/No
     * confirmation when the dialog builder is prepared.
     */
    private boolean mShow_OkButton = false;

    /**
     * Selection before the first tap in Yes/No mode, restored on No; -1 means not yet recorded in
     * this opening of the dialog.
     */
    private int mOrgSelected = -1;

    public CustomListPreference(Context context) {
        super(context);
        this.mContext = context;
    }

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CustomListPreference(Context context, boolean spacialTyp, boolean ok_button) {
        super(context);
        this.mContext = context;
        mSpecialType = spacialTyp;
        mShow_OkButton = ok_button;
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Runs after the base binding, so the white color overrides the default styling.
        if (mSpecialType) {
            TextView titleView = (TextView) view.findViewById(android.R.id.title);
            titleView.setTextColor(Color.WHITE);

            TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
            summaryView.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // A new adapter is built from the current entries each time the dialog opens.
        mCustomListAdapter = new CustomListAdapter(getContext(), R.layout.custom_list_view_row_layout, getEntriesList());

        if (!mShow_OkButton) {
            builder.setAdapter(mCustomListAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("yViewer", "click item : " + which);
                    // The listener's return value is ignored, and the row is stored whatever it
                    // answers. The listener must be set before a tap.
                    preferenceListener.onPreferenceChange(CustomListPreference.this, getEntryValues()[which].toString());
                    setValueIndex(which);
                    dialog.dismiss();
                }
            });
        } // ok / cancel 버튼 보여야 할때..			
        else {
            builder.setAdapter(mCustomListAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("yViewer", "click item : " + which);

                    // Records the starting row only on the first tap of this opening, so later
                    // taps do not overwrite it. Example: with the value at row 1, taps on row 3
                    // and then row 0 keep mOrgSelected at 1, while rows 3 and 0 are stored in
                    // turn.
                    if (mOrgSelected == -1)
                        mOrgSelected = mCurrentSelectedIndex;


                    setValueIndex(which);

                    // Redraws the rows so the radio moves to the tapped row, while the dialog
                    // stays open.
                    mCustomListAdapter.notifyDataSetChanged();

                }
            });

            System.out.println(this.getEntry() + " " + this.getEntries()[0]);

            builder.setPositiveButton(mContext.getString(R.string.str_yes), this);
            builder.setNegativeButton(mContext.getString(R.string.str_no), this);

        }


    }


    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {

            // Reports the entry value of the last stored row, which is row 0 after the taps in the
            // example above.
            preferenceListener.onPreferenceChange(CustomListPreference.this, getEntryValues()[mCurrentSelectedIndex].toString());
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {


            // No puts back the stored value too, since each tap stored its row.
            if (mOrgSelected != -1)
                setValueIndex(mOrgSelected);

        }
        // Cleared after either button so that the next opening records a fresh starting row.
        mOrgSelected = -1;
    }


    @Override
    public void setValueIndex(int index) {
        // Every index change made through this method updates mCurrentSelectedIndex, so the radios
        // and the Yes report follow it.
        super.setValueIndex(index);
        mCurrentSelectedIndex = index;
    }


    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        // Stored here instead of in the superclass, so changes are reported only by the direct
        // calls in this class.
        this.preferenceListener = onPreferenceChangeListener;
    }

    /**
     * Copies the entries as strings for the adapter; the row order matches the getEntryValues
     * indexes.
     */
    private ArrayList<String> getEntriesList() {
        ArrayList<String> list = new ArrayList<String>();
        for (CharSequence name : this.getEntries()) {
            list.add(name.toString());
        }

        return list;
    }


    private class CustomListAdapter extends ArrayAdapter<String> {
        public CustomListAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row name is read from getEntries by position, not from the adapter's copy.
            final String name = (String) CustomListPreference.this.getEntries()[position];

            // A new row is inflated and its views are kept in a ViewHolder tag, while a recycled
            // row reuses them. Both paths set the text and re-check the radio against
            // mCurrentSelectedIndex, because a recycled row may still carry an old check.
            if (convertView == null) {
                convertView = vi.inflate(R.layout.custom_list_view_row_layout, null);
                TextView nameView = (TextView) convertView.findViewById(R.id.name);
                RadioButton tmp_radio = (RadioButton) convertView.findViewById(R.id.radio);
                ViewHolder tmp_holder = new ViewHolder();
                tmp_holder.radio = tmp_radio;
                tmp_holder.label = nameView;
                convertView.setTag(tmp_holder);
                nameView.setText(name);

                if (position == mCurrentSelectedIndex) {
                    tmp_radio.setChecked(true);
                } else {
                    tmp_radio.setChecked(false);
                }

            } else {
                ViewHolder tmp_holder = (ViewHolder) convertView.getTag();
                TextView nameView = tmp_holder.label;
                RadioButton tmp_radio = tmp_holder.radio;
                nameView.setText(name);

                if (position == mCurrentSelectedIndex) {
                    tmp_radio.setChecked(true);
                } else {
                    tmp_radio.setChecked(false);
                }

            }


            return convertView;
        }

    }

    /**
     * Caches the label and radio of an inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView label;
        RadioButton radio;
    }

}
