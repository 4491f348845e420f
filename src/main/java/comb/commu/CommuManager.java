/*
 * Gives the app one object for talking to the device. The constructor builds a CommuData, a
 * CommuConnector and a CommuPrefConfig from the same Context. It also registers itself as the
 * connector's internal listener, so settings the connector reports are stored in CommuData and can
 * be read back with getStringProperty. Nearly every other public method forwards one call to the
 * connector. download_from_http_with_auth is separate: it builds its own Apache HttpClient, lets
 * abortable_get_web_auth run the GET and check the status, then copies the body into an
 * app-private file.
 */
package comb.commu;

import android.content.Context;
import android.util.Log;

import comb.BBClient.glob_application;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeaderIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class CommuManager implements CommuDataInternalChangeListener
{
	public static final boolean COMMU_COMMUNICATION_ENABLED = true;
	public static final int MODEL_SC100=100;
	public static final int MODEL_SC500=101;
	public static final int MODEL_SC300=102;
	public static final int COMPATIBLE_FW_VER=2;
	public static final String HTTP_SETTING_DOWNLOAD_PATTERN="0601";
	public static final int LOW_BATTERY_BLOCK = 200;
	public static final int POPUP_BLOCK = 100;
	
	private static final String TAG = CommuManager.class.getSimpleName();
	/**
	 * Used only for the credentials scope; the download's scheme registry names port 80 on its
	 * own.
	 */
	private static final int WEB_PORT=80;
	/**
	 * 6000 ms, applied to both the connect and the read timeout of each download.
	 */
	private static final int SOCKET_OPERATION_TIMEOUT=6*1000;
	 
	private CommuConnector mCommuConnector;
	/**
	 * Public, so callers can reach the file lists, status and settings directly.
	 */
	public CommuData mCommuData;
	private CommuPrefConfig mCommuPrefConfig;
	
	/**
	 * Assigned before connect runs, so it holds the last address passed to open even when connect
	 * throws.
	 */
	public String mIpStr;
	
	public static final int LAZY_MODE=0;

	/**
	 * Each LAZY value is ten times the OLD value of the same name, e.g. VIDEO 0x0002 becomes
	 * 0x0014 = 20. The RECORDING, PLAYING and CONF values are that LAZY value plus one, e.g. 21
	 * and 0x0029 = 41.
	 */
	public static final int PHOTO_OLD_MODE = 0x0001;
	public static final int VIDEO_OLD_MODE = 0x0002;
	public static final int PLAYBACK_OLD_MODE = 0x0004;
	public static final int SETENV_OLD_MODE = 0x0005;
	public static final int MOTION_OLD_MODE = 0x0006;
	public static final int SLOWMOTION_OLD_MODE = 0x0003;
	public static final int PHOTO_LAZY_MODE = 0x000a;
	public static final int VIDEO_LAZY_MODE = 0x0014;
	
	public static final int SETENV_LAZY_MODE  = 0x0032;
	public static final int SETENV_CONF_MODE = 0x0033;
	
	public static final int PHOTO_RECORDING_MODE = 11;
	public static final int VIDEO_RECORDING_MODE = 21;
	public static final int MOTION_RECORDING_MODE = 61;
	public static final int SLOWMOTION_RECORDING_MODE = 31;
	
	public static final int PLAYBACK_LAZY_MODE = 0x0028;
	public static final int MOTION_LAZY_MODE = 0x003c;
	public static final int SLOWMOTION_LAZY_MODE = 0x001e;
	
	public static final int PLAYBACK_PLAYING_MODE = 0x0029;
	
	/**
	 * The listener is registered only after the connector exists; from then on, SETTINGS_CHANGED
	 * events reach onInternalDataChanged.
	 */
	public CommuManager(Context cur_context)
	{
		mCommuData=new CommuData(cur_context);
		mCommuConnector=new CommuConnector(cur_context);
		mCommuPrefConfig=new CommuPrefConfig(cur_context);
		mCommuConnector.setOnInternalDataChangeListener(this);
	}
	
	public int open(String ip_str, String[] ready_return_str) throws CommuTimeoutException
	{
		int ret=0;
		mIpStr=ip_str;
		ret=mCommuConnector.connect(ip_str, ready_return_str);
		return ret;
	}
	public void close() throws CommuTimeoutException
	{
		mCommuConnector.disconnect();
	}
	public void short_close() throws CommuTimeoutException
	{
		mCommuConnector.short_disconnect();
	}
	/**
	 * Passes the flag to the connector; nothing is cancelled here.
	 */
	public void cancelCommand(boolean cancel_oper)
	{
		mCommuConnector.setCancelSendCommand(cancel_oper);
	}
	
	public int getConfigVersion()
	{
		return mCommuConnector.getConfigVersion();
	}
	
	/**
	 * This and the following command methods are thin wrappers: each makes one connector call and
	 * returns its value, or lets its timeout or protocol exception through.
	 */
	public int restart() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		int ret=0;
		ret=mCommuConnector.restart();
		return ret;
	}
	
	public int setSendReceiveMode(int set_mode) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		int ret=0;
		ret=mCommuConnector.setSendReceiveMode(set_mode);
		return ret;
	}
	
	public int CanYouUpgrade() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		int ret=0;
		ret=mCommuConnector.CanYouUpgrade();
		return ret;
	}
	
	public int sendUploadBody(byte[] read_data, int read_data_size) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		int ret=0;
		ret=mCommuConnector.sendUploadBody(read_data, read_data_size);
		return ret;
	}
	public boolean receiveUploadResult() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		boolean ret=false;
		ret=mCommuConnector.receiveUploadResult();
		return ret;
	}
	
	public int sendUploadHeader(String file_path_str, boolean is_upload_confings) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		int ret=0;
		ret=mCommuConnector.sendUploadHeader(file_path_str, is_upload_confings);	
		return ret;
	}
	
	public Date getTime() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		Date ret=null;
		ret=mCommuConnector.getTime();
		return ret;
	}
	public int setTime() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		int ret=0;
		ret=mCommuConnector.setTime();
		return ret;
	}

	public int setLanguage(String language_str) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		int ret=0;
		ret=mCommuConnector.setLanguage(language_str);
		return ret;
	}
	public int enterSetting(boolean is_setting) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		int ret=0;
		ret=mCommuConnector.enterSetting(is_setting);
		return ret;
	}
	public int enterFileView(boolean is_fileview) throws CommuTimeoutException, CommuInvalidProtocolException
	{
		int ret=0;
		ret=mCommuConnector.enterFileView(is_fileview);
		return ret;
	}
	public int saveSetting() throws CommuTimeoutException, CommuInvalidProtocolException
	{
		int ret=0;
		ret=mCommuConnector.saveSetting();
		return ret;
	}
	public boolean isDeviceInSetting()
	{
		boolean ret=false;
		ret=mCommuConnector.isDeviceInSetting();
		
		return ret;
	}
	
	public boolean isDeviceInFileView()
	{
		boolean ret=false;
		ret=mCommuConnector.isDeviceInFileView();
		return ret;
	}
	public boolean isDeviceInSaving()
	{
		boolean ret=false;
		ret=mCommuConnector.isDeviceInSaving();
		return ret;
	}	
	public boolean getCallbackEventLog()
	{
		return mCommuConnector.getCallbackEventLog();
	}
	public void clearCallbackEventLog()
	{
		mCommuConnector.clearCallbackEventLog();
	}	
	
	public boolean isDeviceInFileList()
	{
		boolean ret=false;
		ret=mCommuConnector.isDeviceInFileList();
		
		return ret;
	}
	
	/**
	 * Reads only the local CommuData copy. CommuData ignores the section, so any section name
	 * gives the same value, and null means the setting was never stored.
	 */
	public String getStringProperty(String section, String typeId)
	{
		String valueStr = mCommuData.getSettingValue(section, typeId);
		return valueStr;
	}
	
	/**
	 * Always returns 0 and changes only the local copy; nothing is sent to the device here.
	 */
	public int saveStringProperty(String section, String typeId, String value) 
	{
		int ret=0;
		mCommuData.setStringProperty(section, typeId, value);
		
		return ret;
	}
	
	public boolean StaticGetPopupState()
	{
		boolean ret=false;
		ret=mCommuConnector.StaticGetPopupState();
		
		return ret;
	}
	public int StaticGetCurrentMode()
	{
		int ret=0;
		ret=mCommuConnector.StaticGetCurrentMode();
		return ret;
	}
	public boolean StaticGetCurrentTimeoutState()
	{
		boolean ret=false;
		ret=mCommuConnector.StaticGetCurrentTimeoutState();
		
		return ret;
	}
	public String StaticGetReadyValue()
	{
		String ret="";
		ret=mCommuConnector.StaticGetReadyValue();
		return ret;
	}

	
	
	/**
	 * The listener is stored in the connector, not here, so events are raised from the connector's
	 * side.
	 */
	public void setOnExternalDataChangeListener(CommuDataExternalChangeListener e)
	{
		mCommuConnector.setOnExternalDataChangeListener(e);
	}
	
	@Override
	public void onInternalDataChanged(int data_change_type, String param,
			String param2) {
				
		// Only SETTINGS_CHANGED is handled; STATE_CHANGED and other codes are ignored. CommuData
		// replaces the null section with "default".
		if(data_change_type==CommuDataInternalChangeListener.SETTINGS_CHANGED)
		{
			mCommuData.setStringProperty(null, param, param2);
		}
	}	
	
	/**
	 * Returns 0 once the whole body has been copied into internalStorageFileName. Returns -1 when
	 * the request gives no stream or when opening, reading or writing the file fails.
	 */
	public int download_from_http_with_auth(String ipStr, String fileAddress, String internalStorageFileName, int type, long fileSizeLong)
	{
				
		DefaultHttpClient httpclient=null;
	    HttpGet httpGet=null;
	    InputStream inT=null;
	    FileOutputStream fOut=null;
	    OutputStream out=null;
	    int ret=0;
	    
	    // fileAddress must be a complete http URL, since the client has no default host.
	    httpGet = new HttpGet(fileAddress);
	    // Each call builds its own thread-safe connection manager with HTTP/1.1, Expect:
	    // 100-continue, no stale-connection check, 6 s timeouts and an 8 KB socket buffer, so
	    // shutting it down later affects only this download.
	    HttpParams myParams = new BasicHttpParams();
	    HttpProtocolParams.setVersion(myParams, HttpVersion.HTTP_1_1);
	    HttpProtocolParams.setContentCharset(myParams, HTTP.DEFAULT_CONTENT_CHARSET); 
	    HttpProtocolParams.setUseExpectContinue(myParams, true);	    
        HttpConnectionParams.setStaleCheckingEnabled(myParams, false);
        HttpConnectionParams.setConnectionTimeout(myParams, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(myParams, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(myParams, 8192);
	    SchemeRegistry s_registry = new SchemeRegistry();
    	// Only plain http on port 80 is registered, so a URL with another scheme cannot be
    	// executed.
    	s_registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));    
	    ClientConnectionManager conMgr = new ThreadSafeClientConnManager(myParams, s_registry);
	    httpclient = new DefaultHttpClient(conMgr, myParams);
      

	    inT=abortable_get_web_auth(ipStr, httpGet, httpclient);
	    // No stream means no usable response; the manager is shut down here because the finally
	    // block below covers only the other branch.
	    if(inT==null)
    	{
	    	httpclient.getConnectionManager().shutdown();
	    	ret=-1;
    	}
	    else
	    {	    	
	    	try
	    	{
	    		// MODE_PRIVATE replaces any existing file of this name in the app's files
	    		// directory.
	    		fOut = glob_application.getAppContext().openFileOutput(internalStorageFileName, Context.MODE_PRIVATE);
	    		out = new BufferedOutputStream(fOut);
	    		byte buffer[]=new byte[8192];
	    		int readCnt=0;
	    		int tmpCount=0;
    			// Copies up to 8 KB per read until read returns -1. A read stalled past the 6 s
    			// socket timeout throws IOException, and the result becomes -1.
    			while((readCnt = inT.read(buffer)) != -1){
    				tmpCount++;
	    			out.write(buffer, 0, readCnt);
    			}
	    		
	    	 }
	    	 catch(FileNotFoundException e)
	    	 {
	    		 Log.e("DashClient", " "+e.getMessage());
	    		 e.printStackTrace();
	    		 ret=-1;
	    	 }
	    	 catch(IOException e)
	    	 {
	    		 Log.e("DashClient", " "+e.getMessage());
	    		 e.printStackTrace();
	    		 ret=-1;
	    	 }
	    	 finally
	    	 {
				// The connection is released and the request aborted before the streams are
				// closed. Closing out flushes its last buffered bytes to the file. IOExceptions
				// from this cleanup are swallowed and do not change ret.
				try {
					if(httpclient!=null && httpclient.getConnectionManager()!=null)
	    			{
	    				httpclient.getConnectionManager().shutdown();
	    			}
	    			if(httpGet!=null)
	    			{
						httpGet.abort();
	    			}
					if(inT!=null)
					{
						inT.close();
					}
					if(out!=null)
					{
						out.close();
					}
					if(fOut!=null)
					{
						fOut.close();
					}
				} catch (IOException e) {
				}
	    		
	    	 }
	    	 
	    }
	    
		return ret;

	}
	
	/**
	 * Runs the GET and returns the body stream, or null when execute throws, the status is not
	 * 2xx or the content cannot be opened. The caller must close the stream and shut down the client.
	 */
	private InputStream abortable_get_web_auth(final String ip_address, final HttpGet httpget, DefaultHttpClient httpclient)
	{
	
		// HTTP/1.1 is forced on the client, and a credentials entry is scoped to ip_address on
		// WEB_PORT.
		httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
	    httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_address, WEB_PORT), null);
	    // no-cache asks the server, and any cache in between, for a fresh copy of the file.
	    httpget.setHeader("Cache-Control", "no-cache");	
	    HttpResponse response=null;
		try {
			//httpget 실행하여 http 응답 스트림을 생성한다. 
			Log.e("DashClient", "httpclient.execute() before");
			response = httpclient.execute(httpget);
			Log.e("DashClient", "httpclient.execute() after");
			
		} catch (ClientProtocolException e) {
			Log.e("DashClient", " "+e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("DashClient", " "+e.getMessage());
			e.printStackTrace();
			return null;
		}
		
		// Integer division keeps only 2xx codes: 200/100 and 206/100 are 2, while 404/100 is 4 and
		// returns null.
		if(response.getStatusLine().getStatusCode() / 100 != 2)
		{
			Log.e("DashClient", "http status "+response.getStatusLine().getStatusCode());
			return null;
		}
		
		InputStream inT=null;
		
		try
		{  
	
			
			String sizeHeaderName="Content-Length";
			Header[] tmpHeaders = response.getAllHeaders();
			HeaderIterator hi = new BasicHeaderIterator(tmpHeaders, null);
			while (hi.hasNext()) {
				Header header = hi.nextHeader();
				String tmpHeaderName = header.getName();
				if(sizeHeaderName.compareTo(tmpHeaderName)==0)
				{
					header.getValue();
				}
			
				
			}
			Log.e("DashClient", "response.getEntity().getContent() before");
			
			// An IllegalStateException or IOException from getContent leaves inT null, so the
			// caller reports -1.
			inT = response.getEntity().getContent();
			Log.e("DashClient", "response.getEntity().getContent() after"); 
	
		} catch (IllegalStateException e) { 
			e.printStackTrace();
	    } catch (IOException e) { 
	    	e.printStackTrace();       
	    } 
		
		return inT;
	}

}
