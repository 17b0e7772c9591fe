/*
 * Stand-in for the cocos2d-x engine's GL view: a plain GLSurfaceView, no renderer.
 * The keys that the engine would hand to the game are logged under TAG.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public static final String TAG = "Cocos2dxGLSurfaceView";

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Every key is consumed here, unlike cocos2d-x, which hands keys it doesn't handle to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "keyDown " + keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i(TAG, "keyUp " + keyCode);
		return true;
	}
}
