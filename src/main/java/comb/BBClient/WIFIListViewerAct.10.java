package comb.BBClient;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import comb.commu.CommuDataExternalChangeListener;
import java.util.ArrayList;

public class WIFIListViewerAct extends Activity implements View.OnClickListener, View.OnLongClickListener, CommuDataExternalChangeListener, GlobalDefine{

	private int mHighlightIndex;
	private boolean mMultiMode;
	private ArrayList<String> mMultiSelectPathArray;

	/**
	 * Caches a row's label and icon in the row's tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView label;
		ImageView icon;
	}

	/*
	 * List adapter that builds each row of the Wi-Fi file browser, picking the
	 * row background, the icon and the text colour from the file type and from
	 * the multi-select state.
	 */
	public class WIFIFileViewAdapter extends ArrayAdapter {
		Context context;
		ArrayList<String> mStringPathList = null;
		ArrayList<Integer> mStringTypeList = null;
		ArrayList<String> mStringThumbPathList = null;	
		ArrayList<String> mStringNameList = null;
		/**
		 * name_array backs the adapter and sets the row count, so type_array and path_array must
		 * be indexed in step with it and be at least as long.
		 */
		public WIFIFileViewAdapter(Context context, ArrayList<String> name_array, ArrayList<Integer> type_array, ArrayList<String> path_array)	{
			super(context, R.xml.row, name_array);
			this.context = context;
			this.mStringNameList = name_array;
			this.mStringTypeList = type_array;
			this.mStringPathList = path_array;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Read on every call, so rows built after a rotation use the new orientation.
			final int tmp_orient = getResources().getConfiguration().orientation;
			
			View rowView = convertView;
			ViewHolder holder = null;
			// A new row is built only when there is no recycled row to reuse.
			if(rowView == null){
				LayoutInflater inflater=((Activity)context).getLayoutInflater();

				// Even and odd rows get different backgrounds to give a striped list.
				if(position%2==0)	{
					rowView = inflater.inflate(R.xml.row, null);
					rowView.setBackgroundResource(R.xml.sellist);
				}
				else	{
					rowView = inflater.inflate(R.xml.row, null);
					rowView.setBackgroundResource(R.xml.selllistpair);
				}

				holder = new ViewHolder();
				holder.label=(TextView)rowView.findViewById(R.id.label);
				holder.icon=(ImageView)rowView.findViewById(R.id.icon);

				rowView.setTag(holder);
			}	
			else	{
				holder = (ViewHolder)rowView.getTag();
				
				// A recycled row may have been made for the other parity, so its background is set
				// again here.
				if(position%2==0)    rowView.setBackgroundResource(R.xml.sellist);
				else	rowView.setBackgroundResource(R.xml.selllistpair);
			}
			
			// 70 dp is turned into pixels for this screen, e.g. 140 px at a density of 2.0.
			if(tmp_orient == Configuration.ORIENTATION_PORTRAIT)	{
				float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,     70.0f, getResources().getDisplayMetrics());				
				holder.label.setGravity(Gravity.TOP | Gravity.LEFT);
				holder.label.setHeight((int)px_height);
			}
			
			holder.label.setText(mStringNameList.get(position));
			
			// Weight is set here and colour is first set to black; the type branches below may
			// then change the colour.
			if(mHighlightIndex == position)	{
				holder.label.setTextColor(Color.BLACK);
				holder.label.setTypeface(null, Typeface.BOLD);
			} else	{
				holder.label.setTextColor(Color.BLACK);	
				holder.label.setTypeface(null, Typeface.NORMAL);
			}

