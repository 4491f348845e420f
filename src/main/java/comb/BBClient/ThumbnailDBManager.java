/*
 * Keeps a map from media file path to a thumbnail path plus a state flag, and persists it as a
 * text file. LoadDB merges lines of the form media;state;thumbnail into the map, and the mutators
 * edit it in memory. SaveDB rewrites the whole file from the map in the same format, so changes
 * stay in memory until SaveDB runs. GetDB hands out the live map itself.
 */
package comb.BBClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

public class ThumbnailDBManager {
	
	// thumbnail state
	public static final int THUMBNAIL_ENABLED = 0;
	public static final int THUMBNAIL_DISABLED = 1;
	
	private String db_file_path = null;
	private HashMap<String, Thumbnail_data> mHashMap = null;
	
	/**
	 * One map value; thumbnail_state holds THUMBNAIL_ENABLED (0) or THUMBNAIL_DISABLED (1).
	 */
	public class Thumbnail_data
	{
		String thumbnail_path;
		int thumbnail_state;
	}
	
    ThumbnailDBManager() {
        mHashMap = new HashMap<String,Thumbnail_data>();
    }
    
	/**
	 * Returns -1 when the file does not exist and 0 otherwise, even if parsing stops early. Loaded
	 * lines are added to any entries already in the map.
	 */
	public int LoadDB( String file_path )
	{
		// DB 경로 설정
		
		int result = 0;		
		
		File tmp_file = new File(file_path);
		
		// db 구조 : 미디어 파일 풀 패스; 썸네일 사용 가능 여부(0:사용, 1 비사용); 썸네일 이미지 위치
		
		if (tmp_file.exists() == false)
		{
			// 만들지는 않는다...
			result = -1; // fail cmd;
		}
		else
		{
			db_file_path = file_path;
			
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file_path)));
				
				int sepPos;
				
				for (;;) {
					String line = br.readLine();
					
					if (line == null) break;
					
					Thumbnail_data tmp_data = new Thumbnail_data();
					
					// The thumbnail path is everything after the last ';', the media path
					// everything before the first, and the state sits between them. For example,
					// "a;0;b" gives media "a", state 0 and thumbnail "b".
					sepPos = line.lastIndexOf(";");
					
					String thumb_path = line.substring(sepPos + 1);
					tmp_data.thumbnail_path = thumb_path;
					
					sepPos = line.lastIndexOf(";");
					String tmp_str = line.substring(0, sepPos);
					
					sepPos = tmp_str.indexOf(";");
					String media_path = tmp_str.substring(0, sepPos);
					String thumb_state = tmp_str.substring(tmp_str.indexOf(";") + 1);
					
					// A line without two ';' or with a non-numeric state throws. The catch then
					// ends the loop, keeping the lines read before it.
					tmp_data.thumbnail_state = Integer.parseInt(thumb_state);

					// When a media path repeats, the later line's values replace the earlier ones.
					mHashMap.put(media_path, tmp_data);
				}
			} catch (Exception ex) {
				  ex.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Deletes and recreates the file, then writes one newline-terminated media;state;thumbnail
	 * line per entry, the format LoadDB reads. Strings are encoded with the platform default
	 * charset.
	 */
	public void SaveDB( String file_path )
	{
		Iterator<String> iter = mHashMap.keySet().iterator();
		
		if (iter == null)
		{
			return;
		}
		
		// thumbnail 리스트 파일에 대한 백업
		db_file_path = file_path;
		
		File db_path = new File(file_path);
		if( db_path.exists() == true )
			db_path.delete();
		
		try {
			db_path.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(file_path));
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			// If the stream cannot be opened, nothing is written, and any previous file has
			// already been deleted.
			return;
		}
		
		byte tmp_array1[];
		String tmp_state;
		byte tmp_array2[];
		byte tmp_array3[];
		
		Thumbnail_data tmp_thumb;
		
		while(iter.hasNext()){
			
		    String key_str = iter.next();
		    tmp_thumb = mHashMap.get(key_str);
		    // HashMap allows one null key; meeting it closes the stream and returns, so entries
		    // after it are not written.
		    if (key_str == null) {
		    	try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    	return;
		    }
		    
			// 1. 미디어 내부 파일 위치 
			try {
				tmp_array1 = key_str.getBytes();
				out.write(tmp_array1);
				out.write(';');
				
				// 2. 사용유무
				tmp_state = Integer.toString(tmp_thumb.thumbnail_state);
				tmp_array2 = tmp_state.getBytes();
				out.write(tmp_array2);
				out.write(';');
				
				// 3. 썸네일 위치 
				tmp_array3 = tmp_thumb.thumbnail_path.getBytes();
				out.write(tmp_array3);
				out.write('\n');
			} catch (IOException e) {
				// A failed write is logged, and the loop still goes on to the next entry.
				e.printStackTrace();
			}
		}
		
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public String GetThumbnailPath(String media_path)
	{
		String result = null;
		if (media_path != null) {
			Thumbnail_data tmp_thumb = mHashMap.get(media_path);
			
			if (tmp_thumb != null)
				result = tmp_thumb.thumbnail_path;
		}
		return result;
	}
	
	/**
	 * Null media or thumbnail paths are ignored; an existing entry for the same media path is
	 * replaced.
	 */
	public void AddThumbnail( String media_path, int state, String thumbnail_path )
	{
		if ((media_path != null) && (thumbnail_path != null))
		{
			Thumbnail_data tmp_thumb = new Thumbnail_data();
			tmp_thumb.thumbnail_path = thumbnail_path;
			tmp_thumb.thumbnail_state = state;
			
			mHashMap.put(media_path, tmp_thumb);
		}
	}
	
	public void RemoveThumbnail( String media_path )
	{
		if (media_path != null)
			mHashMap.remove(media_path);
	}
	
	public boolean IsMediaFileExistInDB(String media_path)
	{
		return mHashMap.containsKey(media_path);
	}
	
	/**
	 * Callers get the live map, so their edits appear in the next SaveDB.
	 */
	public HashMap<String,Thumbnail_data> GetDB()
	{
		return mHashMap;
	}
}
