/*
 * Blinks between two bitmaps once a second. The attribute constructor posts a runnable that calls
 * invalidate and reposts itself every 1000 ms. Each onDraw draws one bitmap into a fixed 30 by 30
 * area at the top left, then flips tmp_frame so the next pass draws the other. is_in_rendering
 * gates both the repost loop and the drawing.
 */
package comb.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import comb.BBClient.R;

public class FlickeringNew extends View 
{
	private int mWidth; // View size
	private int mHeight;
	
	Rect src_rect = new Rect ();
	Rect dest_rect = new Rect ();
	Paint draw_paint = new Paint();
	
	Handler viewHandler = new Handler();
	
	/**
	 * True means the next onDraw draws prev_bitmap; it starts false, so the first frame drawn is
	 * after_bitmap.
	 */
	boolean tmp_frame = false;

	boolean is_in_rendering = true;
	
	final Runnable flickering_runnable = new Runnable() {
		public void run() {
			if(is_in_rendering)
			{
				invalidate(); // redraw screen
				
		 		// Once is_in_rendering is false the runnable is not posted again, so setting the
		 		// flag back to true does not restart the loop by itself.
		 		viewHandler.postDelayed(flickering_runnable, 1000);
			}
		}
	};

	Bitmap prev_bitmap;
	Bitmap after_bitmap;
	
	public FlickeringNew(Context context) {
		super(context);
	}

	public FlickeringNew(Context context, AttributeSet attribs) {
		super(context, attribs);

		int tmp_width = 30;
		int tmp_height = 30;
			
		prev_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.prev_ani);
	 
		after_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.after_ani);
		
		src_rect.left = 0;
		// The source rectangle takes prev_bitmap's size and is used for both bitmaps.
		src_rect.right = prev_bitmap.getWidth();
		
		src_rect.top = 0;
		src_rect.bottom = prev_bitmap.getHeight();

		dest_rect.left = 0;
		dest_rect.right = tmp_width;
		
		dest_rect.top = 0;
		dest_rect.bottom = tmp_height;

		viewHandler.post(flickering_runnable);
	}
	
	public void set_rendering_activation(boolean activate_flag)
	{
		is_in_rendering = activate_flag;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		if(is_in_rendering)
		{
			draw_paint.setAntiAlias(true);
			
			draw_paint.setFilterBitmap(true);
			
			if(tmp_frame)
			{
				canvas.drawBitmap(prev_bitmap, src_rect, dest_rect, draw_paint);
				tmp_frame = false;
			}
			else
			{
				canvas.drawBitmap(after_bitmap, src_rect, dest_rect, draw_paint);
				tmp_frame = true;
			}

			if (is_in_rendering)
				super.onDraw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Takes the spec sizes as they are, whatever the measure mode.
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(mWidth, mHeight);
	}
}
