/*
 * Keeps the state of a file browser and its clipboard, and carries out paste, backup, delete,
 * listing and thumbnail work on the local file system. A caller puts sources on the clipboard with
 * SetPathToSavePath, SetPathToCutPath or the SetPathListTo… methods and moves mCurrentPath with
 * GoDirectory or GoUpper. It can then check for name clashes with the IsSameFileListExist… methods
 * before calling ExecuteReservedPasteOper or ExecuteBackupOper. Those methods take the first
 * non-empty source in the order cut list, copy list, single cut path, single save path, and stream
 * the bytes while posting progress Bundles to a Handler. Each moved or copied recording also
 * carries its .gps and .3gf sidecars and a media-store entry, and mInternalSubstitutionExist
 * chooses between the external and internal media-store calls. The whole state except that flag is
 * written to and rebuilt from a Parcel in a fixed field order.
 */
package comb.BBClient;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import comb.android.common.MutableBoolean;
import comb.android.etc.MediaContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class FileManager implements Parcelable {
	
	// Names sharing the same first 15 characters sort ascending, all others sort descending.
	class DirAlphaComparator implements Comparator<File>
    {
        public DirAlphaComparator() {}
        public int compare(File fileaDesc, File filebDesc)
        {
    		int tmp_result = 0;
        	
        	if(fileaDesc != null && filebDesc != null) {
        		
        		String filea = fileaDesc.getName();
        		String fileb = filebDesc.getName();
        		
            	if(filea != null && fileb != null) {
            		
            		// The prefix test ignores case, so "ABC…" and "abc…" count as the same
            		// 15-character group.
            		if(filea.length() > 15 && fileb.length() > 15) {
                		
                		String body_str_a = filea.substring(0, 15);
                		String body_str_b = fileb.substring(0, 15);
                		
                		if(body_str_a.compareToIgnoreCase(body_str_b) == 0) {
                			
                			tmp_result = -1;
                    		
                    		try {
                    			tmp_result = filea.compareToIgnoreCase(fileb);
                    		} catch ( NullPointerException e ) {
                    		}
                    		
                    		// compareToIgnoreCase can return any magnitude, so the result is
                    		// clamped to -1, 0 or 1 while its sign is kept, giving ascending order
                    		// inside a shared-prefix group.
                    		if(tmp_result >= 1) {
                    			tmp_result = 1;
                    		}
                    		else if(tmp_result <= -1) {
                    			tmp_result = -1;
                    		}
                    		else if(tmp_result == 0) {
                    			tmp_result = 0;
                    		}
                		}
                		else {
                			
                			tmp_result = -1;
                    		
                    		try {
                    			tmp_result = filea.compareToIgnoreCase(fileb);
                    		} catch ( NullPointerException e ) {
                    		}
                    		
                    		// The sign is flipped here, so names with different prefixes come out
                    		// in reverse alphabetical order, newest-looking names first when names
                    		// start with a sortable stamp.
                    		if(tmp_result >= 1) {
                    			tmp_result = -1;
                    		}
                    		else if(tmp_result <= -1) {
                    			tmp_result = 1;
                    		}
                    		else if(tmp_result == 0) {
                    			tmp_result = 0;
                    		}
                		}
                	}
                	else {
                		
                		tmp_result = -1;
                		
                		try {
                			tmp_result = filea.compareToIgnoreCase(fileb);
                		} catch ( NullPointerException e ) {
                		}
                		
                		if(tmp_result >= 1) {
                			tmp_result = -1;
                		}
                		else if(tmp_result <= -1) {
                			tmp_result = 1;
                		}
                		else if(tmp_result == 0) {
                			tmp_result = 0;
                		}
                	}
            	}
            	else {
            		
            		// A missing name returns 1 when it is the left operand and -1 when it is the
            		// right, which places entries without a name at the end of the sorted array.
            		if(filea == null) {

	            		if(fileb == null) {
	            			tmp_result = 0;
	            		}
	            		else {
	            			tmp_result = 1;
	            		}
            		}
            		else {
            			
            			if(fileb == null) {
            				
            				tmp_result = -1;
            			}
            			else {
            				
            				tmp_result = 0;
            			}
            		}
            	}
        	}
        	else {
        		
        		// The null File case mirrors the null name case: nulls go to the end and two nulls
        		// compare equal.
        		if(fileaDesc == null) {

        			if(filebDesc == null) {
        				tmp_result = 0;
        			}
        			else {
        				tmp_result = 1;
        			}
        		}
        		else {
        			if(filebDesc == null) {
        				tmp_result = -1;
        			}
        			else {
        				tmp_result = 0;
        			}
        		}
        	}
    		        	
            return tmp_result;
        }
    }
	
	/**
	 * Directory that pastes copy into, that CreateDirectory and IsDirectoryExist resolve names
	 * against, and that GetFileListForCurrentFolder lists.
	 */
	private String mCurrentPath;
	/**
	 * Holds the value mCurrentPath had before the last SetDefaultPath, GoUpper or GoDirectory that
	 * changed it.
	 */
	private String mPreviousPath;
	/**
	 * Single-file copy source. An empty string means no pending copy, and SetPathToCutPath sets it
	 * to "" so only one single-file operation is pending.
	 */
	private String mSavePath;
	/**
	 * Single-file move source, with "" meaning none. SetPathToSavePath blanks it when a copy is
	 * chosen.
	 */
	private String mCutPath;
	/**
	 * Multi-file copy sources. The paste and backup methods check the cut list first, so this list
	 * is used only when mCutPathList is empty.
	 */
	private List<String> mCopyPathList = new LinkedList<String>();
	private List<String> mCutPathList = new LinkedList<String>();
	
	/**
	 * GoUpper stops at this directory: when mCurrentPath equals it exactly, navigation does not go
	 * higher.
	 */
	private String mRootPath;
    /**
     * Destination folder for ExecuteBackupOper and the folder IsSameFileListExistInMemory checks
     * for name clashes.
     */
    private String mBackupPath;
    /**
     * Filled by MakeSDVideoPath with absolute paths of .mp4 and .avi files. CreateSDVideoPathList
     * resets it first.
     */
    private List<String> mSDVideoPathList = new LinkedList<String>();
    private List<String> mMemoryVideoPathList = new LinkedList<String>();
    
	/**
	 * Thumbnail .png paths relative to one of the two thumbnail roots, filled by
	 * MakeThumbnailFileList and MakeThumbnailFolderList.
	 */
	private List<String> mThumbnailFilePathList = new LinkedList<String>();
	private List<String> mThumbnailFolderPathList = new LinkedList<String>();
	
	/**
	 * The thumbnail directory fields are plain holders. CreateThumbnail, DeleteThumbnail and
	 * DeleteThumbnailList overwrite the SD and memory ones with fixed private-data paths before
	 * they use them.
	 */
	private String mThumbnailRootPath;
	private String mThumbnailSDPath;
	private String mThumbnailSDTargetFolder;
	private String mThumbnailMemoryPath;
	
    /**
     * Base folder of recorded videos on the SD card. DeleteThumbnail strips it from a media path
     * to find the matching SD thumbnail.
     */
    private String mSDVideoPath;
	
	private glob_application mGlobApplication;
	/**
	 * Built from the application context when the object is created, including objects rebuilt
	 * through CREATOR, so that context must already be available.
	 */
	private MediaContentResolver mMediaContentResolver = new MediaContentResolver(glob_application.getAppContext());
	
	/**
	 * Android uses this to rebuild a FileManager from a Parcel. It routes through the Parcel
	 * constructor, which reads the fields in the order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<FileManager> CREATOR = new Parcelable.Creator<FileManager>(){  
        public FileManager createFromParcel(Parcel in) {  
            return new FileManager(in);  
        }  
  
        public FileManager[] newArray(int size) {  
            return new FileManager[size];  
        }  
        
    }; 
    
	/**
	 * ExtractInternalRelativePath searches for the same literal text, so the two must stay equal.
	 */
	public static final String INTERNAL_MOVIES_FOLDER = "BlackVueInternal/Movies";
	
	/**
	 * These mode values go under the "oper_mode" key of the final progress Bundle, letting the
	 * Handler tell a single move (2), a single copy (3), a multi move (4) and a multi copy (5)
	 * apart.
	 */
	public static final int MODE_CUT = 2;

	public static final int MODE_COPY = 3;

	public static final int MODE_MULTICUT = 4;

	public static final int MODE_MULTICOPY = 5;
		
	/**
	 * OPER_MODE and FILE_NAME hold the same key strings that the paste and backup methods write as
	 * literals into the progress Bundle.
	 */
	public static final String OPER_MODE = "oper_mode";
	
	public static final String FILE_NAME = "file_name";


	/**
	 * Package-private, so only this package creates instances directly. The field initializers
	 * still create the empty lists and the media resolver.
	 */
	FileManager(){
		
	}
	
	/**
	 * Field initializers run before this body, so the list fields are already fresh LinkedLists
	 * that readFromParcel fills in place.
	 */
	FileManager(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Sets every path and list field to null. After this, the null-guarded methods find nothing to
	 * do, and MakeSDVideoPath and the other list builders need their Create… method called first
	 * or they fail on the null list.
	 */
	public void CreateFileManager(){
		
		mCurrentPath=null;       
        mPreviousPath=null;        
        mCopyPathList=null;        
        mCutPathList=null;          
        mCutPath=null;          
        mSavePath=null;           
        mRootPath=null;            
        mBackupPath=null;           
        mSDVideoPathList=null;      
        mMemoryVideoPathList=null;  
        mThumbnailFilePathList=null;    
        mThumbnailFolderPathList=null;   
        mThumbnailRootPath=null;         
        mThumbnailSDPath=null;          
        mThumbnailSDTargetFolder=null;  
        mThumbnailMemoryPath=null;        
        mSDVideoPath=null;           
		
	}
	
    /**
     * Unlike GoDirectory, this keeps a null argument from changing any state and does not turn ""
     * into "/".
     */
    public void SetDefaultPath(String tmp_path) {
    	if(tmp_path != null) {
    		mPreviousPath = mCurrentPath;
    		mCurrentPath = tmp_path;
    	}
    }
    
    /**
     * A null argument leaves the previous backup path in place; setBackupPath further down accepts
     * null.
     */
    public void SetBackupPath(String tmp_path) {
    	if(tmp_path != null) {
    		mBackupPath = tmp_path;
    	}
    }

    public void SetSDVideoPath(String tmp_path) {
    	if(tmp_path != null) {
    		mSDVideoPath = tmp_path;
    	}
    }
    
    public String GetSDVideoPath() {
    	return mSDVideoPath;
    }
    
    public void SetSDTargetFolder(String tmp_path) {
    	if(tmp_path != null) {
    		mThumbnailSDTargetFolder = tmp_path;
    	}
    }
    
    public String GetSDTargetFolder() {
    	return mThumbnailSDTargetFolder;
    }
    
    /**
     * Example: with mCurrentPath "/mnt/sd/Movies" and a different root, the text after the last
     * "/" is dropped and the result is "/mnt/sd". From "/mnt" the cut gives "" and that becomes
     * "/". At the root the same path is returned and mPreviousPath and mCurrentPath stay as they
     * are.
     */
    public String GoUpper(){
    	
    	String parent_dir = null;
    	
    	if(mRootPath != null && 
    			mCurrentPath != null && 
    				mRootPath.compareTo(mCurrentPath) == 0) {
    		
        	parent_dir = mCurrentPath;
    	}
    	else {
        	// mCurrentPath must be non-null and contain a "/" here, since the substring end comes
        	// from lastIndexOf.
        	String file_path = mCurrentPath;
        	int dotPos = file_path.lastIndexOf("/");
            parent_dir = file_path.substring(0, dotPos);
        	
        	if(parent_dir != null) {
            	
        		if(parent_dir.compareTo("") == 0) {
        			parent_dir = "/";
        		}
            	
	    		mPreviousPath = mCurrentPath;
	    		mCurrentPath = parent_dir;
        	}
    	}

    	return parent_dir;
    }
    
    /**
     * An empty string is treated as the file-system root. A null argument is returned unchanged
     * and leaves both path fields untouched.
     */
    public String GoDirectory(String PathString) {
    	
    	if(PathString != null) {
        	
    		if(PathString.compareTo("") == 0) {
    			PathString = "/";
    		}
    		
    		mPreviousPath = mCurrentPath;
    		mCurrentPath = PathString;
    	}    	
    	
    	return PathString;
    }
    
    /**
     * File.listFiles returns null when the path is not a readable directory, and that null is
     * passed back to the caller unsorted. Otherwise the entries are ordered by DirAlphaComparator
     * in place.
     */
    public File[] GetFileList(String PathString){
    	
        Comparator<File> byDirThenAlpha = new DirAlphaComparator();
    	
    	File folder_dir = new File(PathString);
    	File contents[] = folder_dir.listFiles();
    	if(contents != null) {
    		Arrays.sort(contents, byDirThenAlpha);
    	}
    	
    	return contents;
    }
    
    /**
     * Same listing and ordering as GetFileList, applied to mCurrentPath.
     */
    public File[] GetFileListForCurrentFolder(){
    	
        Comparator<File> byDirThenAlpha = new DirAlphaComparator();
    	
    	File folder_dir = new File(mCurrentPath);
    	File contents[] = folder_dir.listFiles();
    	if(contents != null) {
    		Arrays.sort(contents, byDirThenAlpha);
    	}
    	
    	return contents;
    }
    
    /**
     * File.mkdir creates only the last path segment, so this returns false when the folder already
     * exists or when mCurrentPath itself is missing.
     */
    public Boolean CreateDirectory(String folder_name) {
 
    	String new_folder_name = mCurrentPath + "/" + folder_name;

    	File folder_dir = new File(new_folder_name);
    	boolean result = folder_dir.mkdir();
    	
    	return result;
    }
    
    /**
     * Checks existence only, so a plain file with that name also returns true.
     */
    public Boolean IsDirectoryExist(String folder_name) {
    	
    	String new_folder_name = mCurrentPath + "/" + folder_name;
    	
    	File folder_dir = new File(new_folder_name);
    	boolean result = folder_dir.exists();
    	
    	return result;
    }
    
    /**
     * Turns the clipboard into a single-file copy: the cut path becomes "" and both multi-file
     * lists are emptied, so the paste methods reach the mSavePath branch.
     */
    public void SetPathToSavePath(String PathString){

    	mSavePath = PathString;
    	mCutPath = "";
    	
    	if(mCopyPathList != null && mCopyPathList.size() > 0) {
    		mCopyPathList.clear();
    	}
    	
    	if(mCutPathList != null && mCutPathList.size() > 0) {
    		mCutPathList.clear();
    	}
    }
    
    /**
     * Turns the clipboard into a single-file move, blanking mSavePath and clearing both lists.
     */
    public void SetPathToCutPath(String PathString){
    	
    	mCutPath = PathString;
    	mSavePath = "";
    	
    	if(mCopyPathList != null && mCopyPathList.size() > 0) {
    		mCopyPathList.clear();
    	}
    	
    	if(mCutPathList != null && mCutPathList.size() > 0) {
    		mCutPathList.clear();
    	}
    }
    
    /**
     * Returns -1 as soon as one pending source file has a same-named file in mBackupPath,
     * otherwise 0. Only the first non-empty source in the order cut list, copy list, cut path,
     * save path is checked, and directory entries are skipped. When is_internal_sd_exist is false
     * it returns 0 without looking.
     */
    public int IsSameFileListExistInMemory(boolean is_internal_sd_exist){
    	int result = 0;
    	
    	if(is_internal_sd_exist == false) {
    		return 0;
    	}
    	
    	if(mCutPathList != null && 
    			mCutPathList.size() > 0) {
    		
        	for(String tmp_path : mCutPathList) {
        		
	        	File tmp_file = new File(tmp_path);
	        	
	        	if(tmp_file.isFile()) {
	        		
	        		File tmp_dest_file;
	        		String dest_file = mBackupPath + "/" + tmp_file.getName();

	            	tmp_dest_file = new File(dest_file);
		        	if(tmp_dest_file.exists()) {
		        		return -1;
		        	}
	        	}
        	}
    	}
    	else if(mCopyPathList != null && 
    			mCopyPathList.size() > 0) {
    		
        	for(String tmp_path : mCopyPathList) {
	        	
	        	File tmp_file = new File(tmp_path);

	        	if(tmp_file.isFile()) {
	        		
	        		File tmp_dest_file;
	        		String dest_file = mBackupPath + "/" + tmp_file.getName();
	        		
	            	tmp_dest_file = new File(dest_file);
		        	if(tmp_dest_file.exists()) {
		        		return -1;
		        	}
	        	}
        	}
    	}
    	else if(mCutPath != null && 
    			mCutPath.compareTo("") != 0) {
        	File tmp_file = new File(mCutPath);
        	
	        	if(tmp_file.isFile()) {
	        		
	        		File tmp_dest_file;
	        		String dest_file = mBackupPath + "/" + tmp_file.getName();
	
	            	tmp_dest_file = new File(dest_file);
		        	if(tmp_dest_file.exists()) {
		        		return -1;
		        	}
	        	}
    	}
    	else if(mSavePath != null && 
    			mSavePath.compareTo("") != 0) {
        	File tmp_file = new File(mSavePath);
        	if(tmp_file.isFile()) {
        		
        		File tmp_dest_file;
        		String dest_file = mBackupPath + "/" + tmp_file.getName();

            	tmp_dest_file = new File(dest_file);
	        	if(tmp_dest_file.exists()) {
	        		return -1;
	        	}
        	}
    	}
    	
    	return result;
    }
    
    /**
     * Checks against an arbitrary destination path_str. For each pending file, in order, -2 means
     * the file already sits directly in path_str, judged by exact string equality with its parent
     * folder, and -1 means a different file of that name exists there. The first file that hits
     * either case decides the result.
     */
    public int IsSameFileListExistInPath(boolean is_internal_sd_exist, String path_str){
    	int result = 0;
    	
    	if(is_internal_sd_exist == false) {
    		return 0;
    	}
    	
    	if(mCutPathList != null && 
    			mCutPathList.size() > 0) {
    		
        	for(String tmp_path : mCutPathList) {
        		
	        	File tmp_file = new File(tmp_path);
	        	
	        	if(tmp_file.isFile()) {
	        		
		        	// The same-folder test runs before the clash test because a file pasted into
		        	// its own folder would always find itself as the clashing name.
		        	String parent_folder = tmp_file.getParent();
		        	if(path_str.compareTo(parent_folder) == 0) {
		        		return -2;
		        	}
	        		
	        		File tmp_dest_file;
	        		String dest_file = path_str + "/" + tmp_file.getName();

	            	tmp_dest_file = new File(dest_file);
		        	if(tmp_dest_file.exists()) {
		        		return -1;
		        	}
	        	}
        	}
    	}
    	else if(mCopyPathList != null && 
    			mCopyPathList.size() > 0) {
    		
        	for(String tmp_path : mCopyPathList) {
	        	
	        	File tmp_file = new File(tmp_path);

	        	if(tmp_file.isFile()) {
	        		
		        	String parent_folder = tmp_file.getParent();
		        	if(path_str.compareTo(parent_folder) == 0) {
		        		return -2;
		        	}
	        		
	        		File tmp_dest_file;
	        		String dest_file = path_str + "/" + tmp_file.getName();
	        		
	            	tmp_dest_file = new File(dest_file);
		        	if(tmp_dest_file.exists()) {
		        		return -1;
		        	}
	        	}
        	}
    	}
    	else if(mCutPath != null && 
    			mCutPath.compareTo("") != 0) {
        	File tmp_file = new File(mCutPath);
        	
	        	if(tmp_file.isFile()) {
	        		
		        	String parent_folder = tmp_file.getParent();
		        	if(path_str.compareTo(parent_folder) == 0) {
		        		return -2;
		        	}
	        		
	        		File tmp_dest_file;
	        		String dest_file = path_str + "/" + tmp_file.getName();
	
	            	tmp_dest_file = new File(dest_file);
		        	if(tmp_dest_file.exists()) {
		        		return -1;
		        	}
	        	}
    	}
    	else if(mSavePath != null && 
    			mSavePath.compareTo("") != 0) {
        	File tmp_file = new File(mSavePath);
        	if(tmp_file.isFile()) {
        		
	        	String parent_folder = tmp_file.getParent();
	        	if(path_str.compareTo(parent_folder) == 0) {
	        		return -2;
	        	}
        		
        		File tmp_dest_file;
        		String dest_file = path_str + "/" + tmp_file.getName();

            	tmp_dest_file = new File(dest_file);
	        	if(tmp_dest_file.exists()) {
	        		return -1;
	        	}
        	}
    	}
    	
    	return result;
    }
    
    // Returns 0 on success, -1 if a file can't be opened, -2 on an I/O error,
    // -3 if source and destination are the same, -4 if a moved source can't be deleted, -5 if cancelled.
    public int ExecuteReservedPasteOper(Handler state_handler, boolean is_internal_sd_exist, MutableBoolean cancel_oper){

    	// index is shared by every file of a multi-file run, so the progress percentage counts
    	// bytes already copied from earlier files plus the current one.
    	InputStream input = null;
        OutputStream output = null;
        long index = 0;
        
    	// The first non-empty source wins. The list branches are tested before mCutPath and
    	// mSavePath, because SetPathListToCopyPathList and SetPathListToCutPathList clear the
    	// lists but not the single paths.
    	if(mCutPathList != null && 
    			mCutPathList.size() > 0) {
    		
        	// A first pass adds up the sizes of the regular files so progress can be given against
        	// the whole batch. Directory entries add nothing and are skipped again in the copy
        	// pass.
        	long total_size = 0;
        	
        	for(String tmp_path : mCutPathList) {
	        	
        		if(cancel_oper.getBoolean()) {
        			return -5;
        		}
        		
        		File tmp_file = new File(tmp_path);
        		
	        	if(tmp_file.isFile()) {
	        		total_size += tmp_file.length();
	        	}
        	}

        	for(String tmp_path : mCutPathList) {

        		if(cancel_oper.getBoolean()) {
        			return -5;
        		}
        		
        		File tmp_file = new File(tmp_path);
        		long previous_total = -1;
        		long total = 0;
        		
	        	if(tmp_file.isFile()) {
	        		
	        		// The destination keeps the source file name inside mCurrentPath and is opened
	        		// with FileOutputStream, so an existing file of that name is overwritten.
	        		String dest_file = mCurrentPath + "/" + tmp_file.getName();

	        		// The check compares text, so it returns -3 only when the stored source string
	        		// is exactly mCurrentPath plus "/" plus the name.
	        		if(dest_file.compareTo(tmp_path) == 0) {
	        			return -3;
	        		}
	        		
	        		try {
	        			input = new FileInputStream(tmp_file);
	        			output = new FileOutputStream(dest_file);
	        		} catch (FileNotFoundException e) {
	        			// The output may fail to open after the input already opened, so the input
	        			// is closed before returning -1.
	        			close_input(input);
	        			return -1;
	        		}

	        		try {
	        			byte[] buffer = new byte[65536];
	        			int read;
	        			// read returns -1 at end of stream, and for an empty file the loop body
	        			// never runs, so the division by total_size below is never reached with
	        			// zero.
	        			while ((read = input.read(buffer)) > 0) {
	        				
	        				// Cancelling mid-file deletes the partial destination. Files finished
	        				// earlier in the batch stay at the destination, and in the cut branch
	        				// their sources are already gone.
	        				if(cancel_oper.getBoolean()) {
		        				new File(dest_file).delete();
		        				return -5;
	        				}
	        				
	        				output.write(buffer, 0, read);
	        				output.flush();
	        				index += read;
	        				// Example: files of 300 and 700 bytes give total_size 1000. After the
	        				// whole first file index is 300 and total is 30; after a 65536-byte
	        				// buffer of a larger batch the value only rises. A message is posted
	        				// only when the integer percent changes and is below 100, which limits
	        				// Handler traffic to about one message per percent.
	        				total = (100 * index) / total_size;
	        				if (total != previous_total && total < 100) {
	        					Message msg = state_handler.obtainMessage();
	        					Bundle b = new Bundle();
	        					b.putString("type", "progress");
	        					b.putLong("total", total);
	        					msg.setData(b);
	        					state_handler.sendMessage(msg);
	        					previous_total = total;
	        				}
	        			}
	        		} catch (IOException e) {
	        			// The finally block still closes both streams. The partly written
	        			// destination file is left in place.
	        			return -2;
	        		} finally {
	        			if (output != null) {
	        				try {
	        					output.close();
	        				} catch (IOException e) { }
	        			}
	        			if (input != null) {
	        				try {
	        					input.close();
	        				} catch (IOException e) { }
	        			}
	                }
	        		
	        		// Sidecar .gps and .3gf files sit beside the video under a name derived by
	        		// dropping its F or R marker. Their copy results are not checked, so a
	        		// recording without sidecars still pastes.
	        		copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
	        		copy_gf_file(tmp_file.getAbsolutePath(), dest_file);
	                
	                // A memory thumbnail is made for the new file only when the caller reports
	                // that internal storage is present.
	                if(is_internal_sd_exist == true) {
	    				CreateThumbnail(dest_file, 0);
	                }
	                
	                // The new file is registered with the media store before the source is
	                // removed, through the external or internal calls chosen by
	                // mInternalSubstitutionExist.
	                if(mInternalSubstitutionExist)
	                {
	                	mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
	                } else{
	                	mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
	                }	
	                // The sidecar deletion and the media-store removal below use this saved
	                // absolute path, after the source file itself has been deleted.
	                String tmpAbsolutePath = tmp_file.getAbsolutePath();
	                boolean ret = tmp_file.delete();
	        		
    				delete_gps_file(tmpAbsolutePath);
    				delete_gf_file(tmpAbsolutePath);

			        if(mInternalSubstitutionExist) {
			        	mMediaContentResolver.deleteExternalMediaByContentResolver(tmpAbsolutePath);
			        }
			        else {
						mMediaContentResolver.deleteInternalMediaByContentResolver(tmpAbsolutePath);
			        }							
	                
	        		// total reaches 100 only when the last byte of the whole batch is written, so
	        		// this message normally comes from the final file.
	        		if(total >= 100) {
						Message msg = state_handler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "progress");
						b.putLong("total", total);
						msg.setData(b);
						state_handler.sendMessage(msg);
	        		}
	        		
					// A failed source delete stops the batch after the copy and cleanup of this
					// file. Later files are not touched and the closing MODE_MULTICUT message is
					// not sent.
					if(ret == false)
					{
						return -4;
					}
	        	}
        	}
        	
			// The closing message always reports 100 and adds oper_mode so the receiver knows the
			// multi-move finished. The method then falls through to the final return 0.
			Message msg = state_handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100);
			b.putInt("oper_mode", FileManager.MODE_MULTICUT);
			msg.setData(b);
			state_handler.sendMessage(msg);
    	}
    	else if(mCopyPathList != null && 
    			mCopyPathList.size() > 0)
    	{
    		
        	// Same two-pass scheme as the cut list, but sources are kept and the closing message
        	// carries MODE_MULTICOPY.
        	long total_size = 0;
        	
        	for(String tmp_path : mCopyPathList) {
	        	
        		if(cancel_oper.getBoolean()) {
        			return -5;
        		}
        		
        		File tmp_file = new File(tmp_path);
        		
	        	if(tmp_file.isFile()) {
	        		total_size += tmp_file.length();
	        	}
        	}

        	for(String tmp_path : mCopyPathList) {

        		if(cancel_oper.getBoolean()) {
        			return -5;
        		}
        		
        		File tmp_file = new File(tmp_path);
        		long previous_total = -1;
        		long total = 0;
        		
	        	if(tmp_file.isFile()) {
	        		
	        		String dest_file = mCurrentPath + "/" + tmp_file.getName();

	        		if(dest_file.compareTo(tmp_path) == 0) {
	        			return -3;
	        		}
	        		
	        		try {
	        			input = new FileInputStream(tmp_file);
	        			output = new FileOutputStream(dest_file);
	        		} catch (FileNotFoundException e) {
	        			close_input(input);
	        			return -1;
	        		}

	        		try {
	        			byte[] buffer = new byte[65536];
	        			int read;
	        			while ((read = input.read(buffer)) > 0) {
	        				
	        				if(cancel_oper.getBoolean()) {
		        				new File(dest_file).delete();
		        				return -5;
	        				}
	        				
	        				output.write(buffer, 0, read);
	        				output.flush();
	        				index += read;
	        				total = (100 * index) / total_size;
	        				if (total != previous_total && total < 100) {
	        					Message msg = state_handler.obtainMessage();
	        					Bundle b = new Bundle();
	        					b.putString("type", "progress");
	        					b.putLong("total", total);
	        					msg.setData(b);
	        					state_handler.sendMessage(msg);
	        					previous_total = total;
	        				}
	        			}
	        		} catch (IOException e) {
	        			return -2;
	        		} finally {
	        			if (output != null) {
	        				try {
	        					output.close();
	        				} catch (IOException e) { }
	        			}
	        			if (input != null) {
	        				try {
	        					input.close();
	        				} catch (IOException e) { }
	        			}
	                }
	        		
	        		copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
	        		copy_gf_file(tmp_file.getAbsolutePath(), dest_file);
	    	                
	                // The copy branch registers the media entry before making the thumbnail, the
	                // reverse of the cut branch. No step depends on that order.
	                if(mInternalSubstitutionExist)
	                {
    	            	mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
	                } 
	                else {
                    	mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
	                }	                
	                if(is_internal_sd_exist == true) {
	    				CreateThumbnail(dest_file, 0);
	                }
	        		if(total >= 100) {
						Message msg = state_handler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "progress");
						b.putLong("total", total);
						msg.setData(b);
						state_handler.sendMessage(msg);
	        		}
	        	}
        	}
        	
			Message msg = state_handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100);
			b.putInt("oper_mode", FileManager.MODE_MULTICOPY);
			msg.setData(b);
			state_handler.sendMessage(msg);
			// The copy-list branch returns here directly; the other branches reach the return at
			// the end.
			return 0;
    	}
    	else if(mCutPath != null && 
    			mCutPath.compareTo("") != 0) {

    		// Single-file branches check for cancellation once before starting and then once per
    		// buffer inside the copy loop.
    		if(cancel_oper.getBoolean()) {
    			return -5;
    		}
        	   	
        	File tmp_file = new File(mCutPath);
        	long file_size;
        	long previous_total = -1;
    		long total;
        	
        	if(tmp_file.isFile()) {
        		
        		// Progress here is measured against this one file's length. An empty file never
        		// enters the loop, so file_size 0 is never a divisor.
        		file_size = tmp_file.length();
        		
        		String dest_file = mCurrentPath + "/" + tmp_file.getName();

        		if(dest_file.compareTo(mCutPath) == 0) {
        			return -3;
        		}
        		
        		try {
        			input = new FileInputStream(tmp_file);
        			output = new FileOutputStream(dest_file);
        		} catch (FileNotFoundException e) {
        			close_input(input);
        			return -1;
        		}

        		try {
        			byte[] buffer = new byte[65536];
        			int read;
        			while ((read = input.read(buffer)) > 0) {
        				
        				if(cancel_oper.getBoolean()) {
	        				new File(dest_file).delete();
	        				return -5;
        				}
        				
        				output.write(buffer, 0, read);
        				output.flush();
        				index += read;
        				total = (100 * index) / file_size;
        				if (total != previous_total && total < 100) {
        					Message msg = state_handler.obtainMessage();
        					Bundle b = new Bundle();
        					b.putString("type", "progress");
        					b.putLong("total", total);
        					msg.setData(b);
        					state_handler.sendMessage(msg);
        					previous_total = total;
        				}
        			}
        		} catch (IOException e) {
        			return -2;
        		} finally {
        			if (output != null) {
        				try {
        					output.close();
        				} catch (IOException e) { }
        			}
        			if (input != null) {
        				try {
        					input.close();
        				} catch (IOException e) { }
        			}
                }
        		
        		copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
        		copy_gf_file(tmp_file.getAbsolutePath(), dest_file);
                
                if(is_internal_sd_exist == true) {
    				CreateThumbnail(dest_file, 0);
                }
                
                if(mInternalSubstitutionExist)
                {
                	mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
                } else{
                	mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
                }                
                String removePath = tmp_file.getAbsolutePath();
                String tmpFileName = tmp_file.getName();
				// In this branch the sidecars go before the video itself, while the list branch
				// deletes the video first. Either order leaves the same files behind.
				delete_gps_file(tmp_file.getAbsolutePath());
				delete_gf_file(tmp_file.getAbsolutePath());
        		
                boolean ret = tmp_file.delete();

				if(mInternalSubstitutionExist){
					mMediaContentResolver.deleteExternalMediaByContentResolver(removePath);				
				}
				else {
					mMediaContentResolver.deleteInternalMediaByContentResolver(removePath);				
				}
                
        		// The closing message for a single move always reports 100 and adds the file name,
        		// even when the source delete failed and -4 follows.
        		total = 100;
				Message msg = state_handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "progress");
				b.putLong("total", total);
				b.putInt("oper_mode", FileManager.MODE_CUT);
				b.putString("file_name", tmpFileName);
				msg.setData(b);
				state_handler.sendMessage(msg);
				
				// The return code reports only whether the source was removed; by this point the
				// copy has already succeeded.
				if(ret == true)
				{
					return 0;
				}
				else
				{
					return -4;
				}
        	}
    	}
    	else if(mSavePath != null && 
    			mSavePath.compareTo("") != 0) {
    		
    		// Single-file copy: the same stream copy without deleting the source, closing with
    		// MODE_COPY and the file name.
    		if(cancel_oper.getBoolean()) {
    			return -5;
    		}
    		
        	File tmp_file = new File(mSavePath);
        	long file_size;
        	long previous_total = -1;
    		long total;
    		
        	if(tmp_file.isFile()) {
        		
        		file_size = tmp_file.length();
        		
        		String dest_file = mCurrentPath + "/" + tmp_file.getName();

        		if(dest_file.compareTo(mSavePath) == 0) {
        			return -3;
        		}
        		
        		try {
        			input = new FileInputStream(tmp_file);
        			output = new FileOutputStream(dest_file);
        		} catch (FileNotFoundException e) {
        			close_input(input);
        			return -1;
        		}

        		try {
        			byte[] buffer = new byte[65536];
        			int read;
        			while ((read = input.read(buffer)) > 0) {
        				
        				if(cancel_oper.getBoolean()) {
	        				new File(dest_file).delete();
	        				return -5;
        				}
        				
        				output.write(buffer, 0, read);
        				output.flush();
        				index += read;
        				total = (100 * index) / file_size;
        				if (total != previous_total && total < 100) {
        					Message msg = state_handler.obtainMessage();
        					Bundle b = new Bundle();
        					b.putString("type", "progress");
        					b.putLong("total", total);
        					msg.setData(b);
        					state_handler.sendMessage(msg);
        					previous_total = total;
        				}
        			}
        		} catch (IOException e) {
        			return -2;
        		} finally {
        			if (output != null) {
        				try {
        					output.close();
        				} catch (IOException e) { }
        			}
        			if (input != null) {
        				try {
        					input.close();
        				} catch (IOException e) { }
        			}
                }
        		
        		// The name is captured for the closing Bundle, which reports the file by name
        		// without its folder.
        		String tmpFileName = tmp_file.getName();
        		
        		copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
        		copy_gf_file(tmp_file.getAbsolutePath(), dest_file);
                
                if(is_internal_sd_exist == true) {
    				CreateThumbnail(dest_file, 0);
                }
                
                if(mInternalSubstitutionExist) {
                	mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
                }
                else {
                	mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
                }

        		total = 100;
				Message msg = state_handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "progress");
				b.putLong("total", total);
				b.putInt("oper_mode", FileManager.MODE_COPY);
				b.putString("file_name", tmpFileName);
				msg.setData(b);
				state_handler.sendMessage(msg);
        	}
    	}
    	
        // Reached with 0 also when nothing is pending or when the single source is not a regular
        // file, and in that case no progress message is sent.
        return 0;
    }
    
    // Same as ExecuteReservedPasteOper, but the destination folder is the backup path.
    public int ExecuteBackupOper(Handler state_handler, boolean is_internal_sd_exist, MutableBoolean cancel_oper){

    	// The return codes are the same as those of ExecuteReservedPasteOper. mBackupPath must be
    	// set, since every destination is built from it with string concatenation.
    	InputStream input = null;
        OutputStream output = null;
        long index = 0;
        
    	if(mCutPathList != null && 
    			mCutPathList.size() > 0) {
    		
        	long total_size = 0;
        	
        	for(String tmp_path : mCutPathList) {
	        	
        		if(cancel_oper.getBoolean()) {
        			return -5;
        		}
        		
        		File tmp_file = new File(tmp_path);
        		
	        	if(tmp_file.isFile()) {
	        		total_size += tmp_file.length();
	        	}
        	}

        	for(String tmp_path : mCutPathList) {

        		if(cancel_oper.getBoolean()) {
        			return -5;
        		}
        		
        		File tmp_file = new File(tmp_path);
        		long previous_total = -1;
        		long total = 0;
        		
	        	if(tmp_file.isFile()) {
	        		
	        		// Destination names are flat: each source file lands directly in mBackupPath
	        		// under its own name, whatever folder it came from.
	        		String dest_file = mBackupPath + "/" + tmp_file.getName();

	        		// Returns -3 when a source is already in the backup folder, judged by exact
	        		// string equality of the two paths.
	        		if(dest_file.compareTo(tmp_path) == 0) {
	        			return -3;
	        		}
	        		
	        		try {
	        			input = new FileInputStream(tmp_file);
	        			output = new FileOutputStream(dest_file);
	        		} catch (FileNotFoundException e) {
	        			close_input(input);
	        			return -1;
	        		}

	        		try {
	        			byte[] buffer = new byte[65536];
	        			int read;
	        			while ((read = input.read(buffer)) > 0) {
	        				
	        				if(cancel_oper.getBoolean()) {
		        				new File(dest_file).delete();
		        				return -5;
	        				}
	        				
	        				output.write(buffer, 0, read);
	        				output.flush();
	        				index += read;
	        				total = (100 * index) / total_size;
	        				if (total != previous_total && total < 100) {
	        					Message msg = state_handler.obtainMessage();
	        					Bundle b = new Bundle();
	        					b.putString("type", "progress");
	        					b.putLong("total", total);
	        					msg.setData(b);
	        					state_handler.sendMessage(msg);
	        					previous_total = total;
	        				}
	        			}
	        		} catch (IOException e) {
	        			return -2;
	        		} finally {
	        			if (output != null) {
	        				try {
	        					output.close();
	        				} catch (IOException e) { }
	        			}
	        			if (input != null) {
	        				try {
	        					input.close();
	        				} catch (IOException e) { }
	        			}
	                }
	        		
	        		copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
	        		copy_gf_file(tmp_file.getAbsolutePath(), dest_file);
	                
	                if(is_internal_sd_exist == true) {
	    				CreateThumbnail(dest_file, 0);
	                }
	                
	                if(mInternalSubstitutionExist)
	                {
	                	mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
	                } else{
	                	mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
	                }	
	                
	                String deletePath = tmp_file.getAbsolutePath();
	                
	                // Deleting the source after the copy completes is what turns this backup into
	                // a move.
	                boolean ret = tmp_file.delete();

	                delete_gps_file(tmp_file.getAbsolutePath());
	                delete_gf_file(tmp_file.getAbsolutePath());

	                if(mInternalSubstitutionExist) {
	                	mMediaContentResolver.deleteExternalMediaByContentResolver(deletePath);
	                }
	                else {
	                	mMediaContentResolver.deleteInternalMediaByContentResolver(deletePath);
	                }
	                
	        		// Sent only when the cumulative count reached 100, which happens on the last
	        		// byte of the batch.
	        		if(total >= 100) {
						Message msg = state_handler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "progress");
						b.putLong("total", total);
						msg.setData(b);
						state_handler.sendMessage(msg);
	        		}
	        		
	    			// Stops the batch without the closing MODE_MULTICUT message when a source
	    			// could not be deleted.
	    			if(ret == false)
					{
						return -4;
					}
	        	}
        	}
        	
			// Closing message for the multi-file move into the backup folder, followed by the
			// fall-through return 0.
			Message msg = state_handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100);
			b.putInt("oper_mode", FileManager.MODE_MULTICUT);
			msg.setData(b);
			state_handler.sendMessage(msg);
    	}
    	else if(mCopyPathList != null && 
    			mCopyPathList.size() > 0)
    	{
    		
        	long total_size = 0;
        	
        	for(String tmp_path : mCopyPathList) {
	        	
        		if(cancel_oper.getBoolean()) {
        			return -5;
        		}
        		
        		File tmp_file = new File(tmp_path);
        		
	        	if(tmp_file.isFile()) {
	        		total_size += tmp_file.length();
	        	}
        	}

        	for(String tmp_path : mCopyPathList) {

        		if(cancel_oper.getBoolean()) {
        			return -5;
        		}
        		
        		File tmp_file = new File(tmp_path);
        		long previous_total = -1;
        		long total = 0;
        		
	        	if(tmp_file.isFile()) {
	        		
	        		// Copy-list backup uses the same flat destination naming, and its sources stay
	        		// in place.
	        		String dest_file = mBackupPath + "/" + tmp_file.getName();

	        		if(dest_file.compareTo(tmp_path) == 0) {
	        			return -3;
	        		}
	        		
	        		try {
	        			input = new FileInputStream(tmp_file);
	        			output = new FileOutputStream(dest_file);
	        		} catch (FileNotFoundException e) {
	        			close_input(input);
	        			return -1;
	        		}

	        		try {
	        			byte[] buffer = new byte[65536];
	        			int read;
	        			while ((read = input.read(buffer)) > 0) {
	        				
	        				if(cancel_oper.getBoolean()) {
		        				new File(dest_file).delete();
		        				return -5;
	        				}
	        				
	        				output.write(buffer, 0, read);
	        				output.flush();
	        				index += read;
	        				total = (100 * index) / total_size;
	        				if (total != previous_total && total < 100) {
	        					Message msg = state_handler.obtainMessage();
	        					Bundle b = new Bundle();
	        					b.putString("type", "progress");
	        					b.putLong("total", total);
	        					msg.setData(b);
	        					state_handler.sendMessage(msg);
	        					previous_total = total;
	        				}
	        			}
	        		} catch (IOException e) {
	        			return -2;
	        		} finally {
	        			if (output != null) {
	        				try {
	        					output.close();
	        				} catch (IOException e) { }
	        			}
	        			if (input != null) {
	        				try {
	        					input.close();
	        				} catch (IOException e) { }
	        			}
	                }
	        		
	        		copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
	        		copy_gf_file(tmp_file.getAbsolutePath(), dest_file);
	                
	                if(is_internal_sd_exist == true) {
	    				CreateThumbnail(dest_file, 0);
	                }
	    	                
	                if(mInternalSubstitutionExist)
	                {
    	            	mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
	                } 
	                else {
                    	mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
	                }	                
	                
	        		if(total >= 100) {
						Message msg = state_handler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "progress");
						b.putLong("total", total);
						msg.setData(b);
						state_handler.sendMessage(msg);
	        		}
	        	}
        	}
        	
			Message msg = state_handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putLong("total", 100);
			b.putInt("oper_mode", FileManager.MODE_MULTICOPY);
			msg.setData(b);
			state_handler.sendMessage(msg);
			// Returns directly after the MODE_MULTICOPY closing message.
			return 0;
    	}
    	else if(mCutPath != null && 
    			mCutPath.compareTo("") != 0) {

    		if(cancel_oper.getBoolean()) {
    			return -5;
    		}
        	   	
        	File tmp_file = new File(mCutPath);
        	long file_size;
        	long previous_total = -1;
    		long total;
        	
        	if(tmp_file.isFile()) {
        		
        		file_size = tmp_file.length();
        		
        		// Single move into the backup folder, with progress measured against this one
        		// file's length.
        		String dest_file = mBackupPath + "/" + tmp_file.getName();

        		if(dest_file.compareTo(mCutPath) == 0) {
        			return -3;
        		}
        		
        		try {
        			input = new FileInputStream(tmp_file);
        			output = new FileOutputStream(dest_file);
        		} catch (FileNotFoundException e) {
        			close_input(input);
        			return -1;
        		}

        		try {
        			byte[] buffer = new byte[65536];
        			int read;
        			while ((read = input.read(buffer)) > 0) {
        				
        				if(cancel_oper.getBoolean()) {
	        				new File(dest_file).delete();
	        				return -5;
        				}
        				
        				output.write(buffer, 0, read);
        				output.flush();
        				index += read;
        				total = (100 * index) / file_size;
        				if (total != previous_total && total < 100) {
        					Message msg = state_handler.obtainMessage();
        					Bundle b = new Bundle();
        					b.putString("type", "progress");
        					b.putLong("total", total);
        					msg.setData(b);
        					state_handler.sendMessage(msg);
        					previous_total = total;
        				}
        			}
        		} catch (IOException e) {
        			return -2;
        		} finally {
        			if (output != null) {
        				try {
        					output.close();
        				} catch (IOException e) { }
        			}
        			if (input != null) {
        				try {
        					input.close();
        				} catch (IOException e) { }
        			}
                }
        		
        		copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
        		copy_gf_file(tmp_file.getAbsolutePath(), dest_file);
                
                if(is_internal_sd_exist == true) {
    				CreateThumbnail(dest_file, 0);
                }
                
                if(mInternalSubstitutionExist) {
                	mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
                }
                else {
                	mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
                }                              
                
                String removePath = tmp_file.getAbsolutePath();
                
                delete_gps_file(tmp_file.getAbsolutePath());
                delete_gf_file(tmp_file.getAbsolutePath());

				String tmpFileName = tmp_file.getName();
				
                // ret carries the outcome of the source delete into the return code after the
                // closing message is sent.
                boolean ret = tmp_file.delete();

		        if(mInternalSubstitutionExist) {
		        	mMediaContentResolver.deleteExternalMediaByContentResolver(removePath);
		        }
		        else {
		        	mMediaContentResolver.deleteInternalMediaByContentResolver(removePath);
		        }
                
        		total = 100;
				Message msg = state_handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "progress");
				b.putLong("total", total);
				b.putInt("oper_mode", FileManager.MODE_CUT);
				b.putString("file_name", tmpFileName);
				msg.setData(b);
				state_handler.sendMessage(msg);
				
				if(ret == true)
				{
					return 0;
				}
				else
				{
					return -4;
				}
        	}
    	}
    	else if(mSavePath != null && 
    			mSavePath.compareTo("") != 0) {
    		
    		if(cancel_oper.getBoolean()) {
    			return -5;
    		}
    		
        	File tmp_file = new File(mSavePath);
        	long file_size;
        	long previous_total = -1;
    		long total;
    		
        	if(tmp_file.isFile()) {
        		
        		file_size = tmp_file.length();
        		
        		// Single copy into the backup folder. The source and its sidecars are left in
        		// place.
        		String dest_file = mBackupPath + "/" + tmp_file.getName();

        		if(dest_file.compareTo(mSavePath) == 0) {
        			return -3;
        		}
        		
        		try {
        			input = new FileInputStream(tmp_file);
        			output = new FileOutputStream(dest_file);
        		} catch (FileNotFoundException e) {
        			close_input(input);
        			return -1;
        		}

        		try {
        			byte[] buffer = new byte[65536];
        			int read;
        			while ((read = input.read(buffer)) > 0) {
        				
        				if(cancel_oper.getBoolean()) {
	        				new File(dest_file).delete();
	        				return -5;
        				}
        				
        				output.write(buffer, 0, read);
        				output.flush();
        				index += read;
        				total = (100 * index) / file_size;
        				if (total != previous_total && total < 100) {
        					Message msg = state_handler.obtainMessage();
        					Bundle b = new Bundle();
        					b.putString("type", "progress");
        					b.putLong("total", total);
        					msg.setData(b);
        					state_handler.sendMessage(msg);
        					previous_total = total;
        				}
        			}
        		} catch (IOException e) {
        			return -2;
        		} finally {
        			if (output != null) {
        				try {
        					output.close();
        				} catch (IOException e) { }
        			}
        			if (input != null) {
        				try {
        					input.close();
        				} catch (IOException e) { }
        			}
                }
        		
        		String tmpFileName = tmp_file.getName();
        		
        		copy_gps_file(tmp_file.getAbsolutePath(), dest_file);
        		copy_gf_file(tmp_file.getAbsolutePath(), dest_file);
                
                if(is_internal_sd_exist == true) {
    				CreateThumbnail(dest_file, 0);
                }
                
                if(mInternalSubstitutionExist) {
                	mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
                }
                else {
                	mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
                }

        		total = 100;
				Message msg = state_handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "progress");
				b.putLong("total", total);
				b.putInt("oper_mode", FileManager.MODE_COPY);
				b.putString("file_name", tmpFileName);
				msg.setData(b);
				state_handler.sendMessage(msg);
        	}
    	}
    	
        // Also returns 0 when no source is pending or the single source is not a regular file.
        return 0;
    }
    
    /**
     * A directory is removed only when empty, and -1 means it still had entries. A file is deleted
     * together with its sidecars. In both cases the media-store entry is removed, and 0 is
     * returned whether or not the delete itself succeeded.
     */
    public int DeleteCurrentPath(String file_path){
    	
    	File tmp_file = new File(file_path);

    	if(tmp_file.isDirectory()){
    		
    		String[] files = tmp_file.list();
    		if(files.length > 0) {
    			return -1;
    		}
    		else {
                String removePath = tmp_file.getAbsolutePath();
    			
    			tmp_file.delete();
    			
		        if(mInternalSubstitutionExist){
		        	mMediaContentResolver.deleteExternalMediaByContentResolver(removePath);
		        }
		        else{
		        	mMediaContentResolver.deleteInternalMediaByContentResolver(removePath);
		        }
    		}
    	}
    	else {
            String removePath = tmp_file.getAbsolutePath();
            
    		tmp_file.delete();
			delete_gps_file(removePath);
			delete_gf_file(removePath);
			
	        if(mInternalSubstitutionExist) {
	        	mMediaContentResolver.deleteExternalMediaByContentResolver(removePath);
	        }
	        else{
	        	mMediaContentResolver.deleteInternalMediaByContentResolver(removePath);
	        }
    	}
    	
    	return 0;
    }
    
    /**
     * delete_gps_file and delete_gf_file map both "xF.mp4" and "xR.mp4" to the same sidecar
     * "x.gps" or "x.3gf". This method therefore builds the partner front or rear name and deletes
     * the sidecars only when that partner no longer exists, so the remaining camera file keeps its
     * GPS data.
     */
    void DeleteGPSAndGfFile(String filePath)
    {
    	String deleteFile = "";
    	
	    if(filePath.contains("F.")) {
	    	deleteFile = filePath.replace("F.", "R.");
	    }
	    else if(filePath.contains("R.")) {
	    	deleteFile = filePath.replace("R.", "F.");
	    }			    
	    
	    File tmp_gps = new File(deleteFile);
	    
	    if(tmp_gps.exists() == false){
	    	delete_gps_file(filePath);
	    	delete_gf_file(filePath);
	    }
    }
    
    /**
     * Deletes everything below path_dir but not path_dir itself. Files are removed with their
     * sidecars and media-store entries, emptied subfolders are removed, and the return value
     * counts files deleted at every depth whether or not each delete succeeded.
     */
    int DeleteSubFile(String path_dir){
    	int ret = 0;
    	
    	File the_file = new File(path_dir);
    	
    	File[] files = the_file.listFiles();
    	
    	if(files != null) {
    		
	    	for (File f : files) {
	            
	    		if (f.isDirectory()) {
	            	
	                int tmp_ret = DeleteSubFile(f.getAbsolutePath());
	                ret += tmp_ret;
	                
	                f.delete();
	                
	            } 
	            else {
	                String removePath = f.getAbsolutePath();
	            	f.delete();
					delete_gps_file(f.getAbsolutePath());
					delete_gf_file(f.getAbsolutePath());

	                if(mInternalSubstitutionExist) {
	                	mMediaContentResolver.deleteExternalMediaByContentResolver(removePath);
	                }
	                else {
	                	mMediaContentResolver.deleteInternalMediaByContentResolver(removePath);
	                }
					
	                ret += 1;
	            }
	    	}
    	}
    	return ret;
    }

    /**
     * Top-level files are deleted without sidecar or media-store cleanup, but subfolders are
     * emptied through DeleteSubFile, which does that cleanup. The counting matches DeleteSubFile.
     */
    int DeleteSubFileOriginal(String path_dir){
    	int ret = 0;
    	
    	File the_file = new File(path_dir);
    	File[] files = the_file.listFiles();
    	if(files != null) {
	    	for (File f : files) {
	            
	    		if (f.isDirectory()) {
	            	
	                int tmp_ret = DeleteSubFile(f.getAbsolutePath());
	                ret += tmp_ret;
	                
	                f.delete();
	                
	            } 
	            else {
	            	f.delete();
	                ret += 1;
	            }
	    	}
    	}
    	
    	return ret;
    }	
    
    /**
     * Treats both null and "" as no pending single-file copy, matching the "" that
     * SetPathToCutPath writes.
     */
    public Boolean IsSavePathExist(){

    	if(mSavePath == null) {
    		return false;
    	}
    	else if(mSavePath.compareTo("") == 0){
    		return false;
    	}
    	else{
    		return true;
    	}
    }
    
    public Boolean IsCutPathExist(){
    	
    	if(mCutPath == null) {
    		return false;
    	}
    	else if(mCutPath.compareTo("") == 0){
    		return false;
    	}
    	else{
    		return true;
    	}    	
    }
    
    /**
     * Returns "" instead of null so callers can compare the result as a string; getCutPath below
     * returns the raw field.
     */
    public String GetCutPath(){
    	
    	if(mCutPath == null) {
    		return "";
    	}
    	else{
    		return mCutPath;
    	}
    }
    
    /**
     * Same effect as setRootPath; both store the argument, including null.
     */
    public void SetRootPath(String PathString){

    	mRootPath = PathString;
    }
    
    public String GetRootPath(){

    	return mRootPath;
    }
    
    /**
     * A null argument empties only the copy list. An empty list is ignored and leaves the
     * clipboard as it was. Otherwise both lists are cleared and the copy list is replaced by a new
     * ArrayList holding new String copies of each entry, so later changes to tmp_array do not
     * reach it.
     */
    void SetPathListToCopyPathList(ArrayList<String> tmp_array){

    	if(tmp_array == null) {
	    	if(mCopyPathList != null && mCopyPathList.size() > 0) {
	    		mCopyPathList.clear();
	    	}
    	}
    	else {
	    	
	    	if(tmp_array.size() == 0) {
	    		
	    		return;
	    	}
	    	else {
	    		
	        	if(mCopyPathList != null && mCopyPathList.size() > 0) {
	        		mCopyPathList.clear();
	        	}
	        	
	        	if(mCutPathList != null && mCutPathList.size() > 0) {
	        		mCutPathList.clear();
	        	}
	    		
	    		// A new list object is assigned, so a list handed out earlier by getCopyPathList
	    		// is only cleared, not refilled.
	    		mCopyPathList = new ArrayList<String>(tmp_array.size());
	    		
		        for(String tmp_path : tmp_array) {
		        	mCopyPathList.add(new String(tmp_path));
		        }
	    	}
    	}
    }
    
    /**
     * Mirror of SetPathListToCopyPathList for the move list. mSavePath and mCutPath are not
     * touched, but the paste methods check the lists first.
     */
    void SetPathListToCutPathList(ArrayList<String> tmp_array){

    	if(tmp_array == null) {
	    	if(mCutPathList != null && mCutPathList.size() > 0) {
	    		mCutPathList.clear();
	    	}
    	}
    	else {
	    	
	    	if(tmp_array.size() == 0) {
	    		
	    		return;
	    	}
	    	else {
	    		
	        	if(mCopyPathList != null && mCopyPathList.size() > 0) {
	        		mCopyPathList.clear();
	        	}
	        	
	        	if(mCutPathList != null && mCutPathList.size() > 0) {
	        		mCutPathList.clear();
	        	}
	    		
	    		mCutPathList = new ArrayList<String>(tmp_array.size());
	    		
		        for(String tmp_path : tmp_array) {
		        	mCutPathList.add(new String(tmp_path));
		        }
	    	}
    	}
    }
    
    /**
     * Boxed Boolean is returned, though it is never null here.
     */
    public Boolean IsCutPathListExist(){
    	
    	if(mCutPathList != null &&
    			mCutPathList.size() > 0) {
    		
    		return true;
    	}
    	else {
    		
    		return false;
    	}
    }
    
    /**
     * Despite the name, this reports whether the multi-file copy list has entries; mSavePath is
     * not consulted.
     */
    public Boolean IsSavePathListExist(){

    	if(mCopyPathList != null &&
    			mCopyPathList.size() > 0) {
    		
    		return true;
    	}
    	else {
    		
    		return false;
    	}
    }
    
    /**
     * An empty argument returns 0 without touching state. Otherwise both clipboard lists are
     * cleared and mCopyPathList becomes a new empty list before the entries are deleted. tmp_array
     * must not be null.
     */
    int DeletePathList(ArrayList<String> tmp_array){

    	if(tmp_array.size() == 0) {
    		return 0;
    	}
    	else {
    		
        	if(mCopyPathList != null && mCopyPathList.size() > 0) {
        		mCopyPathList.clear();
        	}
        	
        	if(mCutPathList != null && mCutPathList.size() > 0) {
        		mCutPathList.clear();
        	}
    		
    		// Files are deleted with their sidecars but without media-store cleanup. Empty
    		// directories are deleted as well.
    		mCopyPathList = new ArrayList<String>(tmp_array.size());
    		
	        for(String tmp_path : tmp_array) {
	        	
	        	File tmp_file = new File(tmp_path);
	            
	        	if(tmp_file.isDirectory()) {
		    		
		    		String[] files = tmp_file.list();
		    		// The first non-empty directory returns -1. Entries before it are already
		    		// deleted and entries after it are left alone.
		    		if(files.length > 0) {
		    			return -1;
		    		}
		    		else {
		    			tmp_file.delete();
		    		}
	        	}
	        	else {
	    			tmp_file.delete();
					delete_gps_file(tmp_file.getAbsolutePath());
					delete_gf_file(tmp_file.getAbsolutePath());

	        	}
	        }    		
    	}
    	
    	return 0;
    }
    
    /**
     * Counts regular files at every depth under path_dir; directories themselves are not counted,
     * and an unreadable or missing path counts as 0.
     */
    int GetSubFileCount(String path_dir){
    	int count = 0;

    	File the_file = new File(path_dir);
    	
    	File[] files = the_file.listFiles();
    	
    	if(files != null) {
    		
	    	for (File f : files) {
	            
	    		if (f.isDirectory()) {

	                count += GetSubFileCount(f.getAbsolutePath());
	                
	            } 
	            else {
	            	
	                count += 1;
	            }
	    	}	
    	}

    	return count;
    }
    
    /**
     * Counts only files whose extension is exactly ".mp4" or ".avi", case-sensitive.
     * MakeMemoryVideoPath also accepts the upper-case forms, so the two counts can differ for the
     * same tree.
     */
    int GetSubMediaFileCount(String path_dir){
    	int count = 0;

    	File the_file = new File(path_dir);
    	
    	File[] files = the_file.listFiles();
    	
    	if(files != null) {
    		
	    	for (File f : files) {
	            
	    		if (f.isDirectory()) {
	    			
	                count += GetSubMediaFileCount(f.getAbsolutePath());
	                
	            } 
	            else {
	            	
		        	String file_name = f.getName();
		            int dotPos = file_name.lastIndexOf(".");
		            String extension;
		            
		            if(dotPos != -1) {
		            	extension = file_name.substring(dotPos);
		            }
		            else {
		            	extension = "";
		            }
		            
		            // The extension includes the dot and runs from the last dot, so
		            // "clip.backup.mp4" counts and a name without a dot gets "" and is skipped.
		            if(extension.compareTo(".mp4") == 0 || extension.compareTo(".avi") == 0) {
		            	
		                count += 1;
		            }
	            }
	    	}	
    	}

    	return count;
    }
    
    /**
     * The first pass creates in target_folder_path every subfolder found under
     * original_folder_path, recursing so nested folders are created too; files are never copied.
     * The second pass removes target subfolders that have no same-named original folder, after
     * emptying them with DeleteSubFile.
     */
    void DuplicateFoldersIntoTargetFolders(String original_folder_path, String target_folder_path)
    {
    	File the_file = new File(original_folder_path);
    	
    	File[] files = the_file.listFiles();
    	
    	if(files != null) {
    		
	    	for (File f : files) {
	            
	    		if (f.isDirectory()) {
	    			
	    			String tmp_path = target_folder_path + "/" + f.getName();
	    			File tmp_file = new File(tmp_path);
	    			
	    			if(tmp_file.exists() == false)
	    			{
	    				tmp_file.mkdirs();
	    			}
	    			
	    			DuplicateFoldersIntoTargetFolders(f.getAbsolutePath(), tmp_file.getAbsolutePath());
	                
	            } 
	    	}	
    	}
    	
    	// remove unnecessary folder for target folder
    	
    	the_file = new File(target_folder_path);
    	
    	files = the_file.listFiles();
    	
    	if(files != null) {
    		
	    	for (File f : files) {
	            
	    		if (f.isDirectory()) {
	    			
	    			// Only directories are compared, so plain files already in the target folder
	    			// are left as they are.
	    			String tmp_path = original_folder_path + "/" + f.getName();
	    			File tmp_file = new File(tmp_path);
	    			
	    			if(tmp_file.exists() == false)
	    			{
	    				DeleteSubFile(f.getAbsolutePath());
	    				
	    				f.delete();
	    			}
	    			else {
	    				// This recursive call passes the target subfolder first and the original
	    				// subfolder second, so inside it the target side is the one read and the
	    				// original side the one filled and pruned.
	    				DuplicateFoldersIntoTargetFolders(f.getAbsolutePath(), tmp_file.getAbsolutePath());
	    			}
	                
	            } 
	    	}	
    	}
    }
    
    /**
     * The old list is cleared before being dropped, so any caller still holding it from
     * GetSDVideoPathList sees it empty. The new ArrayList starts the next MakeSDVideoPath scan
     * from nothing.
     */
    void CreateSDVideoPathList() {
    	
		if(mSDVideoPathList != null) {
			if(mSDVideoPathList.size() > 0) {
				mSDVideoPathList.clear();
			}
			mSDVideoPathList = null;
		}
    	
		mSDVideoPathList = new ArrayList<String>();
    }
    
    /**
     * Same reset for the memory video list: clear any reference already handed out, then start a
     * new empty list.
     */
    void CreateMemoryVideoPathList() {
    	
		if(mMemoryVideoPathList != null) {
			if(mMemoryVideoPathList.size() > 0) {
				mMemoryVideoPathList.clear();
			}
			mMemoryVideoPathList = null;
		}
    	
		mMemoryVideoPathList = new ArrayList<String>();
    }
    
    /**
     * Resets the thumbnail file list the same way before MakeThumbnailFileList refills it.
     */
    void CreateMemoryThumbnailPathList() {
    	
		if(mThumbnailFilePathList != null) {
			if(mThumbnailFilePathList.size() > 0) {
				mThumbnailFilePathList.clear();
			}
			mThumbnailFilePathList = null;
		}
    	
		mThumbnailFilePathList = new ArrayList<String>();
    }
    
    /**
     * Resets the thumbnail folder list before MakeThumbnailFolderList refills it.
     */
    void CreateMemoryThumbnailFolderList() {
    	
		if(mThumbnailFolderPathList != null) {
			if(mThumbnailFolderPathList.size() > 0) {
				mThumbnailFolderPathList.clear();
			}
			mThumbnailFolderPathList = null;
		}
    	
		mThumbnailFolderPathList = new ArrayList<String>();
    }
    
    /**
     * Walks path_dir recursively and appends each lower-case ".mp4" or ".avi" file's absolute path
     * to mSDVideoPathList, returning how many it appended. Entries accumulate across calls, so
     * CreateSDVideoPathList must run first for a fresh list.
     */
    int MakeSDVideoPath(String path_dir){
    	int count = 0;

    	File the_file = new File(path_dir);
    	
    	File[] files = the_file.listFiles();
    	
    	if(files != null) {
    		
	    	for (File f : files) {
	            
	    		if (f.isDirectory()) {
	    			
	    			String dir_path = f.getAbsolutePath();
	                count += MakeSDVideoPath(dir_path);                
	            } 
	            else {
		        	
		        	String file_path = f.getName();
		            int dotPos = file_path.lastIndexOf(".");
		            String extension;
		            
		            if(dotPos != -1) {
		            	extension = file_path.substring(dotPos);
		            }
		            else {
		            	extension = "";
		            }
		            
		            if(extension.compareTo(".mp4") == 0 || extension.compareTo(".avi") == 0) {
		            	
		            	String tmp_path = f.getAbsolutePath();
		            	mSDVideoPathList.add(tmp_path);
		            	
		                count += 1;
		            }
	            }
	    	}	
    	}

    	return count;	
    }
    
    /**
     * Same recursive scan as MakeSDVideoPath into mMemoryVideoPathList, with the extension test
     * extended to the upper-case forms.
     */
    int MakeMemoryVideoPath(String path_dir){
    	int count = 0;

    	File the_file = new File(path_dir);
    	
    	File[] files = the_file.listFiles();
    	
    	if(files != null) {
    		
	    	for (File f : files) {
	            
	    		if (f.isDirectory()) {
	    			
	                count += MakeMemoryVideoPath(f.getAbsolutePath());                
	            } 
	            else {
		        	
		        	String file_path = f.getName();
		            int dotPos = file_path.lastIndexOf(".");
		            String extension;
		            
		            if(dotPos != -1) {
		            	extension = file_path.substring(dotPos);
		            }
		            else {
		            	extension = "";
		            }
		            
		            // Matching is on the exact spellings listed, so mixed case such as ".Mp4" is
		            // still skipped.
		            if(extension.compareTo(".mp4") == 0 || extension.compareTo(".avi") == 0 ||
		            		extension.compareTo(".MP4") == 0 || extension.compareTo(".AVI") == 0) {
		            	
		            	mMemoryVideoPathList.add(f.getAbsolutePath());
	            	
		                count += 1;
		            }
	            }
	    	}	
    	}

    	return count;
    }
    
    /**
     * Collects .png or .PNG files at any depth under path_dir into mThumbnailFilePathList. Option
     * 0 records each path relative to the memory thumbnail folder and any other value relative to
     * the SD thumbnail folder. Example: "<thumbs memory>/Normal/a.png" is stored as
     * "/Normal/a.png".
     */
    int MakeThumbnailFileList(int option, String path_dir){
    	int count = 0;

    	File the_file = new File(path_dir);
    	
    	File[] files = the_file.listFiles();
    	
    	if(files != null) {
    		
	    	for (File f : files) {
	            
	    		if (f.isDirectory()) {
	    			
	                count += MakeThumbnailFileList(option, f.getAbsolutePath());
	            } 
	            else {
		        	
		        	String file_path = f.getName();
		            int dotPos = file_path.lastIndexOf(".");
		            String extension;
		            
		            if(dotPos != -1) {
		            	extension = file_path.substring(dotPos);
		            }
		            else {
		            	extension = "";
		            }
		            
		            if(extension.compareTo(".png") == 0 || extension.compareTo(".PNG") == 0) {
		            	
		            	if(option == 0) {
		            		String relativePath = ExtractThumbnailMemoryFolderRelativePath(f.getAbsolutePath());
		    			    mThumbnailFilePathList.add(relativePath);
		        	    	count += 1;
		            	}
		            	else {
		            		String relativePath = ExtractThumbnailSDFolderRelativePath(f.getAbsolutePath());
		    			    mThumbnailFilePathList.add(relativePath);
		        	    	count += 1;
		            	}
		            }
	            }
	    	}	
    	}

    	return count;
    }
    
    /**
     * For each direct subfolder of path_dir, its .png files at any depth are added to the file
     * list and the subfolder itself to the folder list, and both are counted. Nested subfolders
     * are not added to the folder list, because the recursion goes through MakeThumbnailFileList.
     */
    int MakeThumbnailFolderList(int option, String path_dir){
    	
    	int count = 0;

    	File the_file = new File(path_dir);
    	
    	File[] files = the_file.listFiles();
    	
    	if(files != null) {
    		
	    	for (File f : files) {
	            
	    		if (f.isDirectory()) {
	    			
	                count += MakeThumbnailFileList(option, f.getAbsolutePath());
	                if(option == 0) {
	                	String relativePath = ExtractThumbnailMemoryFolderRelativePath(f.getAbsolutePath());
	    			    mThumbnailFolderPathList.add(relativePath);
	        	    	count += 1;
	                }
	                else {
	                	String relativePath = ExtractThumbnailSDFolderRelativePath(f.getAbsolutePath());
	    			    mThumbnailFolderPathList.add(relativePath);
	        	    	count += 1;
	                }
	            } 
	    	}	
    	}

    	return count;
    }

    /**
     * Returns the live list rather than a copy, so Create… resets and later scans change what the
     * caller holds.
     */
    List<String> GetSDVideoPathList(){
    	return mSDVideoPathList;
    }
    
    List<String> GetMemoryVideoPath(){
    	return mMemoryVideoPathList;
    }
    
    List<String> GetInternalThumbnailFilePath(){
    	return mThumbnailFilePathList;
    }
    
    List<String> GetInternalThumbnailFolderPath(){
    	return mThumbnailFolderPathList;
    }
    
    /**
     * String.replaceFirst treats folder as a regular expression, so characters such as "." match
     * loosely. Example: folder "/sd/Rec" and path "/sd/Rec/a/bF.mp4" give "/a/bF.mp4".
     */
    String ExtractRelativePath(String folder, String absolute_path){
    	
    	String relative_path = absolute_path.replaceFirst(folder, "");
    	return relative_path;
    }
    
    /**
     * Returns everything after the first occurrence of the INTERNAL_MOVIES_FOLDER text. Example:
     * ".../<movies folder>/Event/xF.mp4" gives "/Event/xF.mp4", keeping the leading slash so it
     * can be appended directly to a thumbnail root.
     */
    String ExtractInternalRelativePath(String absolute_path){
    	
    	String patterStr = "BlackVueInternal/Movies";
    	int index;
    	String resultStr = "";
    	
    	index = absolute_path.indexOf(patterStr);
    	resultStr = absolute_path.substring(index+patterStr.length());
    	
    	return resultStr;
    }
    
    /**
     * Returns the part after the memory thumbnail root, with its leading slash. The path is
     * expected to contain that root.
     */
    String ExtractThumbnailMemoryFolderRelativePath(String absolute_path){
    	
    	String patterStr = "/data/data/comb.BBClient/app_Thumbs_Memory";
    	int index;
    	String resultStr = "";
    	
    	index = absolute_path.indexOf(patterStr);
    	resultStr = absolute_path.substring(index+patterStr.length());
    	
    	return resultStr;
    }
    
    /**
     * Same cut as the memory version, using the SD thumbnail root.
     */
    String ExtractThumbnailSDFolderRelativePath(String absolute_path){
    	
    	String patterStr = "/data/data/comb.BBClient/app_Thumbs_SD";
    	int index;
    	String resultStr = "";
    	
    	index = absolute_path.indexOf(patterStr);
    	resultStr = absolute_path.substring(index+patterStr.length());
    	
    	return resultStr;
    }
    
    /**
     * Drops everything from the last dot, so "/Event/xF.mp4" becomes "/Event/xF". The argument
     * must contain a dot.
     */
    String RemoveExtension(String tmp_path)
    {
    	String tmp_str = tmp_path.substring(0, tmp_path.lastIndexOf('.'));
    	return tmp_str;
    }
    
    /**
     * The flag decides, for every media-store call in this class, whether the external or the
     * internal resolver method is used.
     */
    void SetInternalSubstitutionExist(boolean tmpExist)
    {
    	mInternalSubstitutionExist = tmpExist;
    }
      
    /**
     * This flag is not written to the Parcel, so a FileManager rebuilt through CREATOR starts with
     * false.
     */
    private boolean mInternalSubstitutionExist = false;

    
    String GetThumbnailRootDir()
    {
    	return mThumbnailRootPath;
    }
    
    void SetThumbnailRootDir(String input_dir){
    	mThumbnailRootPath = input_dir;
    }
    
    String GetThumbnailSDDir()
    {
    	return mThumbnailSDPath;
    }
    
    void SetThumbnailSDDir(String input_dir){
    	mThumbnailSDPath = input_dir;
    }
    
    String GetThumbnailMemoryDir()
    {
    	return mThumbnailMemoryPath;
    }
    
    void SetThumbnailMemoryDir(String input_dir){
    	mThumbnailMemoryPath = input_dir;
    }
	
	/**
	 * Only dest_type 0 (internal memory) does anything. The thumbnail path mirrors the video's
	 * path under the internal movies folder: "…/<movies folder>/Event/xF.mp4" becomes "<memory
	 * thumbs>/Event/xF.png". An existing thumbnail is kept, and a new one is also recorded in the
	 * memory thumbnail database.
	 */
	void CreateThumbnail(String dest_file_path, int dest_type) {
		
		if(dest_type == 0) {
			
			glob_application.getAppMoviesFolderPathStr();
			String sd_thumbnail_folder = "/data/data/comb.BBClient/app_Thumbs_SD";
			String mem_thumbnail_root_folder = "/data/data/comb.BBClient/app_Thumbs_Memory";

    		// initialize the directory
			
			SetThumbnailSDDir(sd_thumbnail_folder);
			SetThumbnailMemoryDir(mem_thumbnail_root_folder);
			
			String thumbnail_mem_folder = "/data/data/comb.BBClient/app_Thumbs_Memory";
			String thumbnail_sd_folder = "/data/data/comb.BBClient/app_Thumbs_SD";
			
			if(new File(thumbnail_mem_folder).exists() == false) {
				// Context.getDir creates the private folder with an "app_" prefix, which is why
				// the fixed paths above end in app_Thumbs_Memory and app_Thumbs_SD. The mkdir
				// calls below are a second attempt if the folder is still missing.
				glob_application.getAppContext().getDir("Thumbs_Memory", Context.MODE_PRIVATE);
			}
	
			if(new File(thumbnail_sd_folder).exists() == false) {
				glob_application.getAppContext().getDir("Thumbs_SD", Context.MODE_PRIVATE);
			}			
			
			File sd_thumb_folder_file = new File(sd_thumbnail_folder);
			
			if(sd_thumb_folder_file.exists() == false) {
				sd_thumb_folder_file.mkdir();
			}
			
			File mem_thumb_folder_file = new File(mem_thumbnail_root_folder);
			
			if(mem_thumb_folder_file.exists() == false) {
				mem_thumb_folder_file.mkdir();
			}
			
			if(dest_file_path != null)
			{
					// dest_file_path must lie under the internal movies folder and have an
					// extension, since both helpers assume that.
					String relative_path = ExtractInternalRelativePath(dest_file_path);
					String path_str = RemoveExtension(relative_path);
					path_str = GetThumbnailMemoryDir() + path_str;
					path_str = path_str + ".png";
					
					File tmp_image = new File(path_str);
						
						// An existing thumbnail is never regenerated, so a changed video under the
						// same name keeps its old image.
						if(!tmp_image.exists()) {
							
							// ThumbnailUtils returns null when it cannot decode a frame, and then
							// neither the file nor the database entry is created.
							Bitmap thumb = ThumbnailUtils.createVideoThumbnail(dest_file_path, MediaStore.Video.Thumbnails.MICRO_KIND);
							
							if(thumb != null) {
								FileOutputStream out = null;
								try {
									
								    // Subfolders such as the event folder may not exist yet under
								    // the thumbnail root, so the parents are created before
								    // opening the stream.
								    new File(path_str).getParentFile().mkdirs(); // in case the path doesn't exist
									out = new FileOutputStream(path_str);
									// PNG is lossless, so the quality value 90 has no effect on
									// the output.
									thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
								} catch (FileNotFoundException e) {
								} finally {
								       try{
								           if (out != null)
								           {
								                 out.close();
								           }
								       } catch(IOException e) {
								       }
								}
								
	
								String tmp_memory_db_path = "/data/data/comb.BBClient/app_Thumbs_Memory/BBThumbs.db";
				        		
					        	// The database is loaded, extended and saved within one call, so
					        	// each new thumbnail is written to disk right away rather than
					        	// held in memory.
					        	ThumbnailDBManager tmpThumbnailDBManager = new ThumbnailDBManager();
					        	
					    		tmpThumbnailDBManager.LoadDB(tmp_memory_db_path);
					    		tmpThumbnailDBManager.AddThumbnail(dest_file_path, 0, path_str);
					    		tmpThumbnailDBManager.SaveDB(tmp_memory_db_path);
							}
						}
			}	

		}
	}
	
    /**
     * Used when the output stream fails to open after the input opened, so the input is released
     * before an early return.
     */
    private void close_input(InputStream stream) {
    	if (stream != null) {
    		try {
    			stream.close();
    		} catch (IOException e) { }
    	}
    }
    
    /**
     * Derives the sidecar name by text replacement. "…xF.mp4" and "…xR.avi" both become "…x.gps",
     * shared by the front and rear files. A path with neither marker has every "mp4" or "avi"
     * substring replaced, so "/a/clip.mp4" becomes "/a/clip.gps". Nothing happens when that file
     * is absent.
     */
    private void delete_gps_file(String src_file_path)
    {
		String gps_src_file;
		
		if(src_file_path.contains("F.")){
			gps_src_file = src_file_path.replace("F.mp4", ".gps");
			gps_src_file = gps_src_file.replace("F.avi", ".gps");
		}
		else if(src_file_path.contains("R.")){
			gps_src_file = src_file_path.replace("R.mp4", ".gps");
			gps_src_file = gps_src_file.replace("R.avi", ".gps");
		}
		else {
			gps_src_file = src_file_path.replace("mp4", "gps");
			gps_src_file = gps_src_file.replace("avi", "gps");
		}
    		
    	File tmp_gps = new File(gps_src_file);
    	
    	if(tmp_gps.exists()) {
    		tmp_gps.delete();
    	}
    }
    
    /**
     * Same name mapping as delete_gps_file with ".3gf" in place of ".gps".
     */
    private void delete_gf_file(String src_file_path)
    {
		String gf_src_file;
		
		if(src_file_path.contains("F.")){
			gf_src_file = src_file_path.replace("F.mp4", ".3gf");
			gf_src_file = gf_src_file.replace("F.avi", ".3gf");
		}
		else if(src_file_path.contains("R.")){
			gf_src_file = src_file_path.replace("R.mp4", ".3gf");
			gf_src_file = gf_src_file.replace("R.avi", ".3gf");
		}
		else {
			gf_src_file = src_file_path.replace("mp4", "3gf");
			gf_src_file = gf_src_file.replace("avi", "3gf");
		}
    		
    	File tmp_gf = new File(gf_src_file);
    	
    	if(tmp_gf.exists()) {
    		tmp_gf.delete();
    	}
    }
    
    /**
     * Source and destination sidecar names are derived separately with the same F/R rules. The
     * result is copy_file's code, -1 when the source has no sidecar, and callers drop it.
     */
    private int copy_gps_file(String src_file_path, String dest_file_path) {
    	int ret = 0;
    	
		String gps_src_file;
		String gps_dest_file;
		
		if(src_file_path.contains("F.")){
			gps_src_file = src_file_path.replace("F.mp4", ".gps");
			gps_src_file = gps_src_file.replace("F.avi", ".gps");
		}
		else if(src_file_path.contains("R.")){
			gps_src_file = src_file_path.replace("R.mp4", ".gps");
			gps_src_file = gps_src_file.replace("R.avi", ".gps");
		}
		else {
			gps_src_file = src_file_path.replace("mp4", "gps");
			gps_src_file = gps_src_file.replace("avi", "gps");
		}

		if(dest_file_path.contains("F.")){
			gps_dest_file = dest_file_path.replace("F.mp4", ".gps");
			gps_dest_file = gps_dest_file.replace("F.avi", ".gps");
		}
		else if(dest_file_path.contains("R.")){
			gps_dest_file = dest_file_path.replace("R.mp4", ".gps");
			gps_dest_file = gps_dest_file.replace("R.avi", ".gps");
		}
		else {
			gps_dest_file = dest_file_path.replace("mp4", "gps");
			gps_dest_file = gps_dest_file.replace("avi", "gps");
		}
    	
    	ret = copy_file(gps_src_file, gps_dest_file);
    	
    	return ret;
    }
    
    /**
     * Mirror of copy_gps_file for the .3gf sidecar.
     */
    private int copy_gf_file(String src_file_path, String dest_file_path) {
    	int ret = 0;
    	
		String gf_src_file;
		String gf_dest_file;
		
		if(src_file_path.contains("F.")){
			gf_src_file = src_file_path.replace("F.mp4", ".3gf");
			gf_src_file = gf_src_file.replace("F.avi", ".3gf");
		}
		else if(src_file_path.contains("R.")){
			gf_src_file = src_file_path.replace("R.mp4", ".3gf");
			gf_src_file = gf_src_file.replace("R.avi", ".3gf");
		}
		else {
			gf_src_file = src_file_path.replace("mp4", "3gf");
			gf_src_file = gf_src_file.replace("avi", "3gf");
		}

		if(dest_file_path.contains("F.")){
			gf_dest_file = dest_file_path.replace("F.mp4", ".3gf");
			gf_dest_file = gf_dest_file.replace("F.avi", ".3gf");
		}
		else if(dest_file_path.contains("R.")){
			gf_dest_file = dest_file_path.replace("R.mp4", ".3gf");
			gf_dest_file = gf_dest_file.replace("R.avi", ".3gf");
		}
		else {
			gf_dest_file = dest_file_path.replace("mp4", "3gf");
			gf_dest_file = gf_dest_file.replace("avi", "3gf");
		}
    	
    	ret = copy_file(gf_src_file, gf_dest_file);
    	
    	return ret;
    }
    
    /**
     * Returns 0 on success, -1 when either stream cannot be opened and -2 on a read or write
     * error. An existing destination is overwritten, and on -2 the partial destination stays.
     */
    public int copy_file(String src_path, String dest_path) {

    	InputStream input = null;
        OutputStream output = null;
     
    	File tmp_file = new File(src_path);
    	File dest_file = new File(dest_path);
    	
    	try {
			input = new FileInputStream(tmp_file);
			// FileOutputStream also fails here when the destination's parent folder does not
			// exist.
			output = new FileOutputStream(dest_file);
		} catch (FileNotFoundException e) {
			close_input(input);
			return -1;
		}

		try {
			byte[] buffer = new byte[65536];
			int read;
			while ((read = input.read(buffer)) > 0) {
				
				output.write(buffer, 0, read);
				output.flush();
			}
		} catch (IOException e) {
			return -2;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) { }
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) { }
			}
        }
		
		return 0;
    }
    
    /**
     * loc_type 0 removes the memory thumbnail for a file under the internal movies folder and
     * leaves the database as it is. loc_type 1 removes the SD thumbnail found relative to
     * GetSDVideoPath, then drops the record from the shared SD thumbnail database and saves it.
     * Any other loc_type does nothing; a null path returns -1.
     */
    public int DeleteThumbnail(String media_file_path, int loc_type){
    	
		String original_sd_folder = GetSDVideoPath();

		String sd_thumbnail_folder = "/data/data/comb.BBClient/app_Thumbs_SD";
		String mem_thumbnail_folder = "/data/data/comb.BBClient/app_Thumbs_Memory";
		
		if(loc_type == 0) {
			
			// initialize the directory
			
			SetThumbnailSDDir(sd_thumbnail_folder);
			SetThumbnailMemoryDir(mem_thumbnail_folder);
			
			if(media_file_path == null)
			{
				return -1;
			}
			
			String relative_path = ExtractInternalRelativePath(media_file_path);
			String path_str = RemoveExtension(relative_path);
			path_str = GetThumbnailMemoryDir() + path_str;
			path_str = path_str + ".png";
			
			File tmp_image = new File(path_str);
			
			if(tmp_image.exists())
			{
				tmp_image.delete();
			}

		}
		else if(loc_type == 1){

			// initialize the directory
			
			SetThumbnailSDDir(sd_thumbnail_folder);
			SetThumbnailMemoryDir(mem_thumbnail_folder);
			
			if(media_file_path == null)
			{
				return -1;
			}
			
			// SetSDVideoPath must have run, because the SD thumbnail path is the media path with
			// that folder cut off.
			String relative_path = ExtractRelativePath(original_sd_folder, media_file_path);
			String path_str = RemoveExtension(relative_path);
			path_str = GetThumbnailSDDir() + path_str;
			path_str = path_str + ".png";
			
			File tmp_image = new File(path_str);
			
			if(tmp_image.exists())
			{
				tmp_image.delete();
			}
			
			// The database is saved right after each removal, keeping the stored file in step with
			// the deleted image.
			StorageActivity.mSDThumbnailDBManager.RemoveThumbnail(media_file_path);
			
			String tmp_db_path = "/data/data/comb.BBClient/app_Thumbs_SD/BBThumbs.db"; 
			
			StorageActivity.mSDThumbnailDBManager.SaveDB(tmp_db_path);
			
		}
	
    	return 0;
    }
    
    /**
     * Applies the same per-file thumbnail removal to every entry of tmp_array. Directory entries
     * are deleted when empty and skipped otherwise, so folders are handled without touching any
     * thumbnail.
     */
    void DeleteThumbnailList(ArrayList<String> tmp_array, int loc_type){
    	
		String original_sd_folder = GetSDVideoPath();

		String sd_thumbnail_folder = "/data/data/comb.BBClient/app_Thumbs_SD";
		String mem_thumbnail_folder = "/data/data/comb.BBClient/app_Thumbs_Memory";
		
		for(String tmp_path : tmp_array) {
			
			File tmp_file = new File(tmp_path);
			
			// File.list returns null for an unreadable folder, so this length check expects a
			// readable directory.
			if(tmp_file.isDirectory()) {
				
	    		String[] files = tmp_file.list();
	    		if(files.length <= 0) {
	    			tmp_file.delete();
	    		}
	    		
	    		continue;
			}
			
			if(loc_type == 0) {
				
				// initialize the directory
				
				SetThumbnailSDDir(sd_thumbnail_folder);
				SetThumbnailMemoryDir(mem_thumbnail_folder);
				
				if(tmp_path != null)
				{
						String relative_path = ExtractInternalRelativePath(tmp_path);
						String path_str = RemoveExtension(relative_path);
						path_str = GetThumbnailMemoryDir() + path_str;
						path_str = path_str + ".png";
						
						File tmp_image = new File(path_str);
						
						if(tmp_image.exists())
						{
							tmp_image.delete();
						}
				}
	
			}
			else if(loc_type == 1){
	
				// initialize the directory
				
				SetThumbnailSDDir(sd_thumbnail_folder);
				SetThumbnailMemoryDir(mem_thumbnail_folder);
				
				if(tmp_path != null)
				{
						String relative_path = ExtractRelativePath(original_sd_folder, tmp_path);
						String path_str = RemoveExtension(relative_path);
						path_str = GetThumbnailSDDir() + path_str;
						path_str = path_str + ".png";
						
						File tmp_image = new File(path_str);
						
						if(tmp_image.exists())
						{
							tmp_image.delete();
						}
						
						// For loc_type 1 the database is saved after every entry, so a long list
						// causes one save per file.
						StorageActivity.mSDThumbnailDBManager.RemoveThumbnail(tmp_path);
						
						String tmp_db_path = "/data/data/comb.BBClient/app_Thumbs_SD/BBThumbs.db"; 
						
						StorageActivity.mSDThumbnailDBManager.SaveDB(tmp_db_path);
				}
				
			}
			
		}
 	
    	return;
    }
    
	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * Writes four strings, two lists, two strings, four lists, four strings and a final string.
	 * readFromParcel reads them in exactly this order, so any change must be made in both methods.
	 * mInternalSubstitutionExist is not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(mCurrentPath);
		dest.writeString(mPreviousPath);
		dest.writeString(mSavePath);
		dest.writeString(mCutPath);
		dest.writeStringList(mCopyPathList);
		dest.writeStringList(mCutPathList);
		dest.writeString(mRootPath);
		dest.writeString(mBackupPath);
		
		dest.writeStringList(mSDVideoPathList);
		dest.writeStringList(mMemoryVideoPathList);
		dest.writeStringList(mThumbnailFilePathList);
		dest.writeStringList(mThumbnailFolderPathList);
		
		dest.writeString(mThumbnailRootPath);
		dest.writeString(mThumbnailSDPath);
		dest.writeString(mThumbnailSDTargetFolder);
		dest.writeString(mThumbnailMemoryPath);
		
		dest.writeString(mSDVideoPath);
	}
	
	/**
	 * The reads must match writeToParcel's order one for one; a single step out of order shifts
	 * every field after it.
	 */
	private void readFromParcel(Parcel in) {
		
		mCurrentPath = in.readString();
		mPreviousPath = in.readString();
		mSavePath = in.readString();
		mCutPath = in.readString();
		// readStringList fills the existing list object, which is why the list fields are created
		// by their initializers before this runs.
		in.readStringList(mCopyPathList);
		in.readStringList(mCutPathList);
		mRootPath = in.readString();
		mBackupPath = in.readString();
		
		in.readStringList(mSDVideoPathList);
		in.readStringList(mMemoryVideoPathList);
		in.readStringList(mThumbnailFilePathList);
		in.readStringList(mThumbnailFolderPathList);
		
		mThumbnailRootPath = in.readString();
		mThumbnailSDPath = in.readString();
		mThumbnailSDTargetFolder = in.readString();
		mThumbnailMemoryPath = in.readString();
		
		mSDVideoPath = in.readString();
	}

	/**
	 * Plain accessors follow. Unlike the capitalised setters above, these accept null and do not
	 * record a previous path or clear the clipboard.
	 */
	public String getCurrentPath() {
		return mCurrentPath;
	}

	public void setCurrentPath(String _CurrentPath) {
		this.mCurrentPath = _CurrentPath;
	}

	public String getPreviousPath() {
		return mPreviousPath;
	}

	public void setPreviousPath(String _PreviousPath) {
		this.mPreviousPath = _PreviousPath;
	}

	public String getSavePath() {
		return mSavePath;
	}

	public void setSavePath(String _SavePath) {
		this.mSavePath = _SavePath;
	}

	public String getCutPath() {
		return mCutPath;
	}

	public void setCutPath(String _CutPath) {
		this.mCutPath = _CutPath;
	}

	/**
	 * Returns the live list, so a caller's changes go straight into the pending copy.
	 */
	public List<String> getCopyPathList() {
		return mCopyPathList;
	}

	/**
	 * Assigns the caller's list directly, including null, without clearing the cut list as
	 * SetPathListToCopyPathList does.
	 */
	public void setCopyPathList(List<String> _CopyPathList) {
		this.mCopyPathList = _CopyPathList;
	}

	public List<String> getCutPathList() {
		return mCutPathList;
	}

	public void setCutPathList(List<String> _CutPathList) {
		this.mCutPathList = _CutPathList;
	}

	public String getRootPath() {
		return mRootPath;
	}

	public void setRootPath(String _RootPath) {
		this.mRootPath = _RootPath;
	}

	public String getBackupPath() {
		return mBackupPath;
	}

	public void setBackupPath(String _BackupPath) {
		this.mBackupPath = _BackupPath;
	}

	public List<String> getSDVideoPathList() {
		return mSDVideoPathList;
	}

	public void setSDVideoPathList(List<String> _SDVideoPathList) {
		this.mSDVideoPathList = _SDVideoPathList;
	}

	public List<String> getMemoryVideoPathList() {
		return mMemoryVideoPathList;
	}

	public void setMemoryVideoPathList(List<String> _MemoryVideoPathList) {
		this.mMemoryVideoPathList = _MemoryVideoPathList;
	}

	public String getThumbnailRootPath() {
		return mThumbnailRootPath;
	}

	public void setThumbnailRootPath(String _ThumbnailRootPath) {
		this.mThumbnailRootPath = _ThumbnailRootPath;
	}

	public String getThumbnailSDPath() {
		return mThumbnailSDPath;
	}

	public void setThumbnailSDPath(String _ThumbnailSDPath) {
		this.mThumbnailSDPath = _ThumbnailSDPath;
	}

	public String getThumbnailSDTargetFolder() {
		return mThumbnailSDTargetFolder;
	}

	public void setThumbnailSDTargetFolder(String _ThumbnailSDTargetFolder) {
		this.mThumbnailSDTargetFolder = _ThumbnailSDTargetFolder;
	}

	public String getThumbnailMemoryPath() {
		return mThumbnailMemoryPath;
	}

	public void setThumbnailMemoryPath(String _ThumbnailMemoryPath) {
		this.mThumbnailMemoryPath = _ThumbnailMemoryPath;
	}

	public String getSDVideoPath() {
		return mSDVideoPath;
	}

	/**
	 * Accepts null, unlike SetSDVideoPath, which ignores it.
	 */
	public void setSDVideoPath(String _SDVideoPath) {
		this.mSDVideoPath = _SDVideoPath;
	}
}
