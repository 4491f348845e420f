/*
 * Lists one folder of recordings at a time, on the phone's storage or on the SD card, and lets the
 * user browse, play, filter, copy, move, back up and delete them. ListUpdate does the listing: it
 * asks the FileManager passed in for the current folder, fills four parallel lists (path, name,
 * type, size) that the adapter and the click handlers read by position, and updates the path
 * label. A file operation either reserves paths in FileManager and enables paste, or runs at once
 * on a ProgressThread that reports through uiHander, which closes the progress dialog and reloads
 * the list. The results of the child screens arrive in onActivityResult, which routes them to
 * these same steps.
 */
package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The recordings on the phone (storage_type 0, layout internal_main) or on the SD card (1, sd_main),
 * listed through the FileManager that the home screen passes in "LocalFileManager". It answers the
 * home screen with RESULT_INTERNAL_OK (phone) or RESULT_EXTERNAL_OK (card) and a "process" of
 * "none", "shift_to_internal", "shift_to_external" or "shift_to_wifi", or with 8012 when a screen it
 * started reports a network problem.
 */
public class LocalListViewerAct extends Activity implements View.OnClickListener {

	public static final int RESULT_EXTERNAL_OK = 0;
	public static final int RESULT_INTERNAL_OK = 1;

	// Row types, as WIFIListViewerAct numbers them: 0-4 N/E/P/M/other .mp4, 5-9 the same .avi,
	// 10 a folder, 11 any other file, 12 the "(No File)" row.
	private static final int FILE_TYPE_DIR = 10;
	private static final int FILE_TYPE_ETC = 11;
	private static final int FILE_TYPE_TEXT = 12;

	/**
	 * The filter bit of each recording kind (type % 5), as FilterEditAct sets them: 1 normal, 2
	 * event (manual recordings go with it), 4 parking, 8 the rest.
	 */
	private static final int[] KIND_FILTER_BITS = {1, 2, 4, 2, 8};
	/**
	 * Both tables are indexed by type % 5, like KIND_FILTER_BITS, so an .mp4 and an .avi of the
	 * same kind share an icon and a colour.
	 */
	private static final int[] KIND_ICONS = {R.drawable.videon, R.drawable.videoe, R.drawable.videop, R.drawable.videom, R.drawable.videoetc};
	private static final int[] KIND_COLOURS = {0xFF00A000, 0xFFEA6062, 0xFF1010FF, 0xFFEA60EA, Color.BLACK};

	/**
	 * The card's models (version.bin [firmware] model) and their settings screens; each is in
	 * glob_application's table of compatible versions.
	 */
	private static final String[] CONF_MODEL_NAMES = {"380", "380G", "380GT", "400", "400GII", "500", "730L", "750L",
		"500GW", "500W", "530W", "540W", "550GW", "550GW1CH", "600GW", "650GW", "650GW1CH", "750LW"};
	/**
	 * Parallel to CONF_MODEL_NAMES: the screen at index x belongs to the model at index x, so the
	 * two arrays must change together and keep the same length.
	 */
	private static final Class<?>[] CONF_SCREENS = {
		comb.BBClient.Configuration.Configuration380Act.class,
		comb.BBClient.Configuration.Configuration380GAct.class,
		comb.BBClient.Configuration.Configuration380GTAct.class,
		comb.BBClient.Configuration.Configuration400Act.class,
		comb.BBClient.Configuration.Configuration400IIAct.class,
		comb.BBClient.Configuration.Configuration_500ActFront.class,
		comb.BBClient.Configuration.Configuration730LActFront.class,
		comb.BBClient.Configuration.Configuration750LActFront.class,
		comb.BBClient.Configuration.ConfigurationWIFI_500GWActFront.class,
		comb.BBClient.Configuration.ConfigurationWIFI_500WActFront.class,
		comb.BBClient.Configuration.ConfigurationWIFI_530WActFront.class,
		comb.BBClient.Configuration.ConfigurationWIFI_540WActFront.class,
		comb.BBClient.Configuration.ConfigurationWIFI_550GWActFront.class,
		comb.BBClient.Configuration.ConfigurationWIFI_550GW_1CHActFront.class,
		comb.BBClient.Configuration.ConfigurationWIFI_600GWActFront.class,
		comb.BBClient.Configuration.ConfigurationWIFI_650GWActFront.class,
		comb.BBClient.Configuration.ConfigurationWIFI_650GW_1CHActFront.class,
		comb.BBClient.Configuration.ConfigurationWIFI_750LWActFront.class};
	/**
	 * The settings screens read "mode": 2 app settings, 4 the card's (firmware) settings. The
	 * screens reached from here have no front screen to offer the app settings, so they get both.
	 */
	private static final int CONF_MODE_APP_AND_FW = 6;

