/*
 * Holds one shared static int that the tests use as a Lua callback id.
 */
package com.lexun.game.cocos2dx;

public class GameServerManager {

	public static int mPickPhotoCallBack = 0;
}
