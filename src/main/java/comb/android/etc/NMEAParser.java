/*
 * Loads an NMEA log in which each line holds a 13-character timestamp followed by a sentence, and
 * sorts the sentences into per-type lists using underscores as field separators. It then replays
 * them against a playback clock. read_gps must run first to reset state and fill the lists.
 * set_now then sets the clock as an offset from the first GPRMC timestamp. FindGPS picks the first
 * GPGGA entry whose time falls in the window since its previous call, and on every other match
 * calls CallGPSFunction. That call parses position and speed into the float fields read through
 * the getters.
 */
package comb.android.etc;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.ArrayList;

public class NMEAParser {

	/**
	 * Width, in timestamp units, that FindGPS uses to detect clock jumps and stale matches.
	 */
	private static final BigInteger tmp_2000 = new BigInteger("2000");
	/**
	 * Each time list runs parallel to the data list of the same sentence type, so index i in
	 * m_strGPGGATime belongs to index i in m_strGPGGAData.
	 */
	private ArrayList<String>		 m_strGPGGATime,m_strGPRMCTime;
	private ArrayList<String>		 m_strGPRMCData,m_strGPGSVData,m_strGPGSAData,m_strGPGLLData,m_strGPGGAData;
	/**
	 * Counts window matches; only even counts trigger a position update.
	 */
	private int 					call_index = 0;
	String      					m_strSaveSpeed = "0";
	/**
	 * Must be true for parsed coordinates to be stored; it is set to true by the constructor and
	 * by read_gps.
	 */
	boolean     					m_bIP = true;
	private float 						mLongitude = 0;
	private float 						mLatitude = 0;
	private float 						mSpeed = 0;
	
	public float get_longitude() {
		return mLongitude;
	}
	public float get_latitude() {
		return mLatitude;
	}
	public float get_speed() {
		return mSpeed;
	}
	
	/**
	 * Lower bound of the search window, the last matched GPGGA time (0 when none), and the current
	 * playback clock, all as integer timestamps.
	 */
	private BigInteger m_iPrevTimeStamp = new BigInteger("0");
	private BigInteger m_iNowTimeStamp = new BigInteger("0");
	private BigInteger m_iNowtime = new BigInteger("0");
	

	
	public NMEAParser()
	{
		
		call_index = 0;
		m_strSaveSpeed = "0";
		m_bIP = true;
		
		m_strGPGGATime = new ArrayList<String>();
		m_strGPRMCTime = new ArrayList<String>();
		m_strGPRMCData = new ArrayList<String>();
		m_strGPGSVData = new ArrayList<String>();
		m_strGPGSAData = new ArrayList<String>();
		m_strGPGLLData = new ArrayList<String>();
		m_strGPGGAData = new ArrayList<String>();
		
		
	}
		
