/*
 * Runs the profile sign-up in three stages on one activity: a splash layout, a terms dialog, and a
 * form whose buttons start a background post to the server. Tapping the splash opens the dialog.
 * Agreeing swaps in the form layout and wires its four buttons to this same onClick, so one method
 * handles every stage by view id. The upload and fix buttons check the fields and then start
 * SendTask, which posts them as a form; the server's one-word answer picks the toast, and only
 * "OK" closes the activity.
 */
package comb.android.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import comb.android.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The user's profile on the maker's server. After a front page and the terms, which the user must
 * agree to, the user gives a name, a telephone number and a passcode typed twice, and uploads them;
 * or changes the name of the profile kept under that telephone number, given its passcode.
 * The server answers OK, EXIST (upload of a telephone number it holds) or AUTH (no such profile).
 */
public class ProfileActivity extends Activity implements View.OnClickListener
{
	public static final String PROFILE_URL = "http://www.vendor.example/app_folder/profile_upload.asp";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_profile_splash_main);
		// Only the splash gets a listener here; the form's buttons exist only once the agree
		// button has swapped layouts, so they are wired there.
		findViewById(R.id.intro_vertical_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.intro_vertical_layout)
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.righttitle)
			.setView(getLayoutInflater().inflate(R.layout.help_vertical_dialog, null))
			.setPositiveButton(R.string.doagree, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setContentView(R.layout.help_main);
					// The two cancel buttons fall through to the final else branch of onClick,
					// which closes the activity.
					int[] buttons = { R.id.ok_button, R.id.cancel_button, R.id.fix_button, R.id.fix_cancel_button };
					for (int b : buttons)
						findViewById(b).setOnClickListener(ProfileActivity.this);
				}
			})
			.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
		}
		else if (id == R.id.ok_button || id == R.id.fix_button)
		{
			String tel = text(R.id.text_tel_edit);
			String pass = text(R.id.text_passcode_edit);
			// Checks run in order: telephone, passcode, then a match with the repeat field. The
			// name may be empty, and it is read only when every check passes.
			if (tel.length() == 0)
				toast(R.string.telephone_field_empty);
			else if (pass.length() == 0)
				toast(R.string.pass_field_empty);
			else if (!pass.equals(text(R.id.text_passcode_edit2)))
				toast(R.string.invalid_passcode);
			else
				new SendTask(id == R.id.fix_button).execute(text(R.id.text_name_edit), tel, pass);
		}
		else
		{
			finish();
		}
	}

	private String text(int id)
	{
		// Trimming means a field holding only spaces counts as empty in the checks above.
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private void toast(int id)
	{
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Takes the name, telephone and passcode in that order. It yields the server's trimmed answer,
	 * or null for any failure.
	 */
	private class SendTask extends AsyncTask<String, Void, String>
	{
		private final boolean mFix;
		private ProgressDialog mProgress;

		SendTask(boolean fix)
		{
			mFix = fix;
		}

		@Override
		protected void onPreExecute()
		{
			mProgress = ProgressDialog.show(ProfileActivity.this, null, getString(R.string.uploading));
		}

		@Override
		protected String doInBackground(String... p)
		{
			try {
				// Each value is URL-encoded, so a name "a b" is sent as "name=a+b". The mode field
				// tells the server whether to add a profile or rename one.
				String form = "mode=" + (mFix ? "fix" : "upload") + "&name=" + URLEncoder.encode(p[0], "UTF-8")
						+ "&tel=" + URLEncoder.encode(p[1], "UTF-8") + "&passcode=" + URLEncoder.encode(p[2], "UTF-8");
				HttpURLConnection conn = (HttpURLConnection) new URL(PROFILE_URL).openConnection();
				// A connect or read that takes longer than six seconds throws; the catch returns
				// null, which shows the fail toast.
				conn.setConnectTimeout(6000);
				conn.setReadTimeout(6000);
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
				// Any status other than 200 is treated the same as a network failure.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = conn.getInputStream();
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int n;
					while ((n = in.read(buffer)) != -1)
						bytes.write(buffer, 0, n);
					// Trimming lets an answer that ends with a newline still match "OK", "EXIST"
					// or "AUTH".
					return bytes.toString("UTF-8").trim();
				} finally {
					in.close();
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String answer)
		{
			mProgress.dismiss();
			// Comparing from the literal side keeps a null answer on the fail path. Only success
			// finishes the activity; on any other answer the form stays open for another try.
			if ("OK".equals(answer)) {
				toast(mFix ? R.string.fix_success : R.string.upload_success);
				finish();
			}
			else if ("EXIST".equals(answer))
				toast(R.string.no_permission);
			else if ("AUTH".equals(answer))
				toast(R.string.auth_fail);
			else
				toast(mFix ? R.string.fix_fail : R.string.upload_fail);
		}
	}
}
