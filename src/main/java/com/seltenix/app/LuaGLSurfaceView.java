package com.seltenix.app;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The engine's view that runs the game's Lua scripts.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	/**
	 * Only passes the context on; all behavior comes from the engine's view.
	 */
	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
