/*
 * Draws a preference row holding one button inflated from R.layout.one_button_preference and
 * forwards each button click to a listener set by the caller.
 */
package comb.gui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import comb.BBClient.R;

public class ButtonPreference extends Preference implements View.OnClickListener {
    private Button mButtonDownload;
    /**
     * Applied only when the view is created, so setText must be called before onCreateView for the
     * label to show.
     */
    private String mButtonText;
    private Context mContext;
    private PreferenceOneButtonClickListener mPreferenceOneButtonClickListener;

    public ButtonPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public ButtonPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonPreference(Context context) {
        this(context, null);
    }


    public void setText(String textStr) {
        mButtonText = textStr;
    }

    /**
     * Must be set before the button can be pressed, because onClick calls it without a null check.
     */
    public void setPreferenceOneButtonClickListener(PreferenceOneButtonClickListener tmpListener) {
        this.mPreferenceOneButtonClickListener = tmpListener;
    }


    protected View onCreateView(ViewGroup parent) {

        // A new row is inflated on each call, so the button field points at the most recently
        // created one.
        LayoutInflater mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.one_button_preference, parent, false);

        mButtonDownload = (Button) layout.findViewById(R.id.OnePreferenceButton);
        mButtonDownload.setOnClickListener(this);
        mButtonDownload.setText(mButtonText);


        return layout;

    }


    public void onClick(View paramView) {
        Toast.makeText(this.mContext, "you click me", Toast.LENGTH_SHORT);
        // The clicked button view is passed to the listener.
        mPreferenceOneButtonClickListener.onOneButtonClick(paramView);
    }
}
