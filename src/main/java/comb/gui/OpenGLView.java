package comb.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * screenDimensions is set only by the Point constructor. It stays null when inflated from XML.
 */
public class OpenGLView extends SurfaceView {
	private static final String TAG = "OpenGLView";
	
	private Point screenDimensions;

	private volatile Bitmap mBitmap;		// the latest frame
	private volatile boolean mPaused;
	
	//안드로이드에서 XML 레이아웃에 정의된 뷰를 인스펙션할 때 쓰인다.
	public OpenGLView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public OpenGLView(Context c, Point screenDimensions) {
		super(c);
		this.screenDimensions = screenDimensions;
	}

	public void onPause() {
		mPaused = true;
	}

	public void onResume() {
		mPaused = false;
		requestRender();
	}

	/** Keeps the latest frame for the next requestRender. */
	public void input_bmp_data(Bitmap bmp, int index) {
		mBitmap = bmp;
	}

	/** Draws the latest frame over the whole view; any thread may call it. */
	public synchronized void requestRender() {
		Bitmap bmp = mBitmap;
		SurfaceHolder holder = getHolder();
		Canvas canvas = (bmp == null || mPaused) ? null : holder.lockCanvas();
		if (canvas == null)
			return;
		canvas.drawBitmap(bmp, null, new Rect(0, 0, getWidth(), getHeight()), null);
		holder.unlockCanvasAndPost(canvas);
	}
}