	public void FindGPS()
	{
		
		
		// These sums are taken before the resets below, so the stale check at the end uses the
		// matched time as it was on entry.
		BigInteger added_iPrevTimeStamp = m_iPrevTimeStamp.add(tmp_2000);
		BigInteger subtracted_iNowtime = m_iNowtime.subtract(tmp_2000);
		BigInteger added_iNowTimeStamp = m_iNowTimeStamp.add(tmp_2000); 
		
		
		 //  이전 시간과의 차이가 2000을 넘으면 검색 구간을 다시 잡습니다
	       if(added_iPrevTimeStamp.compareTo(m_iNowtime) < 0)
	        {
	           // Example: with prev 1000 and now 5000, 3000 < 5000, so the window becomes [3000,
	           // 5000).
	           m_iPrevTimeStamp = subtracted_iNowtime;
	           m_iNowTimeStamp = BigInteger.ZERO;
	        }

	        // 이전 시간이 지금 시간보다 크면 (시간이 거꾸로 가면) 검색 구간을 다시 잡습니다
	        if(m_iPrevTimeStamp.compareTo(m_iNowtime) > 0)
	        {
	        	m_iPrevTimeStamp = subtracted_iNowtime;
	        	m_iNowTimeStamp = BigInteger.ZERO;
	        }

	        String strFind = "";
	        boolean   bNotFound = true;

	         // Scans in file order and stops at the first time in [prev, now), so at most one
	         // GPGGA entry is consumed per call even if several fall in the window.
	         for (int i = 0; i < m_strGPGGATime.size(); i++) {

	            strFind = m_strGPGGATime.get(i);
	            // Throws NumberFormatException if the stored timestamp slice is not an integer.
	            BigInteger timet = new BigInteger(strFind);

	            //  첫시간에 줘야할 GPGGA정보를 찾기 위해서  (타임이 이전 타임보다 커야하고   지금타임보다 작아야 합니다
	            if(timet.compareTo(m_iPrevTimeStamp) >= 0 && timet.compareTo(m_iNowtime) < 0)
	            {
	               // Odd matches still count and still record the time, but skip parsing, so only
	               // every second match updates the position.
	               if(call_index%2 == 0 )
	               {
	                  CallGPSFunction(i);
	               }
	               call_index++;
	               bNotFound = false;
	               m_iNowTimeStamp = timet;
	               break;
	            }

	         }


	        //  찾지 못했고 마지막으로 찾은 시간에서 2000 이상 지났으면 초기화합니다
	        if(bNotFound == true && m_iNowtime.compareTo(added_iNowTimeStamp) >  0 && m_iNowTimeStamp.compareTo(BigInteger.ZERO) != 0)
	        {
	           m_iNowTimeStamp = BigInteger.ZERO;
	        }
	        
	       // The next call's window starts at this call's clock, so consecutive calls cover
	       // adjacent half-open ranges without overlap.
	       m_iPrevTimeStamp = m_iNowtime;
	}

	
	/**
	 * Does nothing until a GPRMC sentence has been loaded. Otherwise the clock becomes the first
	 * GPRMC time plus the offset: for example, 1000 and 250 give 1250.
	 */
	public void set_now(int current_time)
	{
		if(m_strGPRMCTime.size() > 0)
		{
			String start_time_str = m_strGPRMCTime.get(0);
			BigInteger  tmp_start_time = new BigInteger(start_time_str);
			String current_time_str = String.format("%d",current_time);
			BigInteger tmp_current_time_big = new  BigInteger(current_time_str);
		
			m_iNowtime = tmp_start_time.add(tmp_current_time_big);
		}
	}
	