	private glob_application mGlobApplication;
	private StorageManager mStorageManager;
	private FileManager mFileManager;
	private ThumbnailDBManager mThumbnailDBManager;
	/**
	 * 0 means the phone's storage; any other value is treated as the card.
	 */
	private int mStorageType;
	/**
	 * Bitmask tested against KIND_FILTER_BITS in GetFileInfoArray; read from StorageManager at
	 * start and written back when FilterEditAct returns a new value.
	 */
	private int mFilterData;
	/**
	 * While true, a click on a row toggles its selection instead of opening the folder or playing
	 * the file, and the normal button bar is swapped for the multi bar.
	 */
	private boolean mMultiMode = false;
	private boolean mThumbnailMode = false;

	/**
	 * These four lists are parallel: index x of each describes row x, and GetFileInfoArray clears
	 * and refills them together. mFileViewableArray is also the adapter's backing list, so it is
	 * changed in place and never replaced.
	 */
	private ArrayList<String> mFilePathArray = new ArrayList<String>();
	private ArrayList<String> mFileViewableArray = new ArrayList<String>();
	private ArrayList<Integer> mFileTypeArray = new ArrayList<Integer>();
	private ArrayList<Long> mFileSizeArray = new ArrayList<Long>();
	/**
	 * Selected paths of the multi mode; SetMultiMode clears it on entry and exit, and only files
	 * are added to it, never folders or the placeholder row.
	 */
	private ArrayList<String> mMultiSelectPathArray = new ArrayList<String>();

	private LocalFileViewAdapter mAdapter;
	private ListView mListView;
	private TextView mPathText;
	private Button mEditButton;
	private View mNormalChoiceLayout;
	private View mMultiChoiceLayout;
	/**
	 * Created by ExecuteFileOperation and set to null by uiHander once the operation ends or
	 * fails, so later messages skip it.
	 */
	private ProgressDialog progress_dialog;
	/**
	 * The running operation; the dialog's No button reaches it through this field to set its
	 * cancel flag.
	 */
	private ProgressThread mProgressThread;

