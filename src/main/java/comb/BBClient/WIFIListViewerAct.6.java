package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import comb.commu.CommuDataExternalChangeListener;
import java.util.ArrayList;

/**
 * Lists the files of one folder reached through mWIFIFileManager. A tap has three modes: picking
 * one video for upload, toggling a multi-selection, or the default of opening folders and playing
 * files.
 */
public class WIFIListViewerAct extends Activity implements View.OnClickListener, View.OnLongClickListener, CommuDataExternalChangeListener, GlobalDefine
{
	public long mFileSize;

	private boolean mMultiMode;
	private boolean mYoutubeSelectionMode;

	private String[][] mFileArray;
	private ArrayList<String> mFileBackupArray;	
	private ArrayList<String> mFilePathArray;
	private ArrayList<Integer> mFileTypeArray;
	private ArrayList<String> mFileViewableArray;
	private ArrayList<Long> mFileSizeArray;

	private ArrayList<String> mMultiSelectPathArray;
	private ArrayList<Long> mMultiSelectFileSizeArray;
	
	private WIFIFileManager    mWIFIFileManager;
	private StorageManager mStorageManager;
	private int mStorageType;

	private WIFIFileViewAdapter mAdapter;
	private ListView mListView;
	private TextView mPathText;
	private Button mEditButton;
	private Button mGoUpperButton;
	private LinearLayout mNormalChoiceLayout;
	private LinearLayout mMultiChoiceLayout;
	private LinearLayout mYoutubeChoiceLayout;

	private String mCurrentPath;
	private int mHighlightIndex;
	private String mHighlightString;
	private int mPrevHighlightIndex;
	
	private String mAuthIdStr, mAuthPasswordStr, mWifiIpStr;

	
	private PlayWifiFileAsyncTask mPlayWifiFileAsyncTask = null;