	/**
	 * GPGGA and GPRMC entries are paired by the same index num, so correct results depend on the
	 * file holding them in matching order.
	 */
	public void CallGPSFunction(int num)  // num-> GPGGA/GPRMC 데이터 인덱스
	{

 
   int numbertime = num;
   for(int i=0;i<m_strGPRMCTime.size();i++)
   {
     String strtime = m_strGPRMCTime.get(i);
     BigInteger timet = new BigInteger(strtime);
     if( timet.compareTo(m_iPrevTimeStamp) >= 0 && timet.compareTo(m_iNowtime) < 0 )
        break;;
   }

   // "-1" 값일때는 있을수 가 없기 때문에
   if( numbertime == -1 )
   {
       Log.d("NMEAParser","numbertime       " + numbertime);

      }
	
   else
   {
      int pggsize = m_strGPGGAData.size();
      int pggsize2 = m_strGPRMCData.size();
      
	      Log.d("NMEAParser","pggsize   " + pggsize+ "   " + pggsize2+ "   "  + numbertime);
		 
	      // Nothing is updated unless both lists hold more than num entries.
	      if(  (pggsize > 0 && pggsize2 > 0)  && (pggsize > numbertime && pggsize2 > numbertime) )
	      {
			  String strdata = m_strGPGGAData.get(numbertime);
			  String str_GPRMC = m_strGPRMCData.get(numbertime);
				
			  boolean resultfind = false;
			
			   // A GPGGA entry containing '[' is later kept from changing the stored position.
			   if( strdata.contains("["))
				   resultfind = true;
			
			
			  Log.d("NMEAParser","CallGPSFunction");
			
			// GetItem2 counts fields from zero with the sentence tag at 0, so in GPRMC field 2 is
			// the status and field 7 is the speed.
			String speed  = GetItem2(7,str_GPRMC,"_");   // 속도정보
			String credibilityCheck = GetItem2(2,str_GPRMC,"_");	  // 신뢰성정보
			
			// Only an active status, A or a, lets the GPGGA fields be parsed.
			if(( credibilityCheck.compareTo("A") == 0
					|| credibilityCheck.compareTo("a") == 0  )
			   )
			{
			
			// 주요 정보들을 따와서
			String st1 = GetItem2(2,strdata,"_");   // 위도
			String st2 = GetItem2(4,strdata,"_"); // 경도
			String  qnr = GetItem2(3,strdata,"_"); // 북위/남위 (N/S)
			String  ehd = GetItem2(5,strdata,"_");  // 동경/서경 (E/W)
			String  val = GetItem2(6,strdata,"_"); // 정상 or 안정상
			String  yva = GetItem2(7,strdata,"_"); // 사용수를 가져옵니다
			// An empty or non-numeric HDOP field throws NumberFormatException out of this method.
			float   fcheck = Float.valueOf(GetItem2(8,strdata,"_"));   // HDOP
			
			if( val.compareTo("0") != 0 )
			  {
		
				 // HDOP above 3.5 skips the update and leaves the previous values in place.
				 if( fcheck > 3.5f)
				 {
					 Log.d("NMEAParser","fcheck > 3.5    " + fcheck);
			
				  }
				  else	
				  {
					 // ddmm.mmmm 형식을 도와 분으로 나눕니다
					 int index = st1.indexOf(".");
					 // Splits ddmm.mmmm at the dot and moves the last two integer digits into the
					 // minutes. For example, "3723.4567" gives degrees "37" and minutes "23.4567".
					 String dnl1 = st1.substring(0,index);
					 String dnl2 = st1.substring(index,st1.length());
					 String dnld1 = dnl1.substring(dnl1.length()-2,dnl1.length());
				   	 dnl2 = dnld1 + dnl2;
				   	 dnl1 = dnl1.substring(0,dnl1.length()-2);
			
				   	 index = st2.indexOf(".");
					 String rud1 = st2.substring(0,index);
					 String rud2 = st2.substring(index,st2.length());
					 String rudd2 = rud1.substring(rud1.length()-2,rud1.length());
					 rud2 = rudd2 + rud2 ;
					 rud1 = rud1.substring(0,rud1.length()-2);
			
				   	 double ff1 = Double.parseDouble(dnl1);
				   	 double ff2 = Double.parseDouble(dnl2);
				   	 double ff3 = Double.parseDouble(rud1);
				   	 double ff4 = Double.parseDouble(rud2);
				   	 int nyva = (int)Double.parseDouble(yva);
			

			/// 계산하기
			ff1 = ff1 + ff2 / 60.0;
			// Dividing the minutes by 60 gives decimal degrees; for example, 37 and 23.4567 give
			// 37.390945.
			ff3 = ff3 + ff4 / 60.0;
			if( st1.compareTo("") != 0 && st2.compareTo("")  != 0 )
			{
				// 좌표들의 사용 가능한 위성의숫자가 3개이상이어야지
				 if( nyva >= 3 && ( val.compareTo("1") == 0 || val.compareTo("2") == 0 ))
				 {
				   // Values over 1000 are dropped and the stored fields stay unchanged.
				   if( ff1 > 1000 || ff3 > 1000 )
				   {
			
				   }
			   	   else if( resultfind == true ) 
			   	   {
			   		   
			       }
				   else
				   {
					   st1 = Double.toString(ff1);
					   st2 = Double.toString(ff3);
		  
					   if( (val.compareTo("1") == 0 || val.compareTo("2") == 0) && m_bIP == true )   // 좌표정보가 정상일때
					   {
				      
							   // Any hemisphere other than N (or E below), including an empty
							   // field, makes the value negative.
							   if(qnr.compareTo("N") != 0 )
							   {
								   st1 = "-" + st1;
							   }

							   if(ehd.compareTo("E") != 0 )
							   {
								   st2 = "-" + st2;
							   }

							   mLatitude  = Float.valueOf(st1).floatValue();            // 위도
							   mLongitude   = Float.valueOf(st2).floatValue();          // 경도
							   // The speed is stored exactly as read from the GPRMC field, which
							   // NMEA defines in knots.
							   mSpeed = Float.valueOf(speed).floatValue();              // 속도
			   
						   }
					   else if(val.compareTo("0") == 0 ) // 좌표정보가 오작동일때
					   {
							mLatitude  = 0.0f;           
							mLongitude   = 0.0f;    
							mSpeed = 0.0f;   
					   }
				    
				   }
				  }
				 }
			  }
			 }
			}
		}	
	}
	}

