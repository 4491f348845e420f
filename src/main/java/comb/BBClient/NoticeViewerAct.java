/*
 * Shows a paged list of notices fetched as JSON from a web server, and opens a chosen notice in
 * NoticePageAct. onCreate loads page 0 on the calling thread into two parallel lists of titles and
 * ids. A footer button then increments mCurrentPageIndex and runs GetDataTask, which appends the
 * next page in the background and refreshes the adapter. ListViewAdapter reads those same two
 * lists directly, so both must stay index-aligned. Tapping a row fetches the notice body by its id
 * and passes the title and body on as extras, while mShouldFlicker, toggled by onResume and
 * onPause, gates the animated new-notice icon.
 */
package comb.BBClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import comb.android.common.MutableBoolean;
import comb.gui.FlickeringNew;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeViewerAct extends Activity {

    public final static String LANGUAGE_UK = "UK";
    public final static String LANGUAGE_US = "US";
    public final static String LANGUAGE_KR = "KR";

	// 45 days; notices younger than this are shown as new
	public static final long WEEK_IN_SECONDS = 3888000L;
	private String mLanguageStr;
	private ListView mNoticeListView;
	/**
	 * Titles, index-aligned with mListDateItems; the adapter holds these same list instances, so
	 * they are filled in place and never replaced.
	 */
	private LinkedList<String> mListTitleItems; // 리스트 항목 데이터
	/**
	 * Notice ids, one per title; getView reads their leading digits as the date, and an item click
	 * sends the whole string as the notice id.
	 */
	private LinkedList<String> mListDateItems; // 리스트 항목 데이터
	/**
	 * Page requested from the server; page 0 is loaded in onCreate and each Load More click
	 * increments this before starting GetDataTask.
	 */
	private int mCurrentPageIndex = 0;
	private glob_application mGlobApplication;
	private String mConfigVersionStr;
	private String mSWVersionStr;
	private String mFWVersionStr;
	private String mModelStr;
	/**
	 * Read by getView to decide whether to start the new-notice icon animation; false while the
	 * activity is paused.
	 */
	private boolean mShouldFlicker = true;
	private ListViewAdapter mAdapter;
	/**
	 * Last started background load, kept so onPause can cancel it; stays null until Load More is
	 * first pressed.
	 */
	private GetDataTask mGetDataTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  mGlobApplication = (glob_application)getApplicationContext();
		  // isAutoRotation result: 2 locks portrait, 1 locks landscape, and any other value leaves
		  // the orientation to the system.
		  int ret = mGlobApplication.isAutoRotation();
		  if(ret == 2){
			  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		  } else if(ret == 1){
			  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		  } else{
			  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		  }
		  this.setContentView(R.layout.notice_main);

	      Intent init_intent = getIntent();
	      // The extras are read without a null check, so the launching Intent must carry a bundle;
	      // of these values, the language string decides which server language the list and
	      // content requests ask for.
	      mConfigVersionStr = init_intent.getExtras().getString("CONFIG_VER");
	      mSWVersionStr = init_intent.getExtras().getString("SW_VER");
	      mFWVersionStr = init_intent.getExtras().getString("FW_VER");
	      mModelStr = init_intent.getExtras().getString("model");
	      mLanguageStr = init_intent.getExtras().getString("language");
		  this.setTitle(getString(R.string.info_notice_button_text));

	      mNoticeListView = (ListView) findViewById(R.id.notice_list);
	      Button btnLoadMore = new Button(this);
	      btnLoadMore.setText("Load More");
	      btnLoadMore.setOnClickListener(new View.OnClickListener(){ 
      	      @Override
      	      public void onClick(View view) {
					// The index is incremented before the task runs, so the task fetches the
					// following page and appends to the lists instead of clearing them.
					mCurrentPageIndex++;
					mGetDataTask = new GetDataTask();
					mGetDataTask.execute();
      	      }
	      });
	      // The footer is added before setAdapter, which older ListView versions require; it is
	      // not counted by the adapter's getCount.
	      mNoticeListView.addFooterView(btnLoadMore);
		  mListTitleItems = new LinkedList<String>();
		  mListDateItems = new LinkedList<String>();
	      
      	  // Page 0 is fetched here before the adapter is created, so the list already holds rows
      	  // when it is first drawn.
      	  get_notice_list();
	      mAdapter = new ListViewAdapter(this, mListTitleItems, mListDateItems);
		  mNoticeListView.setAdapter(mAdapter);
		  mNoticeListView.setClickable(true);
		  mNoticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     @Override
		     public void onItemClick(AdapterView<?> parent, View tmpView, int position, long id) {
		    	 // Titles and ids share positions, so the same index yields the matching pair.
		    	 String title_str = mListTitleItems.get(position);
		    	 String date_str = mListDateItems.get(position);
		    	 
				 // The body is fetched synchronously by id; it is null when the request or parsing
				 // fails, and that null is passed on as the extra.
				 String content_str = get_notice_content(date_str);
		 		 Intent i = new Intent(NoticeViewerAct.this, NoticePageAct.class);
		 		 i.putExtra("title",title_str);
		 		 i.putExtra("content",content_str);
				 startActivityForResult(i, 0);
		     }
	     });
	} //)--onCreate

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Every key falls through to the default handling; the switch has no special cases.
	    switch (keyCode){
	    	default:
	    		return super.onKeyDown(keyCode, event); 
	    }
	}

	@Override
	protected void onPause(){
		// Cleared before the pause so rows built while paused do not start the icon; the running
		// load is then cancelled.
		this.mShouldFlicker = false;
		super.onPause();
		if(mGetDataTask != null){
			mGetDataTask.cancel(true);
		}
	}
	@Override
	public void onResume(){
		this.mShouldFlicker = true;
		super.onResume();
	}
	
	/**
	 * Adapter over the activity's title and id lists; it keeps references to them, so changes show
	 * up after notifyDataSetChanged.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Activity activity;
		private LinkedList<String> title_data, date_data;
		
		public ListViewAdapter(Activity act1, LinkedList<String> title_list, LinkedList<String> date_list) {
			activity = act1;
			title_data = title_list;
			date_data = date_list;
			
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return title_data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the title; clicks read the lists by position
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			  // A new row is inflated on every call and convertView is ignored; when data exists
			  // this row is replaced below by one of the dated layouts.
			  LayoutInflater inflater = activity.getLayoutInflater();
			  View row = inflater.inflate(R.xml.text_row, null);

			  if (title_data.size() == 0) {
				  row.setBackgroundResource(R.xml.sellist_unpressable);
			  } else {
				  String tmp_viewable_name = title_data.get(position);
				  String tmp_date_name = date_data.get(position);
				  
				  // The id is treated as a digit string starting with yyyyMMdd; these three slices
				  // become the displayed year, month and day.
				  String year_str = tmp_date_name.substring(0, 4);
				  String month_str = tmp_date_name.substring(4, 6);
				  String day_str = tmp_date_name.substring(6, 8);
				  
		          SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		          Date tmp_date = null;
					try {
						// Appending "000" supplies the SSS milliseconds, so a 14-digit id in
						// yyyyMMddHHmmss form fills the 17-character pattern.
						tmp_date = sdf.parse(tmp_date_name + "000");
					} catch (ParseException e) {
						e.printStackTrace();
					}
		          
		          long notice_timestamp = new Timestamp(tmp_date.getTime()).getTime();

				  Date now = Calendar.getInstance().getTime();
		          long current_timestamp = new Timestamp(now.getTime()).getTime();
		          // Age in milliseconds, turned into seconds next; for example 864000000 ms
		          // becomes 864000 s, which is under 3888000, so the fresh layout is chosen.
		          long diff_timestamp = (current_timestamp - notice_timestamp);
		          diff_timestamp = diff_timestamp / 1000;

		          if (diff_timestamp < WEEK_IN_SECONDS) {
					  // Even positions use sellist and odd ones selllistpair, giving alternating
					  // row backgrounds in both the fresh and the plain branch.
					  if ((position % 2) == 0) {
						  row = inflater.inflate(R.xml.fresh_date_row, null);
						  row.setBackgroundResource(R.xml.sellist);
					  }
					  else {
						  row = inflater.inflate(R.xml.fresh_date_row, null);
						  row.setBackgroundResource(R.xml.selllistpair);
					  }
					  FlickeringNew flickering_icon = (FlickeringNew) row.findViewById(R.id.flickering_icon_view);
					  
						// The animation is only switched on here, never off, and only while the
						// activity is resumed.
						if (NoticeViewerAct.this.mShouldFlicker) {
							flickering_icon.set_rendering_activation(NoticeViewerAct.this.mShouldFlicker);
						}
						
				  }
				  else {
					  if ((position % 2) == 0) {
						  row = inflater.inflate(R.xml.date_row, null);
						  row.setBackgroundResource(R.xml.sellist);
					  }
					  else {
						  row = inflater.inflate(R.xml.date_row, null);
						  row.setBackgroundResource(R.xml.selllistpair);
					  }
				  }
				  
				  TextView title_textview = (TextView)row.findViewById(R.id.row_label);
				  TextView date_textview = (TextView)row.findViewById(R.id.row_date);
				  title_textview.setText(tmp_viewable_name);
				  // The date column shows the first eight digits as year/month/day joined by
				  // slashes, dropping the time part.
				  date_textview.setText(year_str + "/" + month_str + "/" + day_str);
			  }
		
			  return row;
		}		
	}

	/**
	 * Loads mCurrentPageIndex off the UI thread; cancel_oper is a flag that onCancelled sets and
	 * the fetch polls, so a cancelled load can stop before parsing.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
		}
		@Override
		protected String[] doInBackground(Void... params) {
			// Lists are cleared only for page 0; any later page is appended after the rows already
			// shown.
			if (mCurrentPageIndex == 0) {
				mListTitleItems.clear();
				mListDateItems.clear();
			}
	        get_notice_list(cancel_oper);
	        // Results go straight into the shared lists, so the task returns nothing.
	        return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
		     // Runs on the UI thread once the fetch ends, so the list redraws with the appended
		     // rows.
		     mAdapter.notifyDataSetChanged();
		     super.onPostExecute(result);
		}
	}

	/**
	 * Fetches page mCurrentPageIndex on the calling thread and appends each notice's title and id
	 * to the lists; on a connection or encoding failure it logs and returns with nothing added.
	 */
	private void get_notice_list() {
        URLConnection conn;
        InputStream in = null;
    	try {
    		URL url = null;
			try {
				// A language extra of exactly "Korea" requests language=1; any other value
				// requests language=2.
				if (mLanguageStr.compareTo("Korea") == 0)
					url = new URL("http://www.dashcam-vendor.example/app_folder/notice_list_view.asp?pg_index="
					             + String.valueOf(mCurrentPageIndex)
					             + "&dev_type=2&model=0&language=1");
				else
					url = new URL("http://www.dashcam-vendor.example/app_folder/notice_list_view.asp?pg_index="
					             + String.valueOf(mCurrentPageIndex)
					             + "&dev_type=2&model=0&language=2");
			} 
    		catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			
    		InputStreamReader isr = null;
            try {
				conn = url.openConnection();
	            // Connect and read each time out after 6000 ms; a connect failure or timeout
	            // returns early with the lists unchanged.
	            conn.setConnectTimeout(6000);
	            conn.setReadTimeout(6000); 

		    	in = conn.getInputStream();
				isr = new InputStreamReader(in, "UTF-8"); 
			} 
            catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return;
			} 
            catch (IOException e1) {
				e1.printStackTrace();
				return;
			} 
            

            BufferedReader br = new BufferedReader(isr);                              
            StringBuilder sb = new StringBuilder();
            // The body is read in chunks of up to 1048576 chars; a full chunk is appended whole,
            // while a shorter read appends only its first resultSize chars, so leftovers from an
            // earlier, longer read are not copied.
            int nSize = 1048576;
            char[] result= new char[nSize];
            int resultSize = 0;      
            while ( true ){  
            	resultSize = br.read(result);  
            	if ( resultSize == -1 ){         
            		break;
            	}  
            	else if ( resultSize == nSize ){
            		sb.append(result);
            	}  
            	else {  
            		for ( int i = 0 ; i < resultSize ; i++ ){
            			sb.append(result[i]);
            		}
            	}
            }
            String jString = sb.toString();
            
            JSONObject jsonObject = new JSONObject(jString );      
            // The response must be an object whose Notices array holds objects with title and id;
            // they are appended in array order, title then id, keeping the two lists the same
            // length.
            JSONArray items = (JSONArray)jsonObject.get("Notices");
            
            int total_count = items.length();
            for (int i = 0; i < total_count; i++) {
                JSONObject obj = (JSONObject)items.get(i);
            	String tmp_title = obj.get("title").toString();
            	mListTitleItems.add(tmp_title);
          
            	String tmp_date = obj.get("id").toString();
            	mListDateItems.add(tmp_date);
            }
            
    	} catch (JSONException je){
    	   Log.e("jsonErr", "json?\ufffd\ub7ec?\ufffd\ub2c8??", je);
        }
    	catch (Exception e){
    	   Log.e("execption", "?\ufffd\uc77c???\ufffd\ub098\ubd10\uc6a9", e);       
        } finally {
        	// The stream is closed whether parsing succeeds or fails; errors from close are
        	// ignored.
        	if ( in != null ) {
        		try {
					in.close();
				} catch (IOException e) {
				}
        	}
        }
	}
	
	/**
	 * Background form of the page fetch, with the same URL choice and parsing; it checks
	 * cancel_oper after connecting and after every chunk read, and returning there skips the
	 * parse, so no items are added.
	 */
	private void get_notice_list(MutableBoolean cancel_oper) {
		try {
    		URL url = null;
			try {
				if (mLanguageStr.compareTo("Korea") == 0)
					url = new URL("http://www.dashcam-vendor.example/app_folder/notice_list_view.asp?pg_index="
					             + String.valueOf(mCurrentPageIndex)
					             + "&dev_type=2&model=0&language=1");
				else 
					url = new URL("http://www.dashcam-vendor.example/app_folder/notice_list_view.asp?pg_index="
					             + String.valueOf(mCurrentPageIndex)
					             + "&dev_type=2&model=0&language=2");
			} 
    		catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			
    		InputStreamReader isr = null;
            try {
				URLConnection conn = url.openConnection();
		    	InputStream in = conn.getInputStream();
		        isr = new InputStreamReader(in, "UTF-8"); 
			} 
            catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return;
			} 
            catch (IOException e1) {
				e1.printStackTrace();
				return;
			} 
            
            
            if (cancel_oper.getBoolean())	return;

            BufferedReader br = new BufferedReader(isr);                              
            StringBuilder sb = new StringBuilder();
            int nSize = 1048576;
            char[] result= new char[nSize];
            int resultSize = 0;      
            while ( true ){  
            	resultSize = br.read(result);  
            	if ( resultSize == -1 ){         
            		break;
            	}  
            	if (cancel_oper.getBoolean())		return;

            	if ( resultSize == nSize ){
            		sb.append(result);
            	}  
            	else {  
            		for ( int i = 0 ; i < resultSize ; i++ ){
            			sb.append(result[i]);
            		}
            	}
            }
            
            String jString = sb.toString();
            
            JSONObject jsonObject = new JSONObject(jString );      
            JSONArray items = (JSONArray)jsonObject.get("Notices");
            
            int total_count = items.length();
            for (int i = 0; i < total_count; i++) {
                JSONObject obj = (JSONObject)items.get(i);
            	String tmp_title = obj.get("title").toString();
            	mListTitleItems.add(tmp_title);
          
            	String tmp_date = obj.get("id").toString();
            	mListDateItems.add(tmp_date);
            }
            
    	} catch (JSONException je){
    	   Log.e("jsonErr", "json?\ufffd\ub7ec?\ufffd\ub2c8??", je);
        }
    	catch (Exception e){
    	   Log.e("execption", "?\ufffd\uc77c???\ufffd\ub098\ubd10\uc6a9", e);       
        }
	}

	/**
	 * Fetches one notice's body by its id, URL-encoded with lang 1 for "Korea" and 2 otherwise,
	 * and returns the response's content string, or null when connecting, reading or parsing
	 * fails.
	 */
	private String get_notice_content(String date_str) {
		try {
    		URL url = null;
			try {
				if (mLanguageStr.compareTo("Korea") == 0)
					url = new URL("http://www.dashcam-vendor.example/app_folder/notice_page_view.asp?id="
					              + URLEncoder.encode(date_str, "UTF-8")
					              + "&dev_type=2&model=0&lang=1");
				else
					url = new URL("http://www.dashcam-vendor.example/app_folder/notice_page_view.asp?id="
					              + URLEncoder.encode(date_str, "UTF-8")
					              + "&dev_type=2&model=0&lang=2");
			} 
    		catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			
    		InputStreamReader isr = null;
            try {
				URLConnection conn = url.openConnection();
		    	InputStream in = conn.getInputStream();
		        isr = new InputStreamReader(in, "UTF-8"); 
			} 
            catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return null;
			} 
            catch (IOException e1) {
				e1.printStackTrace();
				return null;
			} 
            
            BufferedReader br = new BufferedReader(isr);                              
            StringBuilder sb = new StringBuilder();
            int nSize = 1048576;
            char[] result= new char[nSize];
            int resultSize = 0;      
            while ( true ){  
            	resultSize = br.read(result);  
            	if ( resultSize == -1 ){         
            		break;
            	}  
            	else if ( resultSize == nSize ){
            		sb.append(result);
            	}  
            	else {  
            		for ( int i = 0 ; i < resultSize ; i++ ){
            			sb.append(result[i]);
            		}
            	}
            }
            
            String jString = sb.toString();
            
            JSONObject jsonObject = new JSONObject(jString );      
            return jsonObject.getString("content").toString();
            
    	} catch (JSONException je){
    	   Log.e("jsonErr", "json?\ufffd\ub7ec?\ufffd\ub2c8??", je);
        }
    	catch (Exception e){
    	   Log.e("execption", "?\ufffd\uc77c???\ufffd\ub098\ubd10\uc6a9", e);       
        }
        return null;
	}
}
