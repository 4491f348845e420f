/*
 * Holds process-wide state for the app and decides whether a connected device's model and config
 * version are supported. onCreate stores the application context, checks which of two storage
 * folder layouts exists, loads the screen-rotation setting from an INI file and builds the shared
 * CommuManager, in that order; static getters then hand these out to the rest of the app.
 * checkVersion compares a reported model and config version against the compatibleVersions table,
 * ToModelType maps a model/config pair to an EnDeviceModelType constant, and
 * getApplicationFullModelName turns short model codes into display names. Until onCreate has run,
 * the static context and CommuManager are null and the folder getters return the NEW_ paths.
 */
package comb.BBClient;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import comb.android.etc.INIFile;
import comb.commu.CommuManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class glob_application extends Application implements GlobalDefine {
	/**
	 * Session string shared through the static setters below; null means no session is held.
	 */
	private static String session_header=null;
	public static boolean mIsAuthRequired = false;
	public static ArrayList<Integer> mAPNetworkIdList = new ArrayList<Integer>();
	public static ArrayList<String> mApSSIDList = new ArrayList<String>();
	/**
	 * Set once in onCreate; null before that, so getAppContext and isTablet depend on onCreate
	 * having run.
	 */
	private static Context context;
	private INIFile AppIniConfig = null;
	/**
	 * Holds ROTATION_AUTO, ROTATION_HORIZONTAL or ROTATION_VERTICAL; stays vertical until the INI
	 * file has been read.
	 */
	private int mIsAutoRotation = ROTATION_VERTICAL;
	/* SD config version */
	public final static int NOT_VALID_CONFIG_VERSION		= -1;
	public final static int NOT_VALID_MODEL_ERROR			= -2;
	public final static int CONFIG_INFO_ERROR				= -3;
	public final static int SD_VERSION_IS_CORRECT			= 0;
	public final static int SD_VERSION_IS_TOO_HIGH			= 1;
	public final static int SD_VERSION_IS_TOO_LOW			= 2;
	/**
	 * Android API levels for the named releases.
	 */
	public static final int HONEYCOMB_VER_CODE = 11;
	public static final int GINGERBREAD_VER_CODE = 9;
	public static final int KITKAT_VER_CODE = 19; 
	public static final int GLOBAL_OK = 8010;
	public static final int GLOBAL_CANCEL = 8011;
	public static final int GLOBAL_CANCEL_WITH_NETWORKERROR = 8012;
	
	public final static String MNT_PATH = "/mnt/sdcard";
	public final static String APP_FILES_FOLDER = MNT_PATH +
	"/Android/data/comb.BBClientReal/files";
	public final static String NEW_APP_FILES_FOLDER = MNT_PATH +
	"/BlackVueInternal";
	public final static String APP_DATA_MOVIE_FOLDER = APP_FILES_FOLDER +
	"/Movies";
	public final static String NEW_APP_DATA_MOVIE_FOLDER = NEW_APP_FILES_FOLDER +
	"/Movies";
	/**
	 * Written only by InitInternalFolder and ReInitInternalFolder; true means the APP_ folder
	 * existed at the last check, so the path getters prefer it over the NEW_ folder.
	 */
	private static boolean files_folder = false, movie_folder = false;

	/**
	 * Each row is a model code followed by its accepted config versions in ascending order;
	 * checkVersion treats index 1 as the lowest and the last entry as the highest, so added
	 * versions must keep that order.
	 */
	private String[][] compatibleVersions = {
		{"750LW", "1.050", "1.051", "1.052", "1.060", "1.061"},
		{"650GW", "1.040", "1.060"},
		{"600GW", "1.040", "1.060"},
		{"730L", "1.050", "1.051"},
		{"750L", "1.050", "1.051", "1.061"},
		{"540W", "1.040"},
		{"530W", "1.040"},
		{"500", "1.040"},
		{"550GW", "1.040", "1.060"},
		{"500W", "1.040", "1.060"},
		{"500GW", "1.030", "1.040", "1.060"},
		{"380GT", "1.010"},
		{"380G", "1.010"},
		{"380", "1.000"},
		{"400GII", "1.010"},
		{"400", "1.000"},
		{"650GW1CH", "1.060"},
		{"550GW1CH", "1.060"},
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first: ReadAutoRotationCheckerConfig calls getAppContext, which returns this
		// field.
		context = getApplicationContext();
		InitInternalFolder();
		ReadAutoRotationCheckerConfig();
		// Built after context is set so it receives a non-null context; getAmbaManager returns
		// null until this line runs.
		mCommu = new CommuManager(context);
		
	}
	private static CommuManager mCommu;

	public static Context getAppContext() {
		return glob_application.context;
	}
	public static String getAuthSession() {
		return session_header;
	}
	public static CommuManager getAmbaManager() {
		return mCommu;
	}

	/**
	 * With screen sizes 1 to 4, only xlarge (4) has bit 0x04 set, so a large screen (3) gives
	 * false and an xlarge one gives true.
	 */
	static boolean isTablet(){
		int xlargeBit = 0x04; // Configuration.SCREENLAYOUT_SIZE_XLARGE
		Configuration config = context.getResources().getConfiguration();
		return (config.screenLayout & xlargeBit) == xlargeBit;
	}

	public static void setAuthSession( String tmp_session_header) {		
		session_header = tmp_session_header;
	}
	public static void deleteYoutubeSession() {
		session_header = null;
	}	

	/**
	 * Runs once at startup; ReInitInternalFolder repeats the same existence checks so callers can
	 * refresh the flags after folders change.
	 */
	private static void InitInternalFolder() {
		File tmpCheck = null;

		tmpCheck = new File(APP_DATA_MOVIE_FOLDER);
		if (tmpCheck.exists()) {
			movie_folder = true;
		} else {
			movie_folder = false;
		}

		tmpCheck = new File(APP_FILES_FOLDER);
		if (tmpCheck.exists()) {
			files_folder = true;
		} else {
			files_folder = false;
		}
	}
	
	public static void ReInitInternalFolder() {
		File tmpCheck = null;

		tmpCheck = new File(APP_DATA_MOVIE_FOLDER);
		if (tmpCheck.exists()) {
			movie_folder = true;
		} else {
			movie_folder = false;
		}

		tmpCheck = new File(APP_FILES_FOLDER);
		if (tmpCheck.exists()) {
			files_folder = true;
		} else {
			files_folder = false;
		}
	}

	/**
	 * Picks the movie folder from the flag set at the last folder check, without touching the
	 * disk.
	 */
	public static String getAppMoviesFolderPathStr() {
		String tmp_path = movie_folder ? APP_DATA_MOVIE_FOLDER :
		    						NEW_APP_DATA_MOVIE_FOLDER;
		return tmp_path;
	}

	/**
	 * Same choice for the files folder, based on files_folder.
	 */
	public static String getAppFilesFolderPathStr() {
		String tmp_path = files_folder ? APP_FILES_FOLDER : NEW_APP_FILES_FOLDER;
		return tmp_path;
	}
	
	/**
	 * A null code gives "", and a code with no mapping is returned unchanged, so "730L" or "540W"
	 * come back as they were passed.
	 */
	public static String getApplicationFullModelName(String model_str) {
		String tmp_detail_model_str = model_str;
		if (tmp_detail_model_str == null)
			tmp_detail_model_str = "";
		else {
			// compareTo returning 0 and equals give the same result for non-null strings, so both
			// styles below behave alike.
			if (model_str.compareTo("400") == 0)
				tmp_detail_model_str = "DR400G-HD";
			else if (model_str.compareTo("380") == 0)
				tmp_detail_model_str = "DR380-HD";
			else if (model_str.compareTo("380G") == 0)
				tmp_detail_model_str = "DR380G-HD";
			else if (model_str.compareTo("380GT") == 0)
				tmp_detail_model_str = "DR380GT-HD";
			else if (model_str.compareTo("400GII") == 0)
				tmp_detail_model_str = "DR400G-HD II";
			else if (model_str.compareTo("500GW") == 0)
				tmp_detail_model_str = "DR500GW-HD";
			else if (model_str.compareTo("550GW") == 0)
				tmp_detail_model_str = "DR550GW-2CH";
			else if (model_str.equals("500"))
				tmp_detail_model_str = "DR500-HD";
			else if (model_str.equals("500W"))
				tmp_detail_model_str = "DR500W-HD";
			else if (model_str.equals("530W"))
				tmp_detail_model_str = "DR530W-2CH";
			else if (model_str.equals("600GW"))
				tmp_detail_model_str = "DR600GW-HD";
			else if (model_str.equals("650GW"))
				tmp_detail_model_str = "DR650GW-2CH";
			else if (model_str.equals("750LW"))
				tmp_detail_model_str = "DR750LW-2CH";
			else if (model_str.equals("650GW1CH"))
				tmp_detail_model_str = "DR650GW-1CH";
			else if (model_str.equals("550GW1CH"))
				tmp_detail_model_str = "DR550GW-1CH";
		}

		return tmp_detail_model_str;
	}

	public static final boolean KITKAT_TEST = false;

	/**
	 * The first matching branch wins, so order matters: broad checks placed earlier hide narrower
	 * ones placed later.
	 */
	public EnDeviceModelType ToModelType(String idModel, String idConfig, String idLang) {

		if(idModel.equals("650GW") && idConfig.equals("1.061"))
			return EnDeviceModelType.EnDeviceModelType650GW_1_061;
		else if(idModel.equals("650GW") && idConfig.equals("1.060"))
			return EnDeviceModelType.EnDeviceModelType650GW_1_060;
		else if(idModel.equals("650GW") && idConfig.equals("1.040"))
			return EnDeviceModelType.EnDeviceModelType650GW;
		else if(idModel.equals("750LW") && (Float.valueOf(idConfig)>=1.061f))
			return EnDeviceModelType.EnDeviceModelType750LW_1_061;
		else if(idModel.equals("750LW") && idConfig.equals("1.060"))
			return EnDeviceModelType.EnDeviceModelType750LW_1_060;
		else if(idModel.equals("750LW") && idConfig.equals("1.050"))
			return EnDeviceModelType.EnDeviceModelType750LW_1_050;
		else if(idModel.equals("750LW") && idConfig.equals("1.051"))
			return EnDeviceModelType.EnDeviceModelType750LW_1_051;
		else if(idModel.equals("750LW") && 1.052f<=Float.parseFloat(idConfig))
			return EnDeviceModelType.EnDeviceModelType750LW;
		else if(idModel.equals("600GW") && idConfig.equals("1.061"))
			return EnDeviceModelType.EnDeviceModelType600GW_1_061;
		else if(idModel.equals("600GW") && idConfig.equals("1.060"))
			return EnDeviceModelType.EnDeviceModelType600GW_1_060;
		else if(idModel.equals("600GW") && idConfig.equals("1.040"))
			return EnDeviceModelType.EnDeviceModelType600GW;
		else if(idModel.equals("550GW") && idConfig.equals("1.061"))
			return EnDeviceModelType.EnDeviceModelType550GW_1_061;
		else if(idModel.equals("550GW") && idConfig.equals("1.060"))
			return EnDeviceModelType.EnDeviceModelType550GW_1_060;
		else if(idModel.equals("550GW"))
			return EnDeviceModelType.EnDeviceModelType550GW;
		else if(idModel.equals("540W"))
			return EnDeviceModelType.EnDeviceModelType540W;
		else if(idModel.equals("530W") && idConfig.equals("1.061"))
			return EnDeviceModelType.EnDeviceModelType530W_1_061;
		else if(idModel.equals("530W"))
			return EnDeviceModelType.EnDeviceModelType530W;
		else if(idModel.equals("500W") && idConfig.equals("1.061"))
			return EnDeviceModelType.EnDeviceModelType500W_1_061;
		else if(idModel.equals("500W") && idConfig.equals("1.060"))
			return EnDeviceModelType.EnDeviceModelType500W_1_060;
		else if(idModel.equals("500W") && idConfig.equals("1.040"))
			return EnDeviceModelType.EnDeviceModelType500W;
		else if(idModel.equals("500GW") && idConfig.equals("1.061"))
			return EnDeviceModelType.EnDeviceModelType500GW_1_061;
		else if(idModel.equals("500GW") && idConfig.equals("1.060"))
			return EnDeviceModelType.EnDeviceModelType500GW_1_060;
		else if(idModel.equals("500GW") && idConfig.equals("1.040"))
			return EnDeviceModelType.EnDeviceModelType500GW_1_040;
		else if(idModel.equals("500GW"))
			return EnDeviceModelType.EnDeviceModelType500GW;
		else if(idModel.equals("750L") && (Float.valueOf(idConfig)>=1.061f))
			return EnDeviceModelType.EnDeviceModelType750L_1_061;
		else if(idModel.equals("750L") && idConfig.equals("1.060"))
			return EnDeviceModelType.EnDeviceModelType750L;
		else if(idModel.equals("750L") && idConfig.equals("1.050"))
			return EnDeviceModelType.EnDeviceModelType750L_1_050;
		else if(idModel.equals("750L") && idConfig.equals("1.051"))
			return EnDeviceModelType.EnDeviceModelType750L;
		else if(idModel.equals("730L") && idConfig.equals("1.050"))
			return EnDeviceModelType.EnDeviceModelType730L_1_050;
		else if(idModel.equals("730L") && idConfig.equals("1.051"))
			return EnDeviceModelType.EnDeviceModelType730L;
		else if(idModel.equals("500"))
			return EnDeviceModelType.EnDeviceModelType500;
		else if(idModel.equals("650GW1CH") && idConfig.equals("1.060")) {
			return EnDeviceModelType.EnDeviceModelType650GW_1CH_1_060;
		} else if (idModel.equals("550GW1CH") && idConfig.equals("1.060")) {
			return EnDeviceModelType.EnDeviceModelType550GW_1CH_1_060;
		}
		// Reached for any model/config pair no branch matched, such as 730L with "1.060".
		return EnDeviceModelType.EnDeviceModelTypeUndefined;
	}
	/**
	 * Checks the inputs for null, checks that the firmware model matches MODEL_NAME, then scans
	 * compatibleVersions twice: the first scan finds the model's row and whether the version is
	 * listed, and the second turns that into a result code.
	 */
	public int checkVersion(String MODEL_NAME, String tmpFWModel, String tmpConfigVer, String idLang) {

		if((MODEL_NAME == null)) { return CONFIG_INFO_ERROR; }
		if((tmpFWModel == null)) { return CONFIG_INFO_ERROR; }
		if((tmpConfigVer == null)) { return CONFIG_INFO_ERROR; }
		if((idLang == null)) { return CONFIG_INFO_ERROR; }
	
		// check current model
		if(!tmpFWModel.equals(MODEL_NAME)) {
			return NOT_VALID_MODEL_ERROR;
		}
		
		// check SD version
		boolean IsValidVersion = false; int modelTypeIndex = -1;
		for( int x = 0; x < compatibleVersions.length; x++ ) {
			String tmpModelName = compatibleVersions[x][0];
			if (tmpModelName != null) {
				if(tmpFWModel.equals(tmpModelName)) {
					int totalVersionCountForTheModel = compatibleVersions[x].length;
					modelTypeIndex = x;
						for(int y = 0; y < totalVersionCountForTheModel; y++) {
							String tmpVersionStr = compatibleVersions[x][y];
							if(tmpConfigVer.equals(tmpVersionStr)) {
								IsValidVersion = true;
								break;
						}
					}
					// Stops at the first row for the model; modelTypeIndex keeps that row even
					// when the version was not found, for use by the else branch.
					break;
				}
			}
			else 
				break;
		}
		
		if(IsValidVersion == true) {
			for( int x = 0; x < compatibleVersions.length; x++ ) {
				String tmpModelName = compatibleVersions[x][0];
				if (tmpModelName != null) {
					if(tmpFWModel.equals(tmpModelName)) {
						int totalVersionCountForTheModel = compatibleVersions[x].length;
						// A one-version row that reaches here holds a listed version that compares
						// equal, so control falls through to SD_VERSION_IS_CORRECT; for example
						// 540W with "1.040".
						if (totalVersionCountForTheModel == 2) {
							String lastVersion;
							float lastVersionVal;
							float currentSDVersionVal;
							lastVersion = compatibleVersions[x][1];
							
							lastVersionVal = Float.valueOf(lastVersion);
							currentSDVersionVal = Float.valueOf(tmpConfigVer);
							if(currentSDVersionVal>lastVersionVal) {
								return SD_VERSION_IS_TOO_HIGH;
							} else if (currentSDVersionVal<lastVersionVal) {
								return SD_VERSION_IS_TOO_LOW;
							}
						} else {
							// For longer rows the first and last listed versions bound the range;
							// a version inside it must also appear in the row, e.g. 750LW "1.052"
							// lies between 1.050 and 1.061 and is listed, so the result is
							// correct.
							String lastVersion, firstVersion;
							float lastVersionVal, firstVersionVal;
							
							firstVersion = compatibleVersions[x][1];
							lastVersion = compatibleVersions[x][totalVersionCountForTheModel-1];
							
							lastVersionVal = Float.valueOf(lastVersion);
							firstVersionVal = Float.valueOf(firstVersion);		
							float currentSDVersionVal = Float.valueOf(tmpConfigVer);
							if(currentSDVersionVal>lastVersionVal) {
								return SD_VERSION_IS_TOO_HIGH;
							} else  if(currentSDVersionVal<firstVersionVal) {
								return SD_VERSION_IS_TOO_LOW;
							} else {
								for (int y=0; y < totalVersionCountForTheModel; y++) {
									String tmpVerStr = compatibleVersions[x][y];

									if(tmpVerStr.equals(tmpConfigVer)) {
										return SD_VERSION_IS_CORRECT;
									}
								}
								return NOT_VALID_CONFIG_VERSION;

							}
						}
						return SD_VERSION_IS_CORRECT;
					}
				}
			}
		} else {
			// The version is not listed, so the row's bounds decide the direction. With 650GW
			// (1.040 to 1.060), "1.070" gives too high, "1.030" gives too low and "1.050" gives
			// NOT_VALID_CONFIG_VERSION.
			String lastVersion, firstVersion;
			float lastVersionVal, firstVersionVal;
			float currentSDVersionVal;
			// No row has this model code, so the model itself is rejected.
			if (modelTypeIndex < 0) { return NOT_VALID_MODEL_ERROR; }
			firstVersion = compatibleVersions[modelTypeIndex][1];
			lastVersion = compatibleVersions[modelTypeIndex][compatibleVersions[modelTypeIndex].length-1];
			
			lastVersionVal = Float.valueOf(lastVersion);
			firstVersionVal = Float.valueOf(firstVersion);
			// Float.valueOf throws NumberFormatException if the version string is not numeric.
			currentSDVersionVal = Float.valueOf(tmpConfigVer);
			if(currentSDVersionVal>lastVersionVal) {
				return SD_VERSION_IS_TOO_HIGH;
			} else if(currentSDVersionVal<firstVersionVal){
				return SD_VERSION_IS_TOO_LOW;
			} else {
				return NOT_VALID_CONFIG_VERSION;
			}
		}

		
		return NOT_VALID_CONFIG_VERSION;
	}
	public static final int ROTATION_AUTO = 0;
	public static final int ROTATION_HORIZONTAL = 1;
	public static final int ROTATION_VERTICAL = 2;
	
	public int isAutoRotation() { return mIsAutoRotation; } 
	/**
	 * Saves the value under APP/AUTOROTATIONCHECKER in prog2.ini and updates mIsAutoRotation at
	 * once, so isAutoRotation reflects the change without a re-read.
	 */
	public void WriteAutoRotationCheckerConfig(String val) {
		String tmp_pkg_name = this.getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		final String tmp_file_path = internal_mem_dir + "prog2.ini";
		final File tmp_file = new File(tmp_file_path);

		// Creates an empty file when none exists so INIFile has something to load; an IOException
		// is only printed and execution goes on.
		if (!tmp_file.exists() ) {
			try {
				this.openFileOutput("prog2.ini", MODE_WORLD_READABLE | MODE_WORLD_WRITEABLE).close();
			} 
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// A new INIFile is built on each call, replacing the one held in AppIniConfig.
		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP","AUTOROTATIONCHECKER", val);
		AppIniConfig.save();
		// Same mapping as the reader: "0" is auto, "1" is horizontal, any other string is
		// vertical.
		if( val.equals("0")) {
			mIsAutoRotation = ROTATION_AUTO;
		} else if(val.equals("1")) {
			mIsAutoRotation = ROTATION_HORIZONTAL;
		} else {
			mIsAutoRotation = ROTATION_VERTICAL;
		}
	}
	/**
	 * Loads the stored rotation code, sets mIsAutoRotation from it and returns the raw string;
	 * onCreate calls it once after context is set.
	 */
	public String ReadAutoRotationCheckerConfig()
	{
		String tmp_pkg_name = getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		final String tmp_file_path = internal_mem_dir + "prog2.ini";
		final File tmp_file = new File(tmp_file_path);

		if (!tmp_file.exists() ) {
			try {
				this.openFileOutput("prog2.ini", MODE_WORLD_READABLE | MODE_WORLD_WRITEABLE).close();
			} 
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(tmp_file.getPath());
		String USEPLAYER = AppIniConfig.getStringProperty("APP","AUTOROTATIONCHECKER");
		// A missing key means vertical, and "2" is returned so callers receive the same code used
		// for vertical.
		if( USEPLAYER == null) {
			mIsAutoRotation = ROTATION_VERTICAL;
			USEPLAYER = "2";
		} else {
			if( USEPLAYER.equals("0")) {
				mIsAutoRotation = ROTATION_AUTO;
			} else if(USEPLAYER.equals("1")) {
				mIsAutoRotation = ROTATION_HORIZONTAL;
			} else {
				mIsAutoRotation = ROTATION_VERTICAL;
			}
		}
		
		return USEPLAYER;
	}
}