			// icon and label colour by file type code
			if(mStringTypeList.get(position) == 0 || mStringTypeList.get(position) == 5 || mStringTypeList.get(position) == 25 || mStringTypeList.get(position) == 29 || mStringTypeList.get(position) == 41 || mStringTypeList.get(position) == 45)	{
				try
				{
					// Clears any background a recycled icon view may still hold, so only the
					// chosen image shows.
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videon);
				}	catch (Exception e)	{
					e.printStackTrace();
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videon);
				}
				holder.label.setTextColor(0xFF00A000);
			} else if(mStringTypeList.get(position) == 1 || mStringTypeList.get(position) == 6 || mStringTypeList.get(position) == 26 || mStringTypeList.get(position) == 30 || mStringTypeList.get(position) == 42 || mStringTypeList.get(position) == 46)	{
				try
				{
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videoe);
				}	catch (Exception e)	{
					e.printStackTrace();
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videoe);
				}
				holder.label.setTextColor(0xFFEA6062);
			} else if(mStringTypeList.get(position) == 3 || mStringTypeList.get(position) == 8 || mStringTypeList.get(position) == 28 || mStringTypeList.get(position) == 32 || mStringTypeList.get(position) == 44 || mStringTypeList.get(position) == 48)	{
				try
				{
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videom);
				}	catch (Exception e)	{
					e.printStackTrace();
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videom);
				}
				holder.label.setTextColor(0xFFEA60EA);
			} else if(mStringTypeList.get(position) == 2 || mStringTypeList.get(position) == 7 || mStringTypeList.get(position) == 27 || mStringTypeList.get(position) == 31 || mStringTypeList.get(position) == 43 || mStringTypeList.get(position) == 47)	{
				try
				{
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videop);
				}	catch (Exception e)	{
					e.printStackTrace();
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videop);
				}
				holder.label.setTextColor(0xFF1010FF);
			} else if(mStringTypeList.get(position) == 4 || mStringTypeList.get(position) == 9)	{
				try
				{
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videoetc);
				}	catch (Exception e)	{
					e.printStackTrace();
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videoetc);
				}
			} else if(mStringTypeList.get(position) == 13 || mStringTypeList.get(position) == 18 || mStringTypeList.get(position) == 33 || mStringTypeList.get(position) == 37 || mStringTypeList.get(position) == 49 || mStringTypeList.get(position) == 53)	{
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutvideon);
				// Alpha 0x70 is 112 of 255, about 44% opaque, so this grey label looks faded next
				// to the fully opaque colours above.
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 14 || mStringTypeList.get(position) == 19 || mStringTypeList.get(position) == 34 || mStringTypeList.get(position) == 38 || mStringTypeList.get(position) == 50 || mStringTypeList.get(position) == 54)	{
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutvideoe);
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 16 || mStringTypeList.get(position) == 21 || mStringTypeList.get(position) == 36 || mStringTypeList.get(position) == 40 || mStringTypeList.get(position) == 52 || mStringTypeList.get(position) == 56)	{
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutvideom);
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 15 || mStringTypeList.get(position) == 20 || mStringTypeList.get(position) == 35 || mStringTypeList.get(position) == 39 || mStringTypeList.get(position) == 51 || mStringTypeList.get(position) == 55)	{
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutvideop);
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 17 || mStringTypeList.get(position) == 22)	{
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutvideoetc);
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 11) {
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.etc);
			} else if(mStringTypeList.get(position) == 10) {
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.folder);
			} else if(mStringTypeList.get(position) == 23) {
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutfolder);
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 24) {
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.etc);				
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 12) {
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.folder);
				holder.label.setTextColor(0x70AFAFAF);
			}										
			
			
			// Runs last, so in multi-select mode the selection colour and weight replace both the
			// highlight and the type colour.
			if(mMultiMode)
			{
				String path_str = mStringPathList.get(position);
				// Rows are matched by path, not by position, so a selection still matches its row
				// when the row moves in the list.
				if(mMultiSelectPathArray.contains(path_str) == true)
				{
					holder.label.setTextColor(0x70FF2F2F);
					holder.label.setTypeface(null, Typeface.BOLD);
				}
				else
				{
					holder.label.setTextColor(Color.BLACK);
					holder.label.setTypeface(null, Typeface.NORMAL);
				}
			}
			return rowView;
		}
	}

}
