package comb.BBClient;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import comb.commu.CommuDataExternalChangeListener;
import java.util.ArrayList;

/**
 * 만들어진 목적
 * 리스트의 값을 이리저리 고쳤지만 mFilePathArray만은 꼭 유지를 해줘야 한다.
 * mFilePathArray를 기준으로 나머지를 정리한다.
 *
 */

public class WIFIListViewerAct extends Activity implements View.OnClickListener
, View.OnLongClickListener, CommuDataExternalChangeListener, GlobalDefine {
	private static final String TAG = WIFIListViewerAct.class.getSimpleName();
	/**
	 * Unfiltered folder/name paths, filled only for rows with both columns present. Its indices do
	 * not line up with the other lists.
	 */
	private ArrayList<String> mFileBackupArray;
	/**
	 * Path, viewable, size and type lists are parallel. mFilePathArray is the reference list, and
	 * the highlight lookup matches against its entries.
	 */
	private ArrayList<String> mFilePathArray;
	private ArrayList<Long> mFileSizeArray;
	private ArrayList<Integer> mFileTypeArray;
	private ArrayList<String> mFileViewableArray;
	/**
	 * Bit flags read in GetFileInfoArray: 1 normal, 2 event, 4 parking, 8 manual, 0x10 files that
	 * are neither .mp4 nor .avi, 0x20 names with "F.", 0x40 names with "R.".
	 */
	private int mFilterData;
	/**
	 * -1 means no highlight. Any other value must be a valid index into mFilePathArray while
	 * mHighlightString is non-null.
	 */
	private int mHighlightIndex;
	private String mHighlightString;
	private WIFIFileManager mWIFIFileManager;

	/**
	 * Rebuilds the list state from rows of {folder, file name, size}. In every branch that lists a
	 * file, the path, viewable name, size and type lists each get one entry, so index i refers to
	 * the same file in all four. A null argument leaves every list empty. Column 2 is parsed with
	 * Long.valueOf, so it must be a decimal string or the call throws NumberFormatException.
	 */
	private void GetFileInfoArray(String[][] tmp_file_data) {
		// Clearing first lets this run again on a new listing without appending to the previous
		// one. It also means the highlight search at the end sees only the rebuilt mFilePathArray.
		if(mFilePathArray.size() > 0)
			mFilePathArray.clear();
		if(mFileTypeArray.size() > 0)
			mFileTypeArray.clear();
		if(mFileViewableArray.size() > 0)
			mFileViewableArray.clear();
		if(mFileSizeArray.size() > 0)
			mFileSizeArray.clear();
		if(mFileBackupArray.size() > 0)
			mFileBackupArray.clear();

		if (tmp_file_data != null) {
			
			// An empty listing still produces one row: "(No File)" with type 12 and size 0.
			// mFileBackupArray stays empty here, so its size differs from mFilePathArray.
			if(tmp_file_data.length == 0) {
				
				mFilePathArray.add("(No File)");
				mFileViewableArray.add("(No File)");
				mFileTypeArray.add(12);
				mFileSizeArray.add(0L);
			}
			else {
				for(int i = 0; i < tmp_file_data.length; i++) {
					if ( (tmp_file_data[i][0] != null) && tmp_file_data[i][1] != null ) {
						String tmpFolderStr = tmp_file_data[i][0].toString();
						String tmpFileStr = tmp_file_data[i][1].toString();
						// The backup list takes every row that has both a folder and a name,
						// before any filter, so it can hold files the other lists leave out. A row
						// with a null name is skipped by every list.
						mFileBackupArray.add(tmpFolderStr + "/" + tmpFileStr);
					}
					
					// The extension keeps its dot and is compared case-sensitively. "clip.MP4" is
					// not handled as .mp4 and goes to the bit 0x10 branch instead.
					String extension = "";
					if (tmp_file_data[i][1] != null) {
						String file_path = tmp_file_data[i][1].toString();
						int dotPos = file_path.lastIndexOf(".");
						if (dotPos != -1) {
							extension = file_path.substring(dotPos);
						}

						// The category blocks below are separate ifs, not else-ifs. A name that
						// carries two tags, for example both "_N." and "_E.", is added once for
						// each block it matches.
						if( (extension.compareTo(".mp4") == 0) || (extension.compareTo(".avi") == 0) ) { 
							// Bit 1 of mFilterData selects normal files. Inside every category
							// block the variant is chosen in order: "F." with bit 0x20 first, then
							// "R." with bit 0x40, then the plain type. The plain type is used only
							// if neither tag is present with its bit cleared. So a name containing
							// "F." while 0x20 is clear is dropped.
							if( ((mFilterData & 1) != 0) 
									&& ((file_path.indexOf("_N.") != -1) || (file_path.indexOf("_NF.") != -1) || (file_path.indexOf("_NR.") != -1)) ) { // Normal File Type
								String file_dir_path = tmp_file_data[i][0].toString();
								String file_name = ExtractFileName(file_path);

								// Type codes follow a fixed grid, in the order normal, event,
								// parking, manual. Plain: non-cut mp4 0-3, non-cut avi 5-8, cut
								// mp4 13-16, cut avi 18-21. "F.": 25-28, 29-32, 33-36, 37-40.
								// "R.": 41-44, 45-48, 49-52, 53-56. Example: "x_EF.mp4", not the
								// cut path, with mFilterData 0x22, gives 26.
								if(extension.compareTo(".mp4") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();

									// Only the bare file name is compared with GetCutPath(), not
									// folder plus name, and it must match exactly.
									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(33);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(49);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(13);
										} 							
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(25);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(41);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(0);
										} 									
									}
								} else if(extension.compareTo(".avi") == 0) {
									String  cut_path = mWIFIFileManager.GetCutPath();

									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(37);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(53);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(18);
										} 	
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(29);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(45);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(5);
										} 	
									}
								}
							}

							// Same layout as the normal block, one code higher, gated by bit 2.
							if( ((mFilterData & 2) != 0) && ((file_path.indexOf("_E.") != -1) || (file_path.indexOf("_EF.") != -1) || (file_path.indexOf("_ER.") != -1)) ) { // Event File Type
								String file_dir_path = tmp_file_data[i][0].toString();
								String file_name = ExtractFileName(file_path);
								if(extension.compareTo(".mp4") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();
									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(34);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(50);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(14);
										}
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(26);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(42);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(1);
										} 									
									}
								} else if(extension.compareTo(".avi") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();

									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(38);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(54);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(19);
										} 	
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(30);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(46);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(6);
										} 	
									}
								}
							}

							// Same layout as the normal block, two codes higher, gated by bit 4.
							if( ((mFilterData & 4) != 0) && ((file_path.indexOf("_P.") != -1) || (file_path.indexOf("_PF.") != -1) || (file_path.indexOf("_PR.") != -1)) ) { // Parking File Type
								String file_dir_path = tmp_file_data[i][0].toString();
								String file_name = ExtractFileName(file_path);
								if(extension.compareTo(".mp4") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();
									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(35);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(51);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(15);
										}
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(27);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(43);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(2);
										}
									}
								} else if(extension.compareTo(".avi") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();

									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(39);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(55);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(20);
										}
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(31);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(47);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(7);
										}
									}
								}
							}

							// Same layout as the normal block, three codes higher, gated by bit 8.
							if( ((mFilterData & 8) != 0) && ((file_path.indexOf("_M.") != -1) || (file_path.indexOf("_MF.") != -1) || (file_path.indexOf("_MR.") != -1)) ) { // Manual File Type
								String file_dir_path = tmp_file_data[i][0].toString();
								String file_name = ExtractFileName(file_path);

								if(extension.compareTo(".mp4") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();

									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(36);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(52);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(16);
										}
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(28);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(44);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(3);
										}
									}
								} else if(extension.compareTo(".avi") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();

									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(40);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(56);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(21);
										}
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(32);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(48);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(8);
										}
									}
								}
							}	

							// This test looks for "_N", "_E", "_P" and "_M" without the trailing
							// dot, which is looser than the tag tests above. A name such as
							// "a_Nx.mp4" matches no tag block and is not treated as untagged
							// either, so it is left out. Untagged .mp4 and .avi files are listed
							// regardless of mFilterData. They get 4 or 9, or 17 or 22 for the cut
							// path.
							if( ((file_path.indexOf("_N") == -1) && (file_path.indexOf("_E") == -1) && (file_path.indexOf("_P") == -1) && (file_path.indexOf("_M") == -1))) { // 일반 파일들 
								// The type is added further down than the other three lists. That
								// is still safe, because this branch only runs for .mp4 or .avi,
								// and both cases below add a type.
								mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
								String file_dir_path = tmp_file_data[i][0].toString();
								mFilePathArray.add(file_dir_path + "/" + file_path);
								String file_name = ExtractFileName(file_path);
								mFileViewableArray.add(file_name);
								if(extension.compareTo(".mp4") == 0) {
									String  cut_path = mWIFIFileManager.GetCutPath();
									if( file_path.compareTo(cut_path) == 0 ) {
										mFileTypeArray.add(17);
									} else
										mFileTypeArray.add(4);
								} else if(extension.compareTo(".avi") == 0) {
									String  cut_path = mWIFIFileManager.GetCutPath();
									if( file_path.compareTo(cut_path) == 0 ) {
										mFileTypeArray.add(22);
									} else
										mFileTypeArray.add(9);
								}
							}
						} else {
							// Bit 0x10 admits every file that is not .mp4 or .avi, including names
							// with no dot at all. They get type 11, or 24 when the name equals the
							// cut path.
							if ((mFilterData & 0x10) != 0) {
								mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
								String file_dir_path = tmp_file_data[i][0].toString();
								mFilePathArray.add(file_dir_path + "/" + file_path);
								String file_name = ExtractFileName(file_path);
								mFileViewableArray.add(file_name);
								String  cut_path = mWIFIFileManager.GetCutPath();
								if( file_path.compareTo(cut_path) == 0 ) {
									mFileTypeArray.add(24);
								} else
									mFileTypeArray.add(11);
							}
						}
					}
				}
			}
		}


		// After the rebuild the stored index may point at a different file. The stored path
		// string, in folder + "/" + name form, is the key used to find it again.
		if ((mHighlightIndex != -1) && (mHighlightString != null) ) {
			//mHighlightIndex와 mHighlightstring used to find the highlight position 
			int totalCount = mFilePathArray.size();
			// If the index is at or past the new size, it is only logged. Both highlight fields
			// keep their old values, so the index stays out of range.
			if (mHighlightIndex < totalCount) {
				String currentPathStr = mFilePathArray.get(mHighlightIndex);

				if ( mHighlightString.equals(currentPathStr) == false) { // index와 현재 passing 순서가 다름.
					boolean matched = false;

					//mHighlightString을 search한다.
					int totalSize = mFilePathArray.size();
					// The first matching path wins. Duplicates from multi-tag names resolve to
					// their earliest position.
					for (int x = 0; x < totalSize; x++)
					{
						String pathStr = mFilePathArray.get(x);
						if ( pathStr.equals(mHighlightString) ) {
							mHighlightIndex = x;
							matched = true;
							break;
						}
					}
					// Resetting both fields together keeps the rule that an index of -1 always
					// comes with a null string after a failed search.
					if (matched == false) {
						//찾을 수 없으면 -1로 reset  
						mHighlightIndex = -1;
						mHighlightString = null;
					}
				}
			}
			else {
				Log.e(TAG, "passed index out of bound");
			}
		}
	}

}
