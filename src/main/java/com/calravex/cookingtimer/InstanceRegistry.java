/*
 * Holds a single static reference to the activity last registered as foregrounded. Other code can
 * fetch it or test its class, and clearForegrounded sets it back to null.
 */
package com.calravex.cookingtimer;

public class InstanceRegistry
{
	private static ActivityWithStatus currentInstance;

	public static void registerAsForegrounded(ActivityWithStatus whichActivity)
	{
		currentInstance = whichActivity;
	}

	public static void clearForegrounded()
	{
		currentInstance = null;
	}

	public static ActivityWithStatus getForegroundedInstance()
	{
		return currentInstance;
	}

	public static boolean hasForeground(Class whichClass)
	{
		// Returns false when nothing is registered, since null is never an instance of any class.
		return whichClass.isInstance(currentInstance);
	}
}
