package com.calravex.cookingtimer;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own at hand.
 */
public class CookingTimerApp extends Application
{
	private static Context staticContext;

	@Override
	public void onCreate()
	{
		super.onCreate();
		staticContext = getApplicationContext();
	}

	public static Context getStaticContext()
	{
		return staticContext;
	}
}
