package comb.BBClient;

import android.content.Context;
import android.os.Environment;

import comb.android.etc.INIFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The app's own storage manager (not android.os.storage.StorageManager): where the recordings
 * lie on the phone and on the SD card, and the user's choices about them. CreateStorageManager
 * scans the storages; it is called again after every change.
 */
public class StorageManager {
	// The phone's own folder is the camera's folder name with "Internal" added.
	private static final String INTERNAL_FOLDER_NAME = new File(glob_application.NEW_APP_FILES_FOLDER).getName();
	private static final String CAMERA_FOLDER = "/" + INTERNAL_FOLDER_NAME.replace("Internal", "");
	private static final String RECORD_FOLDER = CAMERA_FOLDER + "/Record";
	private static final String SD_PATH_INFO_FILE = "sd_path_info.txt";
	// 1 normal, 2|8 event, 4 parking, 0x20 front, 0x40 rear: all shown until the user chooses.
	private static final int FILTER_ALL = 0x1 | 0x2 | 0x4 | 0x8 | 0x20 | 0x40;

	private Context mContext;
	private String mMicroSDRootPath;
	private String mSubstitutionPath;

	/**
	 * The card is the root that the user chose, when it is there; else the primary storage when
	 * that is the removable card; else the first other storage volume.
	 */
	public void CreateStorageManager(Context context) {
		mContext = context.getApplicationContext();
		mMicroSDRootPath = null;
		mSubstitutionPath = null;

		String chosen_path = get_external_sd_path_from_info_file();
		ArrayList<String> mount_paths = get_mount_path_array();
		if (chosen_path != null && new File(chosen_path).isDirectory())
			mMicroSDRootPath = chosen_path;
		else if (Environment.isExternalStorageRemovable())
			mMicroSDRootPath = glob_application.MNT_PATH;
		else if (mount_paths.size() > 1)
			mMicroSDRootPath = mount_paths.get(1);

		if (mMicroSDRootPath != null) {
			String path = mMicroSDRootPath + "/Android/data/" + mContext.getPackageName() + "/files/Removable" + INTERNAL_FOLDER_NAME + "/Movies";
			if (new File(path).isDirectory())
				mSubstitutionPath = path;
		}
	}

	/** Runs a shell command and returns what it printed, or null when it could not run. */
	public static String execute_command(String command) {
		try {
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder output = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				output.append(line).append('\n');
			reader.close();
			process.waitFor();
			return output.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** "/" when there is no card. */
	public String GetDefaultExternalVideoPath() {
		return mMicroSDRootPath == null ? "/" : mMicroSDRootPath + RECORD_FOLDER;
	}

	/** The camera's folder on the card; null when there is no card. */
	public String GetDefaultExternalRootPath() {
		return mMicroSDRootPath == null ? null : mMicroSDRootPath + CAMERA_FOLDER;
	}

	/** The card's root; "" (no such folder) when there is no card. */
	public String GetDefaultExternalRootPath2() {
		return mMicroSDRootPath == null ? "" : mMicroSDRootPath;
	}

	public String GetDefaultExternalRootPath3() {
		return GetDefaultExternalRootPath2() + CAMERA_FOLDER;
	}

	public String GetDefaultInternalVideoPath() {
		return mSubstitutionPath != null ? mSubstitutionPath : glob_application.getAppMoviesFolderPathStr();
	}

	/** The folder on the card that stands in for a phone without storage of its own. */
	public boolean IsInternalSubstitutionExist() {
		return mSubstitutionPath != null;
	}

	public boolean IsEmulatedInternalStorageExist() {
		if (IsInternalSubstitutionExist())
			return true;
		// The phone has storage of its own unless the card is mounted in its place or the
		// no_internal_storage mark says so (the rule of the SD manager's menu).
		boolean card_in_its_place = mMicroSDRootPath != null && isThisSameDirPath(glob_application.MNT_PATH, mMicroSDRootPath);
		return is_internal_disk_exist() && !card_in_its_place && !new File(glob_application.MNT_PATH + "/no_internal_storage").exists();
	}

	public boolean is_internal_disk_exist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** -1 when there is no card, 0 when it is empty, 1 when it holds anything. */
	public int IsSDCardEmpty() {
		String[] names = mMicroSDRootPath == null ? null : new File(mMicroSDRootPath).list();
		if (names == null)
			return -1;
		return names.length == 0 ? 0 : 1;
	}

	public boolean Is3xxModel() {
		String model = GetFirmwareModel();
		return model != null && model.startsWith("3");
	}

	/** The card's firmware version; "0.0" when the card has none that parses as a number. */
	public String GetFirmwareVer() {
		String version = read_firmware_info("version");
		try {
			Float.parseFloat(version);
			return version;
		} catch (RuntimeException e) {
			return "0.0";
		}
	}

	public String GetFirmwareModel() {
		return read_firmware_info("model");
	}

	public String GetFirmwareLanguage() {
		return read_firmware_info("language");
	}

	private String read_firmware_info(String key) {
		if (mMicroSDRootPath == null)
			return null;
		return new INIFile(GetDefaultExternalRootPath() + "/Config/version.bin").getStringProperty("firmware", key);
	}

	public void set_external_sd_path_to_info_file(String path) {
		try {
			FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), SD_PATH_INFO_FILE));
			out.write(path.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
		}
	}

	public void remove_external_sd_path_from_info_file() {
		new File(mContext.getFilesDir(), SD_PATH_INFO_FILE).delete();
	}

	/** The card root that the user chose, or null. */
	public String get_external_sd_path_from_info_file() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(mContext.getFilesDir(), SD_PATH_INFO_FILE)), "UTF-8"));
			String path = reader.readLine();
			reader.close();
			return path == null || path.trim().length() == 0 ? null : path.trim();
		} catch (IOException e) {
			return null;
		}
	}

	/** The roots of the storage volumes that are there, the phone's primary storage first. */
	public ArrayList<String> get_mount_path_array() {
		ArrayList<String> paths = new ArrayList<String>();
		for (File dir : mContext.getExternalFilesDirs(null)) {
			if (dir == null)
				continue;
			String path = dir.getAbsolutePath();
			int pos = path.indexOf("/Android/data/");
			paths.add(pos > 0 ? path.substring(0, pos) : path);
		}
		return paths;
	}

	/** null when there is no card. */
	public String get_micro_sd_root_path() {
		return mMicroSDRootPath;
	}

	public boolean isThisSameDirPath(String path1, String path2) {
		try {
			return new File(path1).getCanonicalPath().equals(new File(path2).getCanonicalPath());
		} catch (IOException e) {
			return false;
		}
	}

	public int GetFilterAttribute() {
		return mContext.getSharedPreferences("storage", Context.MODE_PRIVATE).getInt("filter", FILTER_ALL);
	}

	public void SetFilterAttribute(int filter) {
		mContext.getSharedPreferences("storage", Context.MODE_PRIVATE).edit().putInt("filter", filter).commit();
	}
}
