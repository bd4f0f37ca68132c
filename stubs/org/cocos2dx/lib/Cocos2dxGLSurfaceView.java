package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the cocos2d-x engine's GL view (plain): it renders nothing (black). getInstance gives
 * the last view made, and queueEvent runs the work in order on this view's one GL thread.
 */
public class Cocos2dxGLSurfaceView extends View {

	private static Cocos2dxGLSurfaceView instance;

	private final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable work) {
			Thread thread = new Thread(work, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void queueEvent(Runnable work) {
		glThread.execute(work);
	}
}
