/*
 * Loads settings from a comma-separated text file in app-private storage into a CommuData. load
 * reads the file line by line and takes the first two comma fields of each line as a trimmed key
 * and value for setStringProperty. A missing file or read error is printed, keeping whatever was
 * already stored, and the readers are closed afterwards.
 */
package comb.commu;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommuPrefConfig {
	public static final String DOWNLOADED_FILE_NAME="commu_pref.dat";
	
	private Context mContext;
	private static final String TAG = CommuPrefConfig.class.getSimpleName();
	
	/**
	 * Package-private, so only classes in comb.commu, such as CommuManager, create it.
	 */
	CommuPrefConfig(Context cur_context)
	{
		mContext=cur_context;
	}
	public void setContext(Context cur_context)
	{
		mContext=cur_context;
	}
	
	//read
	public void load(String input_file_name, CommuData cur_data)
	{
		
		InputStreamReader inputreader=null;
		BufferedReader buffreader = null;
		
		try{
			String read_line_str="NULL";
			FileInputStream f_input=mContext.openFileInput(input_file_name);
			inputreader = new InputStreamReader(f_input);
			buffreader = new BufferedReader(inputreader);
			
			do
			{
				read_line_str=buffreader.readLine();
				if(read_line_str!=null)
				{
					// For example, " key1 , 5 ,x" gives key1 and 5 with the third field ignored,
					// while "key1," splits to one field because split drops trailing empty
					// strings.
					String[] parsed_data=read_line_str.split(",");
					// Lines without a "key,value" pair are skipped
					if(parsed_data.length>=2)
					{
						String keyStr=parsed_data[0];
						String valueStr=parsed_data[1];
						keyStr=keyStr.trim();
						valueStr=valueStr.trim();
						
						if(keyStr!=null && valueStr!=null)
						{
							// CommuData ignores the "-1" section, and a repeated key overwrites
							// the earlier value.
							cur_data.setStringProperty("-1", keyStr, valueStr);
						}
					}
				}
			}while(read_line_str!=null);
			
		}catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		try {
			if(buffreader!=null)
			{
				buffreader.close();
			}
			if(inputreader!=null)
			{
				inputreader.close();
			}
			if(inputreader!=null)
			{
				inputreader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
}
