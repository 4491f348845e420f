/*
 * Keeps the client's in-memory copy of device data: a status number, a list of folder entries, a
 * list of file entries and a table of settings. Settings are two-level: a section name maps to a
 * SettingSection, which maps a property name to a SettingProperty. Both levels are LinkedHashMaps,
 * so insertion order is preserved. Writes go through setStringProperty and reads through
 * getSettingValue, and both resolve to the same section, so a value written under any section name
 * is read back under any other. The list getters hand out the live lists, so callers fill and
 * clear them in place.
 */
package comb.commu;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class CommuData
{
	/**
	 * Zero until setStatus is called; this class gives the number no meaning of its own.
	 */
	private int mStatus;
	/**
	 * Created once in the constructor and never replaced, so the list returned by getFoldersList
	 * stays valid for this object's lifetime; the same holds for mFiles.
	 */
	private ArrayList<FileItem> mDCIMFolders;
	private ArrayList<FileItem> mFiles;
	/**
	 * Raw map from section name to SettingSection; entries are cast back on lookup.
	 */
	private LinkedHashMap mHashMapSettings;	//블랙박스 설정 정보들
	public Context mContext;

	public CommuData(Context cur_context)
	{
		mContext=cur_context;
		mDCIMFolders = new ArrayList<FileItem>();			
		mFiles = new ArrayList<FileItem>();	
	    mHashMapSettings = new LinkedHashMap();
	}

	public ArrayList<FileItem> getFoldersList()
	{
		return this.mDCIMFolders;
	}
	
	public ArrayList<FileItem> getFilesList() 
	{
		return this.mFiles;
	}
	
	public int getStatus()
	{
		return this.mStatus;
	}

	public void setStatus(int status)
	{
		this.mStatus=status;
	}
	
    // The section argument is ignored; every setting lives in the "default" section.
    public String getSettingValue(String section, String pstrProp)
    {
		section="default";
        String strRet = null;
        SettingSection objSec =
            (SettingSection) mHashMapSettings.get(section);
        // Yields null both before any setting has been stored (no section exists yet) and when the
        // section lacks pstrProp.
        if(objSec != null)
        {
            SettingProperty objProp = objSec.getProperty(pstrProp);
            if(objProp != null)
            {
                strRet = objProp.getPropValue();
            }
        }

        return strRet;
    }

    public void setStringProperty(String section, String pstrProp, String pstrVal)
    {
    	// Same override as in getSettingValue, so the null section sent by CommuManager and the
    	// "-1" sent by CommuPrefConfig both land in the section the getter reads.
    	section="default";
    	
       SettingSection objSec = (SettingSection) mHashMapSettings.get(section);
        // The section is created lazily on the first write.
        if(objSec == null)
        {
            objSec = new SettingSection(section);
            mHashMapSettings.put(section, objSec);
        }
		
        // Setting an existing name replaces its SettingProperty, and a LinkedHashMap keeps the
        // key's original position on such a replace.
        objSec.setProperty(pstrProp, pstrVal, null);
		return;
    }


	/**
	 * Non-static inner class, so an instance needs an enclosing CommuData (data.new FileItem());
	 * all fields stay null or 0 until setFileItem is called.
	 */
	public class FileItem
	{
		public static final int FOLDER = 0;
		public static final int MP4 = 1;
		public static final int THM = 2;
		public static final int ETC = 3;

		private String mParentName;
		private String mFileName;	//파일 이름
		private String mFilePath;	//파일 패스
		private int mFileType;		//0이면 Folder, 1이면 mp4, 2면 thm, 3면 etc. 
		
		public void setFileItem(String ParentName, String FileName, String FilePath, int FileType)
		{
			mParentName = ParentName;
			mFileName = FileName;
			mFilePath = FilePath;
			mFileType = FileType;
		}
		
		public String getFileName()
		{
			return this.mFileName;
		}
		
		public String getFilePath()
		{
			return this.mFilePath;
		}

		public int getFileType()
		{
			return this.mFileType;
		}
	}
	
	/**
	 * Name and value pair whose toString gives name=value, the line format SettingSection.toString
	 * writes.
	 */
	private class SettingProperty
    {
        private String mstrName;
        private String mstrValue;
        public SettingProperty(String pstrName, String pstrValue)
        {
            mstrName = pstrName;
            mstrValue = pstrValue;
        }

        public String getPropName()
        {
            return mstrName;
        }

        public String getPropValue()
        {
            return mstrValue;
        }

        public void setPropName(String pstrName)
        {
            mstrName = pstrName;
        }

        public void setPropValue(String pstrValue)
        {
            mstrValue = pstrValue;
        }

        public String toString()
        {
            String strRet = "";
            strRet += mstrName + "=" + mstrValue;
            return strRet;
        }
    }

    private class SettingSection
    {
        private String mstrName;
        private LinkedHashMap mhmapProps;
        public SettingSection(String pstrSection)
        {
            mstrName = pstrSection;
            mhmapProps = new LinkedHashMap();
        }

        public String getSecName()
        {
            return mstrName;
        }

        public void setSecName(String pstrName)
        {
            mstrName = pstrName;
        }

        /**
         * Removing a name that is not present leaves the map unchanged.
         */
        public void removeProperty(String pstrProp)
        {
            if(mhmapProps.containsKey(pstrProp))
            {
				
				mhmapProps.remove(pstrProp);
            }
        }

        public void setProperty(String pstrProp, String pstrValue, String pstrComments)
        {
            mhmapProps.put(pstrProp, new SettingProperty(pstrProp, pstrValue));
        }

        /**
         * Read-only view backed by the live map: later setProperty calls show through it, and put
         * on it throws UnsupportedOperationException.
         */
        public Map getProperties()
        {
            Map mapRet = null;
            Map mapTmp = mhmapProps;
            mapRet = Collections.unmodifiableMap(mapTmp);
            return mapRet;
        }

        /**
         * Returns null, not an empty array, for a section with no properties; otherwise the names
         * come in insertion order, e.g. {"a","b"} after setting a and then b.
         */
        public String[] getPropNames()
        {
            String arrRet[] = null;
            Iterator iter;
            try
            {
            	int i_cntr=0;
                
            	if(mhmapProps.size() > 0)
            	{
            		arrRet = new String[mhmapProps.size()];
                    for( iter = mhmapProps.keySet().iterator(); iter.hasNext(); )
                    {
                    	   	String str_tmp = (String)iter.next();
                    	   	arrRet[i_cntr]=str_tmp;
                    	   	i_cntr++;
                    }
            	}
            }
            catch(NoSuchElementException e)
            {
            	arrRet = null;
            }
            return arrRet;
        }

        public SettingProperty getProperty(String pstrProp)
        {
            SettingProperty objRet = null;
            if(mhmapProps.containsKey(pstrProp))
                objRet = (SettingProperty)mhmapProps.get(pstrProp);
            return objRet;
        }

        /**
         * Builds an INI-style block: "[name]\r\n" followed by one "name=value\r\n" line per
         * property, in insertion order.
         */
        public String toString()
        {
            StringBuffer objBuf = new StringBuffer();
            objBuf.append("[" + mstrName + "]\r\n");
            Set colKeys = mhmapProps.keySet();
            if(colKeys != null)
            {
                Iterator iter = colKeys.iterator();
                if(iter != null)
                    while(iter.hasNext())
                    {
                        SettingProperty objProp = (SettingProperty)mhmapProps.get(iter.next());
                        objBuf.append(objProp.toString());
                        objBuf.append("\r\n");
                    }
            }
            return objBuf.toString();
        }
    }
}
