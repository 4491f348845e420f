/*
 * Shows a dialog preference for entering an ID or SSID and a password, using its own Yes and No
 * buttons from the layout instead of the system button row. The caller sets the starting text with
 * setAuthInfo and one of three modes with setAuthMode before the dialog is bound. The mode picks
 * the labels in onBindDialogView and the length and character rules that the Yes button checks. A
 * Yes that passes every check sets mSaveBoolean and dismisses the dialog, and onDialogClosed then
 * hands "id####password" to the listener stored by setOnPreferenceChangeListener. A failed check
 * leaves the dialog open and shows a message box.
 */
package comb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import comb.BBClient.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AuthConfigurationPreference extends DialogPreference implements CompoundButton.OnCheckedChangeListener {
    /**
     * Modes chosen through setAuthMode; each one sets the ID label and the validation rules used
     * by the Yes button.
     */
    public static final int WEB_MODE = 0;
    public static final int AP_MODE = 1;
    public static final int STA_MODE = 2;

    private String preferenceValue = "";
    private Context mContext;
    private TextView id_text;
    private TextView password_text;
    private EditText id_edit;
    private EditText password_edit;
    private CheckBox mShowPasswordCheckBox;
    private Button mConfCancelButton, mConfOkButton;
    /**
     * Set true only by a Yes that passes every check, and set false by the cancel button;
     * onDialogClosed reports the entered pair only when it is true.
     */
    private boolean mSaveBoolean = false;
    /**
     * The override below stores the listener here rather than in the superclass, so changes reach
     * it only through the direct call in onDialogClosed.
     */
    Preference.OnPreferenceChangeListener preferenceListener;

    private String mIdStr, mPasswordStr, mMacStr, mModelStr;
    private TextView title_text;
    private int mAuthMode;

    /**
     * Must be called with non-null strings before the dialog is bound, because onBindDialogView
     * calls trim on both.
     */
    public void setAuthInfo(String newIdStr, String newPasswordStr) {
        mIdStr = newIdStr;
        mPasswordStr = newPasswordStr;
    }

    /**
     * Takes WEB_MODE, AP_MODE or STA_MODE. Any other value leaves the layout's labels unchanged
     * and makes the Yes button do nothing, because no validation branch matches.
     */
    public void setAuthMode(int newMode) {
        mAuthMode = newMode;
    }

    public AuthConfigurationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The layout must supply the title, label, edit, checkbox and two button views that
        // onBindDialogView looks up.
        setDialogLayoutResource(R.layout.custom_auth_dialog_preference);
    }

    public AuthConfigurationPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setDialogLayoutResource(R.layout.custom_auth_dialog_preference);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a string, matching the type that is persisted.
        return (a.getString(index));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
