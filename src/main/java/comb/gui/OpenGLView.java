package comb.gui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * screenDimensions is set only by the Point constructor. It stays null when inflated from XML.
 */
public class OpenGLView extends SurfaceView {
	private static final String TAG = "OpenGLView";
	
	private Point screenDimensions;
	
	//안드로이드에서 XML 레이아웃에 정의된 뷰를 인스펙션할 때 쓰인다.
	public OpenGLView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public OpenGLView(Context c, Point screenDimensions) {
		super(c);
		this.screenDimensions = screenDimensions;
	}
}