	/**
	 * Returns the zero-based field at position count, and each field must be followed by a
	 * separator, which is why read_gps appends a trailing underscore. For example, with "a_b_c_"
	 * and count 1, n is 1 and j is 3, giving "b". Count 0 returns the text before the first
	 * separator.
	 */
	String GetItem2(int count,String sString,String sep)
	   {
	      if(count != 0)
	      {
	         int i,j,n = 0;
	         
	         for(i=0,j=0;i<count;i++)
	         {
	            n=sString.indexOf(sep,j);
	            j=sString.indexOf(sep,n+1);
	        	 
	         }

	         String strTmp1;
	         strTmp1=sString.substring(n+1);
	         return strTmp1.substring(0,j-n-1);
	      }
	      return sString.substring(0,sString.indexOf(sep,0));
	   }
	
	
	   /**
	    * Works like GetItem2 but first turns every dot into an underscore, so the integer and
	    * decimal parts of a number come back as separate fields.
	    */
	   String GetItem(int count,String sString,String sep)
	   {
		 String m_FindStr = sString.replace(".", "_");
	      if(count != 0)
	      {
	         int i,j,n = 0;
	         
	         for(i=0,j=0;i<count;i++)
	         {
	            n=m_FindStr.indexOf(sep,j);
	            j=m_FindStr.indexOf(sep,n+1);
	         }
	         
	         String strTmp1;
	         strTmp1=m_FindStr.substring(n+1);
	         return strTmp1.substring(0,j-n-1);
	      }
	      return m_FindStr.substring(0,m_FindStr.indexOf(sep,0));
	   }
	   
	   
	   
