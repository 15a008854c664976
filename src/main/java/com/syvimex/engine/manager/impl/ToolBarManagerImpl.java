package com.syvimex.engine.manager.impl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.syvimex.R;
import com.syvimex.manager.ToolBarManager;
import com.syvimex.utils.Logger;

/**
 * Prepares a floating toolbar view: it reads the screen size, inflates the layout and builds
 * window layout parameters. It also attaches a touch listener that drags the view and toggles
 * listShow. show, hide and release only log an error, so this class builds the view and its window
 * parameters but never adds them to the window manager.
 */
public final class ToolBarManagerImpl implements ToolBarManager {
	
	 public ToolBarManagerImpl(Context context) {
		 	mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// The screen width and height are read once, from the default display, when the object
			// is constructed.
			screenWidth = mWindowManager.getDefaultDisplay().getWidth();
			screenHeight = mWindowManager.getDefaultDisplay().getHeight();
			mToolBar = View.inflate(context, R.layout.syvimex_toolbar, null);
			
			mParams = new WindowManager.LayoutParams();
			mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Because the window is not focusable, key input keeps going to the window underneath.
			// FLAG_LAYOUT_IN_SCREEN lets the view be placed relative to the whole screen.
			mParams.flags =WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN; 
			mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			mParams.format = PixelFormat.RGBA_8888; 
			
			
			// On down, the listener records the time and position. On move, it sets the margins
			// from raw screen coordinates minus 32. On up, it toggles listShow for a short tap:
			// for example, 200 ms with 3 px of movement toggles it, while 600 ms or 8 px does not.
			mToolBar.setOnTouchListener(new OnTouchListener() {
					float downX,downY;
					long downTime;
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction())
						{
							case MotionEvent.ACTION_DOWN:						
								downTime = System.currentTimeMillis();
								downX   = event.getX();
								downY   = event.getY();
								break;
								
							case MotionEvent.ACTION_MOVE:
								
								// The cast needs the view's parent to have given it
								// RelativeLayout.LayoutParams; any other type throws
								// ClassCastException.
								RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolBar.getLayoutParams();
								params.leftMargin = (int)(event.getRawX() - 32);
								params.topMargin = (int)(event.getRawY() - 32);
								mToolBar.setLayoutParams(params);
								break;
								
							case MotionEvent.ACTION_UP:
								
								// a short touch without movement toggles the list
								long pressTime = System.currentTimeMillis() - downTime ;
								float distance = (float) Math.sqrt(Math.pow(event.getX() -downX, 2) + Math.pow(event.getY() - downY, 2));
								if (pressTime < 500 && distance < 5){
									listShow = !listShow;
								}
								break;
						}
						// Returning false leaves the event unconsumed, so the view's own handling,
						// including the click listener, still runs.
						return false;
					}					
			});
			
			mToolBar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// TODO: if you need to click Event , write this.
				}
			});
			
			
	 }
	 	View mToolBar ;
	 	WindowManager.LayoutParams mParams;
		WindowManager mWindowManager ;
		boolean listShow;
		private boolean mShow;
		int screenWidth;
		int screenHeight;
		 
	@Override
	public final void show() {

		Logger.error("Do Not Support ToolBar.");
	}

	@Override
	public final void hide() {

		Logger.error("Do Not Support ToolBar.");

	}

	@Override
	public final void release() {
		Logger.error("Do Not Support ToolBar.");
	}

}
