/*
 * Stand-in for the cocos2d-x engine's activity: no engine or GL thread runs here.
 * It gives the game's activity a content frame holding its GL view, and runs
 * "GL thread" work on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {

	private FrameLayout mFrameLayout;

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.addView(onCreateView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mFrameLayout);
	}

	public ViewGroup getContentView() {
		return mFrameLayout;
	}

	/**
	 * Real cocos2d-x queues this on the GL view's render thread through queueEvent; here it runs
	 * on the UI thread instead.
	 */
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
