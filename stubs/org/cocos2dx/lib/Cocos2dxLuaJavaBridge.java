/*
 * Stand-in for the cocos2d-x Lua-Java bridge: no Lua runs here, so each call
 * is logged under the tag "Cocos2dxLuaJavaBridge", as the Lua side's receipt.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	public static final String TAG = "Cocos2dxLuaJavaBridge";

	/**
	 * Always 0 here; the real native call returns the Lua function's result.
	 */
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "call " + luaFunctionId + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "release " + luaFunctionId);
		return 0;
	}
}