	// StorageActivity sends this when its thumbnail scan has finished.
	private BroadcastReceiver mThumbnailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The database is reloaded before the list so that the redrawn rows can use the new
			// thumbnails.
			LoadThumbnailDB();
			ListUpdate();
		}
	};

	// Progress and errors of the file operations (FileManager and ProgressThread)
	final Handler uiHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message carries a "type" of "progress" or "exception"; messages with other
			// types change nothing.
			String type_str = msg.getData().getString("type");
			if(type_str.compareTo("progress") == 0) {
				// total is read as a percentage: below 100 it only moves the bar, 100 or more ends
				// the operation.
				int total = (int) msg.getData().getLong("total");
				if(progress_dialog != null)
					progress_dialog.setProgress(total <= 0 ? 1 : total);
				if(total >= 100) {
					if(progress_dialog != null) {
						progress_dialog.dismiss();
						progress_dialog = null;
					}
					// ProgressThread has already cleared the reserved paths, so there is nothing
					// left to paste.
					SetPasteState(false);
					int tmp_type = msg.getData().getInt(FileManager.OPER_MODE);
					String tmp_name_str = msg.getData().getString(FileManager.FILE_NAME);
					if(tmp_type == FileManager.MODE_COPY)
						alert_ok_dialog(String.format(getString(R.string.copy_is_successful), tmp_name_str));
					else if(tmp_type == FileManager.MODE_CUT)
						alert_ok_dialog(String.format(getString(R.string.cut_is_successful), tmp_name_str));
					else if(tmp_type == FileManager.MODE_MULTICOPY)
						alert_ok_dialog(getString(R.string.multicopy_is_successful));
					else if(tmp_type == FileManager.MODE_MULTICUT)
						alert_ok_dialog(getString(R.string.multicut_is_successful));
					ListUpdate();
				}
			}
			else if(type_str.compareTo("exception") == 0) {
				if(progress_dialog != null) {
					progress_dialog.dismiss();
					progress_dialog = null;
				}
				// -1 create, -2 copy, -3 same file, -4 delete; -5 (cancelled) shows nothing.
				int result = msg.getData().getInt("exception_type");
				// The code maps to index -result - 1: for example -3 gives index 2,
				// same_file_error; codes outside -1..-4 show no message.
				int[] error_strings = {R.string.create_file_error, R.string.copy_file_error, R.string.same_file_error, R.string.delete_file_error};
				if(result <= -1 && result >= -4)
					Toast.makeText(getApplicationContext(), error_strings[-result - 1], Toast.LENGTH_LONG).show();
				// The list is reloaded so that it shows whatever files the failed operation left
				// behind.
				SetPasteState(false);
				ListUpdate();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGlobApplication = (glob_application) getApplicationContext();
		// 2 locks portrait, 1 locks landscape, any other value lets the system choose.
		int ret = mGlobApplication.isAutoRotation();
		if(ret == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(ret == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// The starting intent must carry both extras; getExtras() would otherwise return null
		// here.
		mStorageType = getIntent().getExtras().getInt("storage_type");
		mFileManager = (FileManager) getIntent().getExtras().getParcelable("LocalFileManager");

		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(this);
		mFilterData = mStorageManager.GetFilterAttribute();

		String root_path;
		// The layout and the root folder both follow the storage type, and the root is where
		// browsing starts.
		if(mStorageType == 0) {
			setContentView(R.layout.internal_main);
			root_path = mStorageManager.GetDefaultInternalVideoPath();
		}
		else {
			setContentView(R.layout.sd_main);
			root_path = mStorageManager.GetDefaultExternalVideoPath();
		}
		// ListUpdate strips the root's length from the current path to build the label, so the
		// current path has to stay under this root.
		mFileManager.SetRootPath(root_path);
		mFileManager.SetDefaultPath(root_path);
		mFileManager.SetSDVideoPath(mStorageManager.GetDefaultExternalVideoPath());
		mFileManager.SetBackupPath(mStorageManager.GetDefaultInternalVideoPath());
		mFileManager.SetInternalSubstitutionExist(mStorageManager.IsInternalSubstitutionExist());

		// The phone's layout has no config and info buttons, the card's none for new folder and paste.
		int[] button_ids = {R.id.gohome_button, R.id.shortcut_button, R.id.wifi_shortcut_button, R.id.goupper_button,
				R.id.newfolder_button, R.id.edit_button, R.id.filter_button, R.id.multi_button, R.id.thumbnail_button,
				R.id.config_button, R.id.info_button, R.id.multi_cancel_button, R.id.multi_select_all_button,
				R.id.multi_copy_button, R.id.multi_cut_button, R.id.multi_delete_button};
		// Each layout lacks some of these ids and findViewById returns null for them, so those
		// buttons are skipped.
		for(int id : button_ids) {
			View button = findViewById(id);
			if(button != null)
				button.setOnClickListener(this);
		}
		mEditButton = (Button) findViewById(R.id.edit_button);
		mPathText = (TextView) findViewById(R.id.path_text);
		mNormalChoiceLayout = findViewById(R.id.NormalChoiceLinearLayout);
		mMultiChoiceLayout = findViewById(R.id.MultiChoiceLinearLayout);
		// The screen starts in the normal mode with paste disabled.
		mMultiChoiceLayout.setVisibility(View.GONE);
		SetPasteState(false);

		mListView = (ListView) findViewById(R.id.file_list);
		mAdapter = new LocalFileViewAdapter(this, mFileViewableArray);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the parallel lists that GetFileInfoArray filled for the current
				// rows.
				int type = mFileTypeArray.get(position);
				String path_str = mFilePathArray.get(position);
				if(mMultiMode) {
					// Folders and the "(No File)" row cannot be selected.
					if(type != FILE_TYPE_DIR && type != FILE_TYPE_TEXT) {
						// remove returns false when the path was not selected, so one click
						// toggles it: a selected path is removed, an unselected one is added.
						if(!mMultiSelectPathArray.remove(path_str))
							mMultiSelectPathArray.add(path_str);
						ListUpdate();
					}
				}
				else if(type == FILE_TYPE_DIR) {
					mFileManager.GoDirectory(path_str);
					ListUpdate();
				}
				else if(type < FILE_TYPE_DIR) {
					// A front recording ("F.") plays with its rear twin ("R.") and the reverse.
					String twin_str = null;
					// For example a path ending "1_NF.mp4" gives the twin "1_NR.mp4"; the player
					// is told that a second view exists only when that file is on disk.
					if(path_str.indexOf("F.") != -1)
						twin_str = path_str.replace("F.", "R.");
					else if(path_str.indexOf("R.") != -1)
						twin_str = path_str.replace("R.", "F.");
					PlayThisFile(path_str, twin_str != null && new File(twin_str).exists());
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int type = mFileTypeArray.get(position);
				// Returning true in every case consumes the long click, so it is not also
				// delivered as a normal click.
				if(!mMultiMode && type != FILE_TYPE_DIR && type != FILE_TYPE_TEXT) {
					// The phone's files are copied or cut and pasted; the card's are backed up or
					// moved to the phone.
					Intent i = new Intent(LocalListViewerAct.this, FileEditAct.class);
					i.putExtra("storage_type", mStorageType);
					i.putExtra("from", "file");
					if(mStorageType != 0) {
						i.putExtra("to", "backup");
						// Tells FileEditAct whether the phone has storage that a backup or move
						// could go to.
						i.putExtra("sub_opt", mStorageManager.IsEmulatedInternalStorageExist() ? "yes_int" : "no_int");
					}
					i.putExtra("file_path", mFilePathArray.get(position));
					// The cast unboxes the Long so that the long overload of putExtra is used,
					// which YoutubeAct and FileEditAct read back as a long.
					i.putExtra("file_size", (long) mFileSizeArray.get(position));
					startActivityForResult(i, 0);
				}
				return true;
			}
		});

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mThumbnailReceiver, new IntentFilter("comb.BBClient.SHOWTHUMBNAIL"));
		LoadThumbnailDB();
		ListUpdate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mThumbnailReceiver);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.gohome_button) {
			FinishWithProcess("none");
		}
		else if(id == R.id.shortcut_button) {
			// Jumps to the other storage's list: the phone's list asks for the card and the card's
			// list asks for the phone.
			FinishWithProcess(mStorageType == 0 ? "shift_to_external" : "shift_to_internal");
		}
		else if(id == R.id.wifi_shortcut_button) {
			FinishWithProcess("shift_to_wifi");
		}
		else if(id == R.id.goupper_button) {
			mFileManager.GoUpper();
			ListUpdate();
		}
		else if(id == R.id.newfolder_button) {
			Intent i = new Intent(this, TextEditAct.class);
			i.putExtra("FileManagerType", 0x01);
			i.putExtra("LocalFileManager", mFileManager);
			startActivityForResult(i, 0);
		}
		else if(id == R.id.edit_button) {
			// The edit button pastes the reserved files into the current folder; a negative result
			// from the check means some of them already exist there and leads to the overwrite
			// question.
			AskOverwriteAndExecute(0, mFileManager.IsSameFileListExistInPath(mStorageManager.IsEmulatedInternalStorageExist(), mFileManager.getCurrentPath()));
		}
		else if(id == R.id.filter_button) {
			Intent i = new Intent(this, FilterEditAct.class);
			i.putExtra(FilterEditAct.FILTER_VAL, mStorageManager.GetFilterAttribute());
			startActivityForResult(i, 0);
		}
		else if(id == R.id.thumbnail_button) {
			mThumbnailMode = !mThumbnailMode;
			ListUpdate();
		}
		else if(id == R.id.config_button) {
			ShowConfiguration();
		}
		else if(id == R.id.info_button) {
			INIFile version_bin = new INIFile(mStorageManager.GetDefaultExternalRootPath() + "/Config/version.bin");
			Intent i = new Intent(this, InfoAct.class);
			// A version missing from version.bin is shown as "0.000".
			i.putExtra("CONFIG_VER", VersionOrZero(version_bin.getStringProperty("config", "version")));
			i.putExtra("SW_VER", VersionOrZero(version_bin.getStringProperty("software", "version")));
			i.putExtra("FW_VER", VersionOrZero(version_bin.getStringProperty("firmware", "version")));
			i.putExtra("model", version_bin.getStringProperty("firmware", "model"));
			i.putExtra("language", Objects.toString(version_bin.getStringProperty("software", "language"), ""));
			startActivityForResult(i, 0);
		}
		else if(id == R.id.multi_button || id == R.id.multi_cancel_button) {
			// Both buttons call SetMultiMode: multi_button enters the mode and the cancel button
			// leaves it, each clearing the selection.
			SetMultiMode(id == R.id.multi_button);
		}
		else if(id == R.id.multi_select_all_button) {
			// Select all takes only the rows now shown, so the filter limits it, and it skips
			// folders and the placeholder row.
			mMultiSelectPathArray.clear();
			for(int x = 0; x < mFilePathArray.size(); x++) {
				if(mFileTypeArray.get(x) != FILE_TYPE_DIR && mFileTypeArray.get(x) != FILE_TYPE_TEXT)
					mMultiSelectPathArray.add(mFilePathArray.get(x));
			}
			ListUpdate();
		}
		else if(mMultiSelectPathArray.size() <= 0) {
			alert_ok_dialog(getString(R.string.multi_select_message));
		}
		else if(id == R.id.multi_copy_button || id == R.id.multi_cut_button) {
			if(id == R.id.multi_copy_button)
				mFileManager.SetPathListToCopyPathList(mMultiSelectPathArray);
			else
				mFileManager.SetPathListToCutPathList(mMultiSelectPathArray);
			SetMultiMode(false);
			// On the phone, copy and cut only reserve the files for a later paste; on the card
			// they run at once as a backup (11) or a move (12) to the phone.
			if(mStorageType == 0)
				SetPasteState(true);
			else
				AskOverwriteAndExecute(id == R.id.multi_copy_button ? 11 : 12, mFileManager.IsSameFileListExistInMemory(mStorageManager.IsEmulatedInternalStorageExist()));
		}
		else if(id == R.id.multi_delete_button) {
			new AlertDialog.Builder(this).setIcon(R.drawable.dinfo).setMessage(getString(R.string.multi_delete_message)).setCancelable(false)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Thumbnails are dropped before the files go, and only recordings (type
						// below 10) have them.
						for(String tmp_path : mMultiSelectPathArray) {
							if(GetFileType(new File(tmp_path)) < FILE_TYPE_DIR)
								mFileManager.DeleteThumbnail(tmp_path, mStorageType);
						}
						if(mFileManager.DeletePathList(mMultiSelectPathArray) == -1)
							Toast.makeText(LocalListViewerAct.this, R.string.delete_file_error, Toast.LENGTH_SHORT).show();
						// Leaving the multi mode clears the selection and reloads the list, which
						// then shows the deletion.
						SetMultiMode(false);
					}
				})
				.setNegativeButton(getString(R.string.str_no), null).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A network error from any child screen closes this screen too, passing the same code up
		// to the home screen.
		if(resultCode == glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR) {
			setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, new Intent());
			finish();
		}
		else if(resultCode == FileEditAct.FILEOPER_RESULT_OK) {
			String result_str = data.getExtras().getString(FileEditAct.FILEOPER_OPER_TYPE);
			String path_str = data.getExtras().getString(FileEditAct.FILEOPER_PATH_RESULT);
			// Without the operation type or the path there is nothing to act on.
			if(result_str == null || path_str == null)
				return;
			if(result_str.compareTo("copy") == 0) {
				// Copy and cut only reserve the path; the file changes when the edit button pastes
				// it.
				mFileManager.SetPathToSavePath(path_str);
				SetPasteState(true);
			}
			else if(result_str.compareTo("cut") == 0) {
				mFileManager.SetPathToCutPath(path_str);
				SetPasteState(true);
			}
			else if(result_str.compareTo("delete") == 0) {
				// Deleting the recording also removes its .gps/.3gf sidecars (FileManager).
				if(GetFileType(new File(path_str)) < FILE_TYPE_DIR)
					mFileManager.DeleteThumbnail(path_str, mStorageType);
				// For recordings the thumbnail goes first, then the file itself.
				mFileManager.DeleteCurrentPath(path_str);
				ListUpdate();
			}
			else if(result_str.compareTo("backup") == 0 || result_str.compareTo("move") == 0) {
				if(result_str.compareTo("backup") == 0)
					mFileManager.SetPathToSavePath(path_str);
				else
					mFileManager.SetPathToCutPath(path_str);
				// Backup and move reserve the path, then run at once, asking first whether to
				// overwrite when the same files already exist at the destination.
				AskOverwriteAndExecute(result_str.compareTo("backup") == 0 ? 11 : 12, mFileManager.IsSameFileListExistInMemory(mStorageManager.IsEmulatedInternalStorageExist()));
			}
			else if(result_str.compareTo("youtube_share") == 0) {
				Intent i = new Intent(this, YoutubeAct.class);
				i.putExtra("file_name", path_str);
				i.putExtra("file_size", data.getExtras().getLong(FileEditAct.FILEOPER_FILE_SIZE));
				startActivityForResult(i, 0);
			}
		}
		else if(resultCode == FilterEditAct.FILTER_RESULT_OK) {
			// The new filter is also saved through StorageManager, so later lists and the next
			// start of this screen use it.
			mFilterData = data.getExtras().getInt(FilterEditAct.FILTER_VAL);
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
		}
		else if(resultCode == TextEditAct.RESULT_OK) {
			// The new folder is created in the current folder under the typed name; a false result
			// shows an error, and the list reloads either way.
			if(!mFileManager.CreateDirectory(data.getExtras().getString(TextEditAct.TEXT_RESULT)))
				Toast.makeText(this, R.string.folder_create_error, Toast.LENGTH_SHORT).show();
			ListUpdate();
		}
	}

	/**
	 * The result code names the storage that was shown, and "process" tells the home screen what
	 * to open next.
	 */
	private void FinishWithProcess(String process_str) {
		Intent i = new Intent();
		i.putExtra("process", process_str);
		setResult(mStorageType == 0 ? RESULT_INTERNAL_OK : RESULT_EXTERNAL_OK, i);
		finish();
	}

	/**
	 * Entering or leaving the mode clears the selection, swaps the two button bars and redraws the
	 * rows so that selection colours appear or vanish.
	 */
	private void SetMultiMode(boolean multi_flag) {
		mMultiMode = multi_flag;
		mMultiSelectPathArray.clear();
		mNormalChoiceLayout.setVisibility(multi_flag ? View.GONE : View.VISIBLE);
		mMultiChoiceLayout.setVisibility(multi_flag ? View.VISIBLE : View.GONE);
		ListUpdate();
	}

	// Only the phone's list has the paste (edit) button.
	private void SetPasteState(boolean paste_flag) {
		if(mEditButton != null)
			mEditButton.setEnabled(paste_flag);
	}

	/**
	 * Option 0 pastes into the current folder, 11 backs up (copies) and 12 moves to the phone.
	 * A negative same_file_check asks first whether to overwrite.
	 */
	private void AskOverwriteAndExecute(final int option, int same_file_check) {
		// Only a negative check asks first; No closes the dialog and nothing runs.
		if(same_file_check < 0) {
			new AlertDialog.Builder(this).setIcon(R.drawable.dinfo).setMessage(getString(R.string.do_you_want_to_overwrite)).setCancelable(false)
				.setPositiveButton(getString(R.string.overwrite_area_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ExecuteFileOperation(option);
					}
				})
				.setNegativeButton(getString(R.string.overwrite_area_no), null).show();
		}
		else {
			ExecuteFileOperation(option);
		}
	}

	private void ExecuteFileOperation(int option) {
		// The message depends on whether a cut is reserved; this is read before the thread starts,
		// because the thread clears the reservations when it ends.
		boolean is_cut = mFileManager.IsCutPathExist() || mFileManager.IsCutPathListExist();
		progress_dialog = new ProgressDialog(this);
		progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if(option == 0)
			progress_dialog.setMessage(getString(is_cut ? R.string.move_text : R.string.copy_text));
		else
			progress_dialog.setMessage(getString(option == 11 ? R.string.backup_copy_text : R.string.backup_move_text));
		// The dialog cannot be dismissed with back; its No button sets the thread's cancel flag,
		// which is passed to FileManager.
		progress_dialog.setCancelable(false);
		progress_dialog.setButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mProgressThread.stop_operation();
			}
		});
		progress_dialog.show();

		// A new thread is made for each operation, and the paste (0) or backup (11, 12) choice
		// goes with it.
		mProgressThread = new ProgressThread(option);
		mProgressThread.start();
	}

	/**
	 * Reads the card's Config/version.bin, checks its model and version and opens the model's
	 * settings screen on the card.
	 */
	private void ShowConfiguration() {
		String root_path = mStorageManager.GetDefaultExternalRootPath();
		Class<?> screen = null;
		// A 300 card skips the version.bin check and goes straight to its own screen.
		if("300".equals(mStorageManager.GetFirmwareModel())) {
			// A 300 card keeps its settings in Config/config.bin; glob_application has no
			// versions to check for it.
			screen = comb.BBClient.Configuration.Configuration300Act.class;
		}
		else {
			INIFile version_bin = new INIFile(root_path + "/Config/version.bin");
			String config_ver = version_bin.getStringProperty("config", "version");
			String model_name = version_bin.getStringProperty("firmware", "model");
			String lang_str = version_bin.getStringProperty("firmware", "language");

			// A missing file or a model not listed counts as a config file error.
			int ret = glob_application.CONFIG_INFO_ERROR;
			// The loop does not break, but the names are unique: for example model "550GW" matches
			// index 12 and opens ConfigurationWIFI_550GWActFront after its versions are checked.
			for(int x = 0; x < CONF_MODEL_NAMES.length; x++) {
				if(CONF_MODEL_NAMES[x].equals(model_name)) {
					ret = mGlobApplication.checkVersion(model_name, model_name, config_ver, lang_str);
					screen = CONF_SCREENS[x];
				}
			}
			// Any other result counts as a match and falls through to open the chosen screen.
			if(ret == glob_application.SD_VERSION_IS_TOO_HIGH) {
				alert_ok_dialog(getString(R.string.low_app_version_error));
				return;
			}
			else if(ret == glob_application.SD_VERSION_IS_TOO_LOW || ret == glob_application.NOT_VALID_CONFIG_VERSION) {
				alert_ok_dialog(getString(R.string.low_disk_version_error));
				return;
			}
			else if(ret == glob_application.NOT_VALID_MODEL_ERROR || ret == glob_application.CONFIG_INFO_ERROR) {
				alert_ok_dialog(getString(R.string.conf_file_error));
				return;
			}
		}
		Intent i = new Intent(this, screen);
		i.putExtra("storage", mStorageType);
		i.putExtra("path", root_path);
		i.putExtra("mode", CONF_MODE_APP_AND_FW);
		startActivityForResult(i, 0);
	}

	/**
	 * Stands in "0.000" for a version that version.bin lacks, so InfoAct always gets a string.
	 */
	private static String VersionOrZero(String version_str) {
		return version_str == null ? "0.000" : version_str;
	}

	/**
	 * Plays a recording with the player prog2.ini [APP] USEPLAYER chooses, as
	 * WIFIListViewerAct.PlayThisURL does: "0" (the default) the app's own player, else any player.
	 */
	private void PlayThisFile(String tmp_file, boolean multiFlag) {
		try {
			String result_str = ReadDefaultPlayerConfig();
			// Any value other than "0" sends the file to whichever installed player handles video.
			if(result_str.compareTo("0") == 0) {
				boolean hasLibraryInstalled = false;
				// The app's player that needs the maps library is used only when the system lists
				// that library; otherwise the player without it is used.
				String[] installedLibraries = getPackageManager().getSystemSharedLibraryNames();
				if(installedLibraries != null) {
					for(String s : installedLibraries) {
						if("com.google.android.maps".compareTo(s) == 0)
							hasLibraryInstalled = true;
					}
				}
				Intent player_intent = new Intent(this, hasLibraryInstalled ? UnifiedViewAct.class : UnifiedViewOriginalAct.class);
				player_intent.putExtra("MEDIA_PATH", tmp_file);
				player_intent.putExtra("SECOND_EXIST", multiFlag);
				// CLEAR_TOP removes any screens above an existing instance of the player, so
				// playing again does not stack players.
				player_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(player_intent, 0);
			}
			else {
				// If no installed app handles the file, ActivityNotFoundException is only logged
				// and nothing plays.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(tmp_file)), "video/*");
				intent.putExtra("SECOND_EXIST", multiFlag);
				startActivityForResult(intent, 0);
			}
		}
		catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
		}
	}

	private String ReadDefaultPlayerConfig() {
		// The file is created empty when missing, so INIFile always has a file to read; a missing
		// key then yields "0", the app's own player.
		File tmp_file = new File("/data/data/" + getPackageName() + "/files/prog2.ini");
		if(tmp_file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		String USEPLAYER = new INIFile(tmp_file.getPath()).getStringProperty("APP", "USEPLAYER");
		return USEPLAYER == null ? "0" : USEPLAYER;
	}

	// Thumbnails come from StorageActivity's scan, once it has finished.
	private void LoadThumbnailDB() {
		// Set to null until StorageActivity's scan has finished; the adapter checks for null and
		// shows only type icons.
		mThumbnailDBManager = null;
		if(StorageActivity.getThumbnailFinishedState()) {
			mThumbnailDBManager = new ThumbnailDBManager();
			// Each storage has its own thumbnail folder, and BBThumbs.db is read from it.
			mThumbnailDBManager.LoadDB((mStorageType == 0 ? StorageActivity.APP_DATA_THUMB_MEM_FOLDER : StorageActivity.APP_DATA_THUMB_SD_FOLDER) + "/BBThumbs.db");
		}
	}

	private void ListUpdate() {
		// Rebuilds the parallel lists for the current folder before the label and the rows are
		// redrawn.
		GetFileInfoArray(mFileManager.GetFileListForCurrentFolder());

		String label_str = getString(mStorageType == 0 ? R.string.internal_storage_text : R.string.external_storage_text);
		String current_path = mFileManager.getCurrentPath();
		// For example a root of ".../Record" and a current path of ".../Record/sub" give "/" plus
		// the storage label plus "/sub".
		mPathText.setText("/" + label_str + current_path.substring(mFileManager.GetRootPath().length()));

		// The adapter's list was changed in place, so it has to be told to redraw.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The type of a file by its name: .mp4 0 and .avi 5, plus 0-3 for the N/E/P/M letter after
	 * the last "_" (20240101_120000_NF.mp4 is 0) or 4 for none of them.
	 */
	private static int GetFileType(File file) {
		// Example: "a_EF.avi" gives base 5 and "NEPM".indexOf('E') = 1, so type 6; a name with no
		// "_", or with a letter after it that is not N, E, P or M, gets base + 4.
		if(file.isDirectory())
			return FILE_TYPE_DIR;
		String name = file.getName();
		int base;
		if(name.endsWith(".mp4"))
			base = 0;
		else if(name.endsWith(".avi"))
			base = 5;
		else
			return FILE_TYPE_ETC;
		int tagPos = name.lastIndexOf("_");
		int kind = (tagPos == -1) ? -1 : "NEPM".indexOf(name.charAt(tagPos + 1));
		return base + (kind == -1 ? 4 : kind);
	}

	// FileManager's order (newest first) with the filter applied; folders always show.
	private void GetFileInfoArray(File[] files) {
		mFilePathArray.clear();
		mFileViewableArray.clear();
		mFileTypeArray.clear();
		mFileSizeArray.clear();

		if(files != null) {
			for(File file : files) {
				int type = GetFileType(file);
				// For example, with a filter of 0x5 (normal and parking) an E .mp4 (type 1, bit 2)
				// is hidden, a P .avi (type 7, 7 % 5 = 2, bit 4) is shown, and any other file uses
				// bit 8.
				int filter_bit = (type < FILE_TYPE_DIR) ? KIND_FILTER_BITS[type % 5] : 8;
				if(type == FILE_TYPE_DIR || (mFilterData & filter_bit) != 0) {
					mFilePathArray.add(file.getPath());
					mFileViewableArray.add(file.getName());
					mFileTypeArray.add(type);
					mFileSizeArray.add(file.length());
				}
			}
		}
		// The placeholder row keeps the list from being empty, and its type 12 makes every click
		// and long click skip it.
		if(mFilePathArray.size() == 0) {
			mFilePathArray.add("(No File)");
			mFileViewableArray.add("(No File)");
			mFileTypeArray.add(FILE_TYPE_TEXT);
			mFileSizeArray.add(0L);
		}
	}

	/**
	 * A dismissable message with one button that only closes it.
	 */
	private void alert_ok_dialog(String title) {
		new AlertDialog.Builder(this).setIcon(R.drawable.dinfo).setMessage(title).setCancelable(true)
			.setPositiveButton(getString(R.string.str_yes), null).show();
	}

	/**
	 * Holds a row's views, kept with setTag, so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView label;
	}

	// Runs one paste (option 0) or backup (11, 12); FileManager reports to uiHander.
	private class ProgressThread extends Thread {
		int mOption;
		/**
		 * The cancel flag is passed to FileManager for the whole operation, and stop_operation
		 * sets it from the main thread.
		 */
		MutableBoolean cancel_openration = new MutableBoolean(false);

		ProgressThread(int option) {
			mOption = option;
		}

		@Override
		public void run() {
			// Read on the worker each time, just before the operation runs.
			boolean is_internal_sd_exist = mStorageManager.IsEmulatedInternalStorageExist();
			int result;
			if(mOption == 0)
				result = mFileManager.ExecuteReservedPasteOper(uiHander, is_internal_sd_exist, cancel_openration);
			else
				result = mFileManager.ExecuteBackupOper(uiHander, is_internal_sd_exist, cancel_openration);

			// Every reservation is cleared whether the operation succeeded, failed or was
			// cancelled, so the same paste cannot run twice.
			mFileManager.SetPathToSavePath(null);
			mFileManager.SetPathToCutPath(null);
			mFileManager.SetPathListToCopyPathList(null);
			mFileManager.SetPathListToCutPathList(null);

			// Only failures are reported here; the progress messages, including the one at 100,
			// come from FileManager through the same handler.
			if(result < 0) {
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "exception");
				b.putInt("exception_type", result);
				msg.setData(b);
				uiHander.sendMessage(msg);
			}
		}

		public void stop_operation() {
			cancel_openration.setBoolean(true);
		}
	}

	/*
	 * The rows: the type's icon (or the recording's thumbnail in thumbnail mode) and the name in
	 * the type's colour; selected rows of the multi mode in bold red.
	 */
	private class LocalFileViewAdapter extends ArrayAdapter<String> {
		public LocalFileViewAdapter(Context context, ArrayList<String> name_array) {
			super(context, R.xml.row, name_array);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder;
			// A new row is inflated only when there is no recycled one; recycled rows reuse the
			// holder in their tag.
			if(rowView == null) {
				rowView = LayoutInflater.from(getContext()).inflate(R.xml.row, null);
				holder = new ViewHolder();
				holder.label = (TextView) rowView.findViewById(R.id.label);
				holder.icon = (ImageView) rowView.findViewById(R.id.icon);
				rowView.setTag(holder);
			}
			else {
				holder = (ViewHolder) rowView.getTag();
			}
			// Rows alternate between two backgrounds by even and odd position.
			rowView.setBackgroundResource(position % 2 == 0 ? R.xml.sellist : R.xml.selllistpair);

			int type = mFileTypeArray.get(position);
			String path_str = mFilePathArray.get(position);
			holder.label.setText(mFileViewableArray.get(position));
			holder.label.setTextColor(type < FILE_TYPE_DIR ? KIND_COLOURS[type % 5] : Color.BLACK);
			// The typeface is reset because a recycled row may still be bold from an earlier
			// selection.
			holder.label.setTypeface(null, Typeface.NORMAL);
			if(type < FILE_TYPE_DIR)
				holder.icon.setImageResource(KIND_ICONS[type % 5]);
			else
				holder.icon.setImageResource(type == FILE_TYPE_ETC ? R.drawable.etc : R.drawable.folder);

			// The thumbnail replaces the icon only in thumbnail mode, once the database is loaded,
			// for recordings, and when the image file exists.
			if(mThumbnailMode && mThumbnailDBManager != null && type < FILE_TYPE_DIR) {
				String thumb_path = mThumbnailDBManager.GetThumbnailPath(path_str);
				if(thumb_path != null && new File(thumb_path).exists())
					holder.icon.setImageBitmap(BitmapFactory.decodeFile(thumb_path));
			}
			if(mMultiMode && mMultiSelectPathArray.contains(path_str)) {
				// Set after the kind colour, so a selected row shows the selection colour instead.
				holder.label.setTextColor(0x70FF2F2F);
				holder.label.setTypeface(null, Typeface.BOLD);
			}
			return rowView;
		}
	}
}