//       system 에서 자동으로 생성해주는 button-layout을 보여주지 않도록 !!   
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }


    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        this.preferenceListener = onPreferenceChangeListener;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

        // On restore the stored string wins, with the current field as the fallback; otherwise the
        // XML default is both used and written to storage.
        if (restoreValue) {
            preferenceValue = getPersistedString(preferenceValue);
        } else {
            preferenceValue = (String) defaultValue;
            persistString(preferenceValue);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The fields are read even when nothing is reported, so the view must have been bound
        // before the dialog closes.
        String id_str = id_edit.getText().toString();
        String password_str = password_edit.getText().toString();
        // positiveResult is not consulted, because the built-in buttons are removed; the outcome
        // comes from mSaveBoolean instead. Example: ID "admin1" and password "pass12" give
        // "admin1####pass12".
        if (mSaveBoolean) {
            preferenceListener.onPreferenceChange(this, id_str + "####" + password_str);
        }
        super.onDialogClosed(positiveResult);
    }

    @Override
    public void onBindDialogView(View view) {
        title_text = (TextView) view.findViewById(R.id.wifi_login_title_text);
        id_edit = (EditText) view.findViewById(R.id.wifi_login_editId);
        password_edit = (EditText) view.findViewById(R.id.wifi_login_editPassword);
        id_text = (TextView) view.findViewById(R.id.wifi_login_id_text);
        password_text = (TextView) view.findViewById(R.id.wifi_login_password_text);
        mShowPasswordCheckBox = (CheckBox) view.findViewById(R.id.wifi_show_password_checkbox);

        // Trimmed, so stored leading or trailing spaces do not reach the fields.
        id_edit.setText(mIdStr.trim());
        password_edit.setText(mPasswordStr.trim());
        // Only AP_MODE also replaces the dialog title; the other modes keep the layout's title
        // text.
        if (mAuthMode == WEB_MODE) {
            id_text.setText("ID");
        } else if (mAuthMode == AP_MODE) {
            String wifi_auth_type_str = mContext.getString(R.string.wifi_auth_type);
            title_text.setText(wifi_auth_type_str);
            id_text.setText("SSID");
        } else if (mAuthMode == STA_MODE) {
            id_text.setText("SSID");
        }


        password_text.setText(mContext.getString(R.string.wifi_auth_password_text));

//    취소 버튼 가지고 오기         
        mConfCancelButton = (Button) view.findViewById(R.id.conf_cencel_button);
        String no_str = mContext.getString(R.string.str_no);
        mConfCancelButton.setText(no_str);
        mConfCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reassigns the values the dialog opened with and clears mSaveBoolean, so
                // onDialogClosed reports nothing.
                setAuthInfo(mIdStr, mPasswordStr);
                mSaveBoolean = false;
                AuthConfigurationPreference.this.getDialog().dismiss();
            }
        });


