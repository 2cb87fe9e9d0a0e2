/*
 * Stand-in for the cocos2d-x engine's GL view (no renderer): a plain view with the engine's thread,
 * on which queued events run in order.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends View {
	private final ExecutorService glThread = Executors.newSingleThreadExecutor();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setBackgroundColor(0xFF000000);
	}

	public void queueEvent(Runnable runnable) {
		glThread.execute(runnable);
	}
}