	/**
	 * Creates the parallel lists and hands three of them to the adapter. Keep these list instances
	 * and refill them rather than assigning new ones, or the adapter will keep showing the old
	 * lists.
	 */
	public void ListInit()
	{

		mFileBackupArray = new ArrayList<String>();
		mFilePathArray = new ArrayList<String>();
		mFileTypeArray = new ArrayList<Integer>();
		mFileViewableArray = new ArrayList<String>();
		mFileSizeArray = new ArrayList<Long>();
		
		GetFileInfoArray(mFileArray);

		mAdapter = new WIFIFileViewAdapter(this, mFileViewableArray, mFileTypeArray, mFilePathArray);
		mListView.setAdapter(mAdapter);
		mListView.setClickable(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View tmpView, int position, long id) 
			{
				// When this returns true, the tap is ignored in every mode.
				boolean ret = checkWeakRssiAndQuit();
				if (ret == true) return;
				
				if (mYoutubeSelectionMode == true)
				{
					// Only types 0–9, 13–22 and 24–56 open the upload prompt. Folders (10) and
					// types 11, 12 and 23 do nothing here, but the highlight below is still
					// cleared.
					if ((mFileTypeArray.get(position) != 10)&&((mFileTypeArray.get(position) == 0)||(mFileTypeArray.get(position) == 1)||(mFileTypeArray.get(position) == 2)||(mFileTypeArray.get(position) == 3)||(mFileTypeArray.get(position) == 4)||(mFileTypeArray.get(position) == 5)||(mFileTypeArray.get(position) == 6)||(mFileTypeArray.get(position) == 7)||(mFileTypeArray.get(position) == 8)||(mFileTypeArray.get(position) == 9)||(mFileTypeArray.get(position) == 13)||(mFileTypeArray.get(position) == 14)||(mFileTypeArray.get(position) == 15)||(mFileTypeArray.get(position) == 16)||(mFileTypeArray.get(position) == 17)||(mFileTypeArray.get(position) == 18)||(mFileTypeArray.get(position) == 19)||(mFileTypeArray.get(position) == 20)||(mFileTypeArray.get(position) == 21)||(mFileTypeArray.get(position) == 22)||(mFileTypeArray.get(position) == 24)||(mFileTypeArray.get(position) == 25)||(mFileTypeArray.get(position) == 26)||(mFileTypeArray.get(position) == 27)||(mFileTypeArray.get(position) == 28)||(mFileTypeArray.get(position) == 29)||(mFileTypeArray.get(position) == 30)||(mFileTypeArray.get(position) == 31)||(mFileTypeArray.get(position) == 32)||(mFileTypeArray.get(position) == 33)||(mFileTypeArray.get(position) == 34)||(mFileTypeArray.get(position) == 35)||(mFileTypeArray.get(position) == 36)||(mFileTypeArray.get(position) == 37)||(mFileTypeArray.get(position) == 38)||(mFileTypeArray.get(position) == 39)||(mFileTypeArray.get(position) == 40)||(mFileTypeArray.get(position) == 41)||(mFileTypeArray.get(position) == 42)||(mFileTypeArray.get(position) == 43)||(mFileTypeArray.get(position) == 44)||(mFileTypeArray.get(position) == 45)||(mFileTypeArray.get(position) == 46)||(mFileTypeArray.get(position) == 47)||(mFileTypeArray.get(position) == 48)||(mFileTypeArray.get(position) == 49)||(mFileTypeArray.get(position) == 50)||(mFileTypeArray.get(position) == 51)||(mFileTypeArray.get(position) == 52)||(mFileTypeArray.get(position) == 53)||(mFileTypeArray.get(position) == 54)||(mFileTypeArray.get(position) == 55)||(mFileTypeArray.get(position) == 56)))
					{
						final String path_str = mFilePathArray.get(position);
						final long video_size = mFileSizeArray.get(position);
						String name_str = mFileViewableArray.get(position);
						final String ask_template_str = getString(R.string.youtube_file_new_selected);
						final String ask_string = String.format(ask_template_str, name_str);
						final String ask_ok_string = getString(android.R.string.ok);
						final String ask_cancel_string = getString(android.R.string.cancel);
						final AlertDialog.Builder alt_bld = new AlertDialog.Builder(WIFIListViewerAct.this);
						alt_bld.setMessage(ask_string).setCancelable(false)
						.
						setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{	
								// Leave the picking mode and bring back the normal button bar (0
								// is VISIBLE, 8 is GONE) before the upload screen starts, so the
								// list is in normal mode when it returns.
								mYoutubeSelectionMode = false;	
								mNormalChoiceLayout.setVisibility(0);
								mMultiChoiceLayout.setVisibility(8);
								mYoutubeChoiceLayout.setVisibility(8);
								Intent youtube_uploader_intent = new Intent(WIFIListViewerAct.this, YoutubeAct.class);
								youtube_uploader_intent.putExtra("file_name", path_str);
								youtube_uploader_intent.putExtra("file_size", video_size);
								youtube_uploader_intent.putExtra("device_ip", mWifiIpStr);
								youtube_uploader_intent.putExtra("auth_id", mAuthIdStr);
								youtube_uploader_intent.putExtra("auth_password", mAuthPasswordStr);
								startActivityForResult(youtube_uploader_intent, 0);
							}
						}).
						setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						final AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);	//this will add the icon to the dialog	
						alert.show();
					}
					mHighlightIndex = -1;
					mHighlightString = null;
				}
				else
				{
					if (mMultiMode == true)
					{
						// This is the same type set as the upload prompt plus type 11.
						if ((mFileTypeArray.get(position) != 10)&&((mFileTypeArray.get(position) == 0)||(mFileTypeArray.get(position) == 1)||(mFileTypeArray.get(position) == 2)||(mFileTypeArray.get(position) == 3)||(mFileTypeArray.get(position) == 4)||(mFileTypeArray.get(position) == 5)||(mFileTypeArray.get(position) == 6)||(mFileTypeArray.get(position) == 7)||(mFileTypeArray.get(position) == 8)||(mFileTypeArray.get(position) == 9)||(mFileTypeArray.get(position) == 11)||(mFileTypeArray.get(position) == 13)||(mFileTypeArray.get(position) == 14)||(mFileTypeArray.get(position) == 15)||(mFileTypeArray.get(position) == 16)||(mFileTypeArray.get(position) == 17)||(mFileTypeArray.get(position) == 18)||(mFileTypeArray.get(position) == 19)||(mFileTypeArray.get(position) == 20)||(mFileTypeArray.get(position) == 21)||(mFileTypeArray.get(position) == 22)||(mFileTypeArray.get(position) == 24)||(mFileTypeArray.get(position) == 25)||(mFileTypeArray.get(position) == 26)||(mFileTypeArray.get(position) == 27)||(mFileTypeArray.get(position) == 28)||(mFileTypeArray.get(position) == 29)||(mFileTypeArray.get(position) == 30)||(mFileTypeArray.get(position) == 31)||(mFileTypeArray.get(position) == 32)||(mFileTypeArray.get(position) == 33)||(mFileTypeArray.get(position) == 34)||(mFileTypeArray.get(position) == 35)||(mFileTypeArray.get(position) == 36)||(mFileTypeArray.get(position) == 37)||(mFileTypeArray.get(position) == 38)||(mFileTypeArray.get(position) == 39)||(mFileTypeArray.get(position) == 40)||(mFileTypeArray.get(position) == 41)||(mFileTypeArray.get(position) == 42)||(mFileTypeArray.get(position) == 43)||(mFileTypeArray.get(position) == 44)||(mFileTypeArray.get(position) == 45)||(mFileTypeArray.get(position) == 46)||(mFileTypeArray.get(position) == 47)||(mFileTypeArray.get(position) == 48)||(mFileTypeArray.get(position) == 49)||(mFileTypeArray.get(position) == 50)||(mFileTypeArray.get(position) == 51)||(mFileTypeArray.get(position) == 52)||(mFileTypeArray.get(position) == 53)||(mFileTypeArray.get(position) == 54)||(mFileTypeArray.get(position) == 55)||(mFileTypeArray.get(position) == 56)))
						{
							TextView label = ((TextView) tmpView.findViewById(R.id.label));
							final String tmp_path_str = mFilePathArray.get(position);
							// mMultiSelectPathArray and mMultiSelectFileSizeArray are parallel
							// lists. The index must be read while the path is still listed, and
							// the size removed at that index, or the two lists go out of step.
							if (mMultiSelectPathArray.contains(tmp_path_str) == true)
							{
								int found_index = mMultiSelectPathArray.indexOf(tmp_path_str);
								mMultiSelectFileSizeArray.remove(found_index);
								mMultiSelectPathArray.remove(tmp_path_str);
								label.setTextColor(Color.BLACK);
								label.setTypeface(null, Typeface.NORMAL);
							}
							else
							{
								mMultiSelectPathArray.add(tmp_path_str);
								// This is ARGB with alpha 0x70, a translucent red that marks a
								// selected row.
								label.setTextColor(0x70FF2F2F);
								label.setTypeface(null, Typeface.BOLD);
								long tmp_size = mFileSizeArray.get(position);
								mMultiSelectFileSizeArray.add(tmp_size);
							}
						}
						mHighlightIndex = -1;
						mHighlightString = null;
					}
					else
					{
						// Type 10 opens a folder. A null from GoDirectory leaves the current
						// folder and list unchanged.
						if (mFileTypeArray.get(position) == 10)
						{
							final String tmp_path = mWIFIFileManager.GoDirectory(mFilePathArray.get(position));
							if (tmp_path != null)
							{
								mCurrentPath = tmp_path;
								mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();

								// The old positions belong to the previous listing, so all
								// highlight state is reset before the list is refilled.
								mHighlightIndex = -1;
								mHighlightString = null;
								mPrevHighlightIndex = -1;
								ListUpdate();
							}
						}
						else
						{
							// Type 11 can be multi-selected but cannot be played.
							if ((mFileTypeArray.get(position) == 0)||(mFileTypeArray.get(position) == 1)||(mFileTypeArray.get(position) == 2)||(mFileTypeArray.get(position) == 3)||(mFileTypeArray.get(position) == 4)||(mFileTypeArray.get(position) == 5)||(mFileTypeArray.get(position) == 6)||(mFileTypeArray.get(position) == 7)||(mFileTypeArray.get(position) == 8)||(mFileTypeArray.get(position) == 9)||(mFileTypeArray.get(position) == 13)||(mFileTypeArray.get(position) == 14)||(mFileTypeArray.get(position) == 15)||(mFileTypeArray.get(position) == 16)||(mFileTypeArray.get(position) == 17)||(mFileTypeArray.get(position) == 18)||(mFileTypeArray.get(position) == 19)||(mFileTypeArray.get(position) == 20)||(mFileTypeArray.get(position) == 21)||(mFileTypeArray.get(position) == 22)||(mFileTypeArray.get(position) == 24)||(mFileTypeArray.get(position) == 25)||(mFileTypeArray.get(position) == 26)||(mFileTypeArray.get(position) == 27)||(mFileTypeArray.get(position) == 28)||(mFileTypeArray.get(position) == 29)||(mFileTypeArray.get(position) == 30)||(mFileTypeArray.get(position) == 31)||(mFileTypeArray.get(position) == 32)||(mFileTypeArray.get(position) == 33)||(mFileTypeArray.get(position) == 34)||(mFileTypeArray.get(position) == 35)||(mFileTypeArray.get(position) == 36)||(mFileTypeArray.get(position) == 37)||(mFileTypeArray.get(position) == 38)||(mFileTypeArray.get(position) == 39)||(mFileTypeArray.get(position) == 40)||(mFileTypeArray.get(position) == 41)||(mFileTypeArray.get(position) == 42)||(mFileTypeArray.get(position) == 43)||(mFileTypeArray.get(position) == 44)||(mFileTypeArray.get(position) == 45)||(mFileTypeArray.get(position) == 46)||(mFileTypeArray.get(position) == 47)||(mFileTypeArray.get(position) == 48)||(mFileTypeArray.get(position) == 49)||(mFileTypeArray.get(position) == 50)||(mFileTypeArray.get(position) == 51)||(mFileTypeArray.get(position) == 52)||(mFileTypeArray.get(position) == 53)||(mFileTypeArray.get(position) == 54)||(mFileTypeArray.get(position) == 55)||(mFileTypeArray.get(position) == 56))
							{
								final String path_str = mFilePathArray.get(position);

								mHighlightIndex = position;
								mHighlightString = path_str;

								// The new row is lit first. The previous one is unlit only if it
								// is a different row, so tapping the same row twice keeps it lit.
								HighLightView(mHighlightIndex, true);
								if (mHighlightIndex != mPrevHighlightIndex)
								{
									HighLightView(mPrevHighlightIndex, false);
								}

								mPrevHighlightIndex = mHighlightIndex;

								// a front ("F.") file may have a matching rear ("R.") file and vice versa
								boolean multi_files_flas = false;
								// An "F." path whose "R." counterpart exists is played with multi
								// support, and the reverse holds too. For example, "/v/0001F.mp4"
								// pairs with "/v/0001R.mp4". A path containing both markers is
								// handled as "F.". replace() swaps every "F." in the path,
								// including any in folder names.
								if (path_str.indexOf("F.") != -1)
								{
									final String path_str2 = path_str.replace("F.", "R.");
									// The neighbour index is clamped at the list ends. At position
									// 0 the row is compared with itself, which never matches
									// because path_str2 always differs from path_str.
									final String path_compare_str2 = mFilePathArray.get(((position - 1) >= 0) ? (position - 1) : 0);
									if (path_str2.compareTo(path_compare_str2) == 0) multi_files_flas = true;

									final int tmpSize = mFilePathArray.size();
									final String path_compare_str21 = mFilePathArray.get(((position + 1) < tmpSize) ? (position + 1):(tmpSize - 1));
									if (path_str2.compareTo(path_compare_str21) == 0) multi_files_flas = true;

									if (multi_files_flas == false)
									{
										// If neither neighbour matches, the whole mFileBackupArray
										// is searched for the counterpart.
										for (String tmpPathStr : mFileBackupArray)
										{
											if (tmpPathStr.compareTo(path_str2) == 0)
											{
												multi_files_flas = true;
											}
										}
										
									}
								}
								else if (path_str.indexOf("R.") != -1)
								{
									// This mirrors the "F." case with the markers swapped.
									final String path_str2 = path_str.replace("R.", "F.");
									final String path_compare_str2 = mFilePathArray.get(((position - 1) >= 0) ? (position - 1) : 0);
									if (path_str2.compareTo(path_compare_str2) == 0) multi_files_flas = true;

									final int tmpSize = mFilePathArray.size();
									final String path_compare_str21 = mFilePathArray.get(((position + 1) < tmpSize) ? (position + 1):(tmpSize - 1));
									if (path_str2.compareTo(path_compare_str21) == 0) multi_files_flas = true;

									if (multi_files_flas == false)
									{
										for (String tmpPathStr : mFileBackupArray)
										{
											if (tmpPathStr.compareTo(path_str2) == 0)
											{
												multi_files_flas = true;
											}
										}
									}
								}

								// A fresh task is created for each play because an AsyncTask
								// instance can only be executed once.
								mPlayWifiFileAsyncTask = new PlayWifiFileAsyncTask();
								mPlayWifiFileAsyncTask.setPath(path_str);
								mPlayWifiFileAsyncTask.setMultiSupport(multi_files_flas);
								mPlayWifiFileAsyncTask.execute();
							}
						}
					}
				}			
			}
		});

		mListView.setLongClickable(true);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			// This returns true in every case so the long press is consumed and no item click
			// follows it.
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) 
			{
				boolean ret = checkWeakRssiAndQuit();
				if (ret == true) return true;

				// Long press acts only in the default mode. In the selection modes it is swallowed
				// without effect.
				if ((mMultiMode == false)&&(mYoutubeSelectionMode == false))
				{
					mListView.getItemAtPosition(position);
					// Folders (10) and type 12 get no edit screen, but they are still highlighted
					// below.
					if ((mFileTypeArray.get(position) != 10)&&(mFileTypeArray.get(position) != 12))
					{
						// Both branches send storage_type 2. Storage type 0 sends no target or
						// file size. Other types add a backup target and report whether emulated
						// internal storage exists.
						if (mStorageType == 0)
						{
							Intent i = new Intent(WIFIListViewerAct.this, FileEditAct.class);
							i.putExtra("storage_type", 2);
							i.putExtra("from", "file");
							String file_name = mFilePathArray.get(position);
							// The size is kept in the public mFileSize so it can still be read
							// after the edit screen is started.
							mFileSize = mFileSizeArray.get(position);
							i.putExtra("file_path", file_name);
							i.putExtra("file_mode", 1);
							startActivityForResult(i, 0);			
						}
						else
						{
							Intent i = new Intent(WIFIListViewerAct.this, FileEditAct.class);
							i.putExtra("storage_type", 2);
							i.putExtra("from", "file");
							i.putExtra("to", "backup");
							if (mStorageManager.IsEmulatedInternalStorageExist() == true)
								i.putExtra("sub_opt", "yes_int");
							else
								i.putExtra("sub_opt", "no_int");

							String file_name = mFilePathArray.get(position);
							long file_size = mFileSizeArray.get(position);
							mFileSize = mFileSizeArray.get(position);
							i.putExtra("file_path", file_name);
							i.putExtra("file_size", file_size);
							i.putExtra("file_mode", 1);
							startActivityForResult(i, 0);			
						}
					}

					mHighlightIndex = position;
					mHighlightString = mFilePathArray.get(position);
					ListUpdate();
				}
				
				return true;
			}
		});

		// The shown path is the current path with the root removed, prefixed by a storage label.
		// For example, root "/mnt/a" and current "/mnt/a/DCIM" give "/<label>/DCIM". replaceFirst
		// reads root_path as a regular expression.
		if ((mCurrentPath != null)&&(mCurrentPath.compareTo("") != 0))
		{
			String current_path = mCurrentPath;
			String root_path = mWIFIFileManager.GetRootPath();
			String relative_path = current_path.replaceFirst(root_path, "");
			String display_path;
			// Type 0 uses the internal label, 2 the wifi label, and any other value the external
			// label.
			if (mStorageType == 0)
			{
				String internal_storage_string = getString(R.string.internal_storage_text);
				display_path = "/"+ internal_storage_string + relative_path;
			}
			else if (mStorageType == 2)
			{
				String external_storage_string = getString(R.string.wifil_storage_text);
				display_path = "/"+ external_storage_string + relative_path;
			}
			else
			{
				String external_storage_string = getString(R.string.external_storage_text);
				display_path = "/"+ external_storage_string + relative_path;
			}
			mPathText.setText(display_path);
			mPathText.setTypeface(null, Typeface.BOLD);
		}
	}

	public void ListUpdate()
	{
		// The lists are refilled from mFileArray before notifyDataSetChanged, so the adapter sees
		// the new contents.
		GetFileInfoArray(mFileArray);

		if ((mCurrentPath != null)&&(mCurrentPath.compareTo("") != 0))
		{
			String current_path = mCurrentPath;
			String root_path = mWIFIFileManager.GetRootPath();
			if ((root_path == null)||(root_path.compareTo("") == 0)) return;
			String relative_path = current_path.replaceFirst(root_path, "");
			String display_path;
			if (mStorageType == 0)
			{
				String internal_storage_string = getString(R.string.internal_storage_text);
				display_path = "/"+ internal_storage_string + relative_path;
			}
			else if (mStorageType == 2)
			{
				String external_storage_string = getString(R.string.wifil_storage_text);
				display_path = "/"+ external_storage_string + relative_path;
			}
			else
			{
				String external_storage_string = getString(R.string.external_storage_text);
				display_path = "/"+ external_storage_string + relative_path;
			}
			mPathText.setText(display_path);
			mPathText.setTypeface(null, Typeface.BOLD);
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * This only changes the edit button for storage type 0. For other types the button keeps
	 * whatever state it had.
	 */
	private void SetPasteState(boolean paste_flag)
	{
		if (mStorageType == 0)
		{
			if (paste_flag == true)
			{
				mEditButton.setEnabled(true);
				mEditButton.setTextColor(Color.WHITE);
			}
			else
			{
				mEditButton.setEnabled(false);
				// This is an opaque grey used as the disabled text colour, the same one used for
				// the go-upper button.
				mEditButton.setTextColor(0xFF615E60);
			}
		}

	}

	private void SetUpperState(boolean upper_flag)
	{
		if (upper_flag == true)
		{
			mGoUpperButton.setEnabled(true);
			mGoUpperButton.setTextColor(Color.WHITE);
		}
		else
		{
			mGoUpperButton.setEnabled(false);
			mGoUpperButton.setTextColor(0xFF615E60);
		}
	}
	
}