//    OK 버튼 가지고 오기         
        mConfOkButton = (Button) view.findViewById(R.id.conf_ok_button);
        String yes_str = mContext.getString(R.string.str_yes);
        mConfOkButton.setText(yes_str);
        mConfOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lengths below are byte counts of the text in the platform default charset,
                // and they are checked before the character rule.
                String id_str = id_edit.getText().toString();
                String passwd_str = password_edit.getText().toString();
                byte[] tmpIDData = id_str.getBytes();
                byte[] tmpPWData = passwd_str.getBytes();

                // WEB_MODE needs an ID and a password of 5 to 32 bytes each, then letters, digits,
                // '-' and '_' only. Example: ID "abc" is 3 bytes, so it stops at id_is_too_short
                // and the dialog stays open.
                if (mAuthMode == WEB_MODE) {
                    // ID Parsing
                    if (tmpIDData != null) {
                        if (tmpIDData.length < 5) {
                            alert_ok_dialog(mContext.getString(R.string.id_is_too_short));
                        } else if (tmpIDData.length > 32) {
                            alert_ok_dialog(mContext.getString(R.string.id_is_too_long));
                        } else {
                            // Password Parsing
                            if (tmpPWData != null) {
                                if (tmpPWData.length < 5) {
                                    alert_ok_dialog(mContext.getString(R.string.pw_is_too_short));
                                } else if (tmpPWData.length > 32) {
                                    alert_ok_dialog(mContext.getString(R.string.pw_is_too_long));
                                } else {

                                    if (!check_valid_auth_string(id_str)) {
                                        alert_ok_dialog(mContext.getString(R.string.id_character_is_invalid));
                                    } else if (!check_valid_auth_string(passwd_str)) {
                                        alert_ok_dialog(mContext.getString(R.string.pw_character_is_invalid));
                                    } else {
                                        mSaveBoolean = true;
                                        getDialog().dismiss();
                                    }
                                }
                            } else // pw null
                            {
                                alert_ok_dialog(mContext.getString(R.string.pw_is_empty));
                            }
                        }
                    } else // id null
                    {
                        alert_ok_dialog(mContext.getString(R.string.id_is_empty));
                    }
                } else if (mAuthMode == AP_MODE) {
                    if (tmpIDData != null) {
                        if (tmpIDData.length > 32) {
                            alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
                        } else if ((tmpIDData.length < 5) && (tmpIDData.length > 0)) {
                            alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
                        } else {
                            if (tmpPWData != null) {
                                if (tmpPWData.length != 8) {
                                    alert_ok_dialog(mContext.getString(R.string.pw_is_wrong));
                                } else {

                                    // The character rule is applied to the SSID only when it is
                                    // non-empty, keeping the empty SSID allowed above.
                                    if (tmpIDData.length != 0 && !check_valid_auth_string(id_str)) {
                                        alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
                                    } else if (!check_valid_auth_string(passwd_str)) {
                                        alert_ok_dialog(mContext.getString(R.string.pw_is_wrong));
                                    } else {
                                        mSaveBoolean = true;
                                        getDialog().dismiss();
                                    }
                                }
                            } else // pw null
                            {
                                alert_ok_dialog(mContext.getString(R.string.pw_is_wrong));
                            }
                        }
                    } else {
                        alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
                    }

                } else if (mAuthMode == STA_MODE) {
                    // ID Parsing
                    if (tmpIDData != null) {
                        if (tmpIDData.length < 5) {
                            alert_ok_dialog(mContext.getString(R.string.ssid_is_5_limit));
                        } else if (tmpIDData.length > 32) {
                            alert_ok_dialog(mContext.getString(R.string.ssid_is_too_long));
                        } else {
                            // Password Parsing
                            if (tmpPWData != null) {
                                if (tmpPWData.length < 8) {
                                    alert_ok_dialog(mContext.getString(R.string.pw_is_too_short));
                                } else if (tmpPWData.length > 32) {
                                    alert_ok_dialog(mContext.getString(R.string.pw_is_too_long));
                                } else {

                                    if (!check_valid_auth_string(id_str)) {
                                        alert_ok_dialog(mContext.getString(R.string.id_character_is_invalid));
                                    } else if (!check_valid_auth_string(passwd_str)) {
                                        alert_ok_dialog(mContext.getString(R.string.pw_character_is_invalid));
                                    } else {
                                        mSaveBoolean = true;
                                        getDialog().dismiss();
                                    }
                                }
                            } else // pw null
                            {
                                alert_ok_dialog(mContext.getString(R.string.pw_is_empty));
                            }
                        }
                    } else // id null
                    {
                        alert_ok_dialog(mContext.getString(R.string.ssid_is_empty));
                    }
                }
            }
        });

//    체크 박스 가지고 오기         
        mShowPasswordCheckBox.setOnCheckedChangeListener(this);

        super.onBindDialogView(view);
    }

    private String getString(int mAuthMode2) {
        return null;
    }

    // Only letters, digits, '-' and '_' are allowed
    private boolean check_valid_auth_string(String auth_str) {
        // find() succeeds on any character outside the allowed set, so the string passes only when
        // no such character is found, and an empty string passes. Example: "my-ap_1" passes, but
        // "my ap" fails on the space. Upper-casing first does not change the result, since both
        // cases are allowed.
        Pattern p;
        String strKeyword = auth_str;

        String strKeywordU = strKeyword.toUpperCase();

        p = Pattern.compile(".*[^-_a-zA-Z0-9].*");
        Matcher m = p.matcher(strKeywordU);

        if (!m.find()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Shows a separate message box over the open entry dialog. Both its Yes button and cancelling
     * just close the box, leaving the entry dialog open for correction.
     */
    public void alert_ok_dialog(String title) {
        String title_string = title;


        AlertDialog.Builder alt_bld = new AlertDialog.Builder(getContext());
        alt_bld.setMessage(title_string)
                .setCancelable(true)
                .setPositiveButton(mContext.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'Yes' Button
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = alt_bld.create();
        // Icon for AlertDialog
        alert.setIcon(R.drawable.dinfo);

        alert.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked restores masked password input.
        if (isChecked == true) {
            password_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

    }


}
