package com.calravex.cookingtimer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import purchases.PurchaseManager;

/**
 * Base of every screen. It shows the chosen language, registers the screen as the foregrounded one
 * while it is resumed, and repaints it in the current theme each time it comes to the front.
 */
public abstract class ActivityWithStatus extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ExperienceManager.initialise(this);

		// Applied before the subclass inflates its layout, so every string shows in that language.
		ExperienceManager.applyCustomLocale(getResources());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		InstanceRegistry.registerAsForegrounded(this);
		PurchaseManager.onResumeCallback(this);
		applyTheme(ThemeManager.getCurrentTheme());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		InstanceRegistry.clearForegrounded();
	}

	protected abstract void applyTheme(ThemeManager.Theme theme);
}