	   /**
	    * Clears the clock, counters and all lists before loading, so data from an earlier file
	    * never mixes with the new one.
	    */
	   public void read_gps(String file_path)
	   {
				//  클래스 맴버변수 전부 클리어 후 예외처리 한다.

				m_iPrevTimeStamp = new BigInteger("0");;
				m_iNowTimeStamp = new BigInteger("0");;
				m_iNowtime = new BigInteger("0");;

				call_index = 0;
				m_strSaveSpeed = "0";
				m_bIP = true;
				
				if( m_strGPGGATime.size() > 0 )   m_strGPGGATime.clear();
				
				if( m_strGPRMCTime.size() > 0 )   m_strGPRMCTime.clear();
				
				  if( m_strGPRMCData.size() > 0 )   m_strGPRMCData.clear();
				
				 if( m_strGPGSVData.size() > 0 )  m_strGPGSVData.clear();
				
				if( m_strGPGSAData.size() > 0 )    m_strGPGSAData.clear();
				
				 if( m_strGPGLLData.size() > 0 )    m_strGPGLLData.clear();
				 
				 if( m_strGPGGAData.size() > 0 )    m_strGPGGAData.clear();
	
				// NMEA 파일을 읽어서 파싱한다
				String tmp_line;
				String file_name = file_path;
				File input_file = new File(file_name);
				FileInputStream fis = null;
				BufferedInputStream bis = null;
				DataInputStream dis = null;
				String time_str;
				String main_str;
				
			
					try {
						fis = new FileInputStream(input_file);
						bis = new BufferedInputStream(fis);
						dis = new DataInputStream(bis);
	
					    BufferedReader br = new BufferedReader(new InputStreamReader(dis));
	
					  for ( ; ; )
					  {
						  tmp_line = br.readLine();
						  if( tmp_line == null )
							  break;
							  
						  if( tmp_line.compareTo("") != 0 )
						  {
							 
							   try
							   {
								   // Characters 1 to 13 are the timestamp and the text from index
								   // 15 onward is the sentence. Lines shorter than 15 characters
								   // throw here and are skipped.
								   time_str = tmp_line.substring(1,14);
								   main_str = tmp_line.substring(15);
							   }catch(StringIndexOutOfBoundsException e)
							   {
								   continue;
								   
							   }

							  String comp_str = "GPGSV";
							  String main_str1 = "";
							  String main_str2 = "";
							  String main_str3 = "";
							  main_str1 = main_str;
						  
							  // Each tag is tested with contains, so a line matching several tags
							  // is added to every matching list.
							  if(main_str1.contains(comp_str))
							  {
								  
								  main_str2 = main_str1.replace("\n", "");
								  // Commas become underscores and a trailing underscore is
								  // appended so GetItem2 can read the last field.
								  main_str3 = main_str2.replace(",","_");
								  main_str3 += "_";
								 
								  
								  m_strGPGSVData.add(main_str3);
								  
							  }
							  
							  
							  comp_str = "GPGSA";
							  main_str1 = main_str;
							
							  if(main_str1.contains(comp_str))
							  {
								  main_str2 = main_str1.replace("\n", "");
								  main_str3 = main_str2.replace(",","_");
								  main_str3 += "_";
							
								  
								  m_strGPGSAData.add(main_str3);
							  }
							
							  comp_str = "GPRMC";
							  
							  main_str1 = main_str;
							  if(main_str1.contains(comp_str))
							  {
								  main_str2 = main_str1.replace("\n", "");
								  main_str3 = main_str2.replace(",","_");
								  main_str3 += "_";
							
								  m_strGPRMCData.add(main_str3);
								  
								  // Adding the time together with the data keeps the GPRMC lists
								  // aligned index by index.
								  m_strGPRMCTime.add(time_str);
							  }
							
							  comp_str = "GPGGA";
							 
							  main_str1 = main_str;
							  if(main_str1.contains(comp_str))
							  {
								  main_str2 = main_str1.replace("\n", "");
								  main_str3 = main_str2.replace(",","_");
								  main_str3 += "_";
								
								  
								  m_strGPGGAData.add(main_str3);
								  
								  m_strGPGGATime.add(time_str);
								  
							  }
		
		
		
							  comp_str = "GPGLL";
							  
							  main_str1 = main_str;
							  if(main_str1.contains(comp_str))
							  {
								  main_str2 = main_str1.replace("\n", "");
								  main_str3 = main_str2.replace(",","_");
								  main_str3 += "_";
							
								  
								  m_strGPGLLData.add(main_str3);
							  }
						  }
	
					  }
					  
					  dis.close();
					  bis.close();
					  fis.close();
					  
					} catch (FileNotFoundException e) {
						// Failures are only logged; the lists keep whatever was read before the
						// failure, which for a missing file is nothing, so set_now and FindGPS
						// then do nothing.
						Log.d("NMEAParser","FileNotFoundException    " + e.toString());
						e.printStackTrace();

					} catch (IOException e) {
						Log.d("NMEAParser","IOException    " + e.toString());
						e.printStackTrace();
					}finally
					{
						// Closes any stream that was opened, whether reading finished or threw.
						try
						{
							 if (dis != null)
							            dis.close();
								 	if (bis != null)
							            bis.close();
								 	if (fis != null)
							            fis.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
	   }
}
