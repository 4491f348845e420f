/*
 * Stores Wi-Fi settings as string properties in the "wifi" section of an INI file in the app's
 * private files directory. Each setter writes its key and saves the file at once, so a getter
 * called right after sees the value. The temporary and saved SSID and BSTR strings are
 * Base64-encoded with default flags. The saved password goes through PittaCrypto's PittaEncode on
 * write and PittaDecode on read. Getters return null for a key never written.
 */
package comb.BBClient;

import android.content.Context;
import android.util.Base64;

import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;

public final class WifiAccessDataManager {
	
	private Context mContext;
	private INIFile mIniWifi = null;
	private PittaCrypto mPittaCrypto = null;

	public WifiAccessDataManager(Context newContext) {

        String pkg_name = newContext.getPackageName();
        {
            // Builds /data/data/<package>/files/wifi_config.ini from the package name.
            String tmpBackupFilePath =  "/data/data" + "/" + pkg_name + "/" + "files" + "/";
            mIniWifi = new INIFile(tmpBackupFilePath + "wifi_config.ini");
        }
    	
 		mPittaCrypto = new PittaCrypto();
	}
	
	/**
	 * Sets both temporary values to empty strings, so afterwards their getters return "" rather
	 * than null.
	 */
	public void resetTemp()
	{
		setTempSSID("");
		setTempBSTR("");
	}
	
	public void setWifiAutoLogin(boolean is_enabled)
	{
		// 자동 로그인 여부
		if (is_enabled)
			mIniWifi.setStringProperty("wifi", "autologin", "1");
		else
			mIniWifi.setStringProperty("wifi", "autologin", "0");
        
		mIniWifi.save();
	}
	
	/**
	 * A missing key reads as false, while any stored value other than "0" reads as true, so "1"
	 * and "yes" both enable it.
	 */
	public boolean getWifiAutoLogin()
	{
		boolean autologinEnabled = false;
		String enabledStr = mIniWifi.getStringProperty("wifi", "autologin");		
        if( enabledStr != null && enabledStr.compareTo("0") != 0 )
        	autologinEnabled = true;
        else
        	autologinEnabled = false;
        
        return autologinEnabled;
	}
	
	public void setWifiEnabled(boolean is_enabled)
	{
		// Wifi 동작 on/off
		if (is_enabled)
			mIniWifi.setStringProperty("wifi", "enabled", "1");
		else
			mIniWifi.setStringProperty("wifi", "enabled", "0");
        
		mIniWifi.save();
	}
	
	/**
	 * The default is the opposite of autologin: a missing key reads as enabled, and only an exact
	 * "0" disables it.
	 */
	public boolean getWifiEnabled()
	{
		String enabledStr = mIniWifi.getStringProperty("wifi", "enabled");
		boolean is_enabled = true;
        if( enabledStr == null || enabledStr.compareTo("0") != 0 )
        {
        	is_enabled = true;
        }
        else
        {
        	is_enabled = false;
        }
        
        return is_enabled;
	}
	
	public void setTempSSID(String newSSID)
	{
		// newSSID must not be null, because getBytes is called on it. The DEFAULT flag adds line
		// breaks, which decode accepts.
		String encodeddStr = Base64.encodeToString(newSSID.getBytes(), Base64.DEFAULT);
		mIniWifi.setStringProperty("wifi", "previd", encodeddStr);
		mIniWifi.save();
	}

	public String getTempSSID()
	{
		String result = null;
		
		String encodeddStr = mIniWifi.getStringProperty("wifi", "previd");
		
		if (encodeddStr == null)
		{
			result = null;
		}
		else
		{
			// The decoded bytes become a String in the platform default charset, matching getBytes
			// in the setter.
			byte[] decodedBytes = Base64.decode(encodeddStr.getBytes(), Base64.DEFAULT);
			result = new String(decodedBytes);
		}
		
		return result;
	}

	
	public void setTempBSTR(String newBSTR)
	{

		String encodeddStr = Base64.encodeToString(newBSTR.getBytes(), Base64.DEFAULT);
		mIniWifi.setStringProperty("wifi", "prevbstr", encodeddStr);
		mIniWifi.save();
		
	}

	public String getTempBSTR()
	{
		String result = null;

		String encodeddStr = mIniWifi.getStringProperty("wifi", "prevbstr");
		
		if (encodeddStr == null)
		{
			result = null;
		}
		else
		{
			byte[] decodedBytes = Base64.decode(encodeddStr.getBytes(), Base64.DEFAULT);
			result = new String(decodedBytes);
		}
		
		return result;
	}

	public void setSavedSSID(String newSSID)
	{
		String encodeddStr = Base64.encodeToString(newSSID.getBytes(), Base64.DEFAULT);
		mIniWifi.setStringProperty("wifi", "saveid", encodeddStr);
		mIniWifi.save();
	}

	public String getSavedSSID()
	{
		String result = null;

		String encodeddStr = mIniWifi.getStringProperty("wifi", "saveid");
		
		if (encodeddStr == null)
		{
			result = null;
		}
		else
		{
			byte[] decodedBytes = Base64.decode(encodeddStr.getBytes(), Base64.DEFAULT);
			result = new String(decodedBytes);
		}
		
		return result;
	}
	
	public void setSavedBSTR(String newBSTR)
	{

		String encodeddStr = Base64.encodeToString(newBSTR.getBytes(), Base64.DEFAULT);
		// The saved value of this pair is kept under the key "savemac".
		mIniWifi.setStringProperty("wifi", "savemac", encodeddStr);
		mIniWifi.save();
	}

	
	public String getSavedBSTR()
	{
		String result = null;

		String encodeddStr = mIniWifi.getStringProperty("wifi", "savemac");
		
		if (encodeddStr == null)
		{
			result = null;
		}
		else
		{
			byte[] decodedBytes = Base64.decode(encodeddStr.getBytes(), Base64.DEFAULT);
			result = new String(decodedBytes);
		}
		
		return result;
	}


	public void setSavedPW(String newPW)
	{
		// Stored under "savepw"; newPW is passed to PittaEncode as is and must not be null.
		String encryptedStr = mPittaCrypto.PittaEncode(newPW);
		mIniWifi.setStringProperty("wifi", "savepw", encryptedStr);
		mIniWifi.save();
	}

	public String getSavedPW()
	{
		String result = null;
		
		String encodeddStr = mIniWifi.getStringProperty("wifi", "savepw");
		
		
		if (encodeddStr == null)
		{
			result = null;
		}
		else
		{
			String decryptedStr = mPittaCrypto.PittaDecode(encodeddStr);
			// Surrounding whitespace is trimmed from the decoded text, so a password that began or
			// ended with spaces comes back without them.
			result = decryptedStr.trim();
		}
		
		return result;
	}
}
