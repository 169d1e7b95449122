/*
 * Main screen listing the saved timers as cards in a RecyclerView that can be reordered by
 * dragging. onCreate loads theme and timer state from shared preferences, creates the notification
 * channels, wires the new-timer and settings buttons, starts a PurchaseManager connection with a
 * network callback that retries it, and attaches drag, scroll and layout listeners to the card
 * list. onResume reapplies the keep-screen-on preference, refreshes the cards and re-queries
 * purchase status. onPause writes the timers back, and onDestroy unregisters the network callback.
 */
package com.calravex.cookingtimer;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calravex.cookingtimer.testing.TestingSettings;
import com.calravex.cookingtimer.timer.Timer;
import com.calravex.cookingtimer.timer.TimerManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import purchases.PurchaseManager;

public class MainActivity extends ActivityWithStatus
{
	//shared preference keys
	private static final String FILE_SETTINGS = "settings";
	/**
	 * Boolean saved in FILE_SETTINGS. When it is absent, onResume treats it as false, so the
	 * screen is not kept on.
	 */
	private static final String KEY_ALWAYSON = "alwayson";

	/**
	 * Its presence in the launching intent triggers the scroll at the end of onCreate. Its int
	 * value is the adapter position to scroll to, read as 0 when missing.
	 */
	public static final String EXTRA_GOTO_ALARM = "tapped";

	//state
	private boolean isScreenAlwaysOn = false;

	//receivers
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Stays null below API 24, where no callback is registered; onDestroy checks for that before
	 * unregistering.
	 */
	private ConnectivityManager.NetworkCallback networkCallback;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Lets this window show over the lock screen and turn the display on when it opens.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		ThemeManager.initialiseFromPreferences(this.getSharedPreferences(ThemeManager.FILE_THEME_PREFERENCES, Context.MODE_PRIVATE));
		// Timers are read from preferences on every creation, before the card adapter is attached
		// below.
		TimerManager.loadFromSharedPreferences(this.getSharedPreferences(TimerManager.FILE_SAVED_TIMERS, Context.MODE_PRIVATE));

		// Notification channels exist only from API 26. All three have sound disabled and differ
		// in importance: low for status, high for alerts, min for the running channel. Creating a
		// channel again with an existing id does not fail on later launches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			CharSequence name = getString(R.string.channel_name);
			String description = getString(R.string.channel_desc);
			int importance = NotificationManager.IMPORTANCE_LOW;
			NotificationChannel channel = new NotificationChannel(TimerNotificationManager.STATUS_CHANNEL_ID, name, importance);
			channel.setDescription(description);
			channel.setSound(null, null);

			CharSequence alarm_name = getString(R.string.alert_channel_name);
			String alarm_description = getString(R.string.alert_channel_desc);
			int alarm_importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel alarmChannel = new NotificationChannel(TimerNotificationManager.ALERT_CHANNEL_ID, alarm_name, alarm_importance);
			alarmChannel.setDescription(alarm_description);
			alarmChannel.setSound(null, null);

			CharSequence background_name = getString(R.string.running_channel_name);
			String background_description = getString(R.string.running_channel_desc);
			int background_importance = NotificationManager.IMPORTANCE_MIN;
			NotificationChannel backgroundRunningChannel = new NotificationChannel(TimerNotificationManager.RUNNING_CHANNEL_ID, background_name, background_importance);
			backgroundRunningChannel.setDescription(background_description);
			backgroundRunningChannel.setSound(null, null);

			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
			notificationManager.createNotificationChannel(alarmChannel);
			notificationManager.createNotificationChannel(backgroundRunningChannel);
		}

		((RecyclerView)findViewById(R.id.cardholder)).setAdapter(new CardHolderAdapter());
		((RecyclerView)findViewById(R.id.cardholder)).setLayoutManager(new LinearLayoutManager(this));

		findViewById(R.id.new_timer_button).setOnClickListener(view ->
		{
			// Free limit: when 3 or more timers exist and premium is not purchased, the premium
			// screen opens instead of the editor. For example, with 3 saved timers the fourth
			// cannot be created. Only this branch asks for the notification permission.
			if (TimerManager.getTimers().size() >= 3 && !PurchaseManager.isPurchased())
			{
				requestNotificationPermission();
				startActivity(new Intent(view.getContext(), GetPremiumActivity.class));
			}
			else
			{
				Intent intent = new Intent(view.getContext(), EditTimerActivity.class);
				// These extras open the editor to create a new timer rather than edit an existing
				// one.
				intent.putExtra(EditTimerActivity.KEY_IS_EDIT, false);
				intent.putExtra(EditTimerActivity.KEY_CREATION_CHECKED, true);
				startActivity(intent);
			}
		});

		findViewById(R.id.settingsButton).setOnClickListener(view ->
		{
			Intent intent = new Intent(view.getContext(), SettingsActivity.class);
			startActivity(intent);
		});

		PurchaseManager.attemptConnection(this);

		//register for internet connection watcher
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			ConnectivityManager cm = getSystemService(ConnectivityManager.class);
			// onAvailable fires whenever a default network becomes available. It retries the
			// purchase connection with the app-wide context rather than this activity.
			cm.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback()
			{
				@Override
				public void onAvailable(@NonNull Network network)
				{
					PurchaseManager.attemptConnection(CookingTimerApp.getStaticContext());
				}
			});
		}
		else
		{
			PurchaseManager.attemptConnection(this);
		}

		ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback()
		{
			@Override
			public boolean isLongPressDragEnabled()
			{
				return true;
			}

			@Override
			public boolean isItemViewSwipeEnabled()
			{
				return false;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir)
			{

			}

			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
			{
				// Cards can be dragged in all four directions. The swipe flags are 0, which
				// matches swiping being disabled above.
				int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
				return makeMovementFlags(dragFlags, 0);
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder sourceVH, RecyclerView.ViewHolder targetVH)
			{
				int sourcePos = sourceVH.getAdapterPosition();
				int targetPos = targetVH.getAdapterPosition();

				// Adapter positions at or past the timer count are refused, so only rows backed by
				// a timer can move. For example, with 3 timers, positions 3 and above never take
				// part.
				if (sourcePos >= TimerManager.getTimers().size())
				{
					return false;
				}

				if (targetPos >= TimerManager.getTimers().size())
				{
					return false;
				}

				((RecyclerView) findViewById(R.id.cardholder)).getAdapter().notifyItemMoved(sourcePos, targetPos);
				// The two list entries are swapped in place. For example, source 0 and target 1
				// exchange their timers, and nothing else in the list moves.
				Timer tempTimer = TimerManager.getTimers().get(sourcePos);
				Timer targetTimer = TimerManager.getTimers().get(targetPos);
				TimerManager.getTimers().set(sourcePos, targetTimer);
				TimerManager.getTimers().set(targetPos, tempTimer);
				return true;
			}

			@Override
			public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
			{
				//mark the dragged card as selected
				if (viewHolder != null)
				{
					((CardHolderAdapter.ViewHolder)viewHolder).onSelected(true);
				}
			}

			// Called when the drag or settle animation of this card is finished; it clears the
			// selected look set above.
			@Override
			public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
			{
				((CardHolderAdapter.ViewHolder)viewHolder).onSelected(false);
			}
		};

		ItemTouchHelper helper = new ItemTouchHelper(callback);
		helper.attachToRecyclerView(findViewById(R.id.cardholder));

		// On first use, onboarding opens on top of this screen while the rest of onCreate still
		// runs.
		if (ExperienceManager.isFirstUse(this))
		{
			startActivity(new Intent(this, OnboardingActivity.class));
		}
		((RecyclerView)findViewById(R.id.cardholder)).addOnScrollListener(new RecyclerView.OnScrollListener() {
			private final RecyclerView recyclerView = findViewById(R.id.cardholder);
			private final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

			// These fields hold the fully visible range recorded at the most recent idle state.
			// They are first read when the listener is built, after the layout manager was set
			// above.
			private int lastTopView = layoutManager.findFirstVisibleItemPosition();
			private int lastBottomView = layoutManager.findLastVisibleItemPosition();

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				System.out.println("Scroll state: " + newState);
				// Works only when scrolling has stopped and cards are attached. For each fully
				// visible card, the title (child index 4 of the card) has its selected state
				// turned off and on and then gets a click. For example, if positions 2 to 4 are
				// fully visible, three titles are handled.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getChildCount() > 0)
				{
					int firstNow = layoutManager.findFirstCompletelyVisibleItemPosition();
					int lastNow = layoutManager.findLastCompletelyVisibleItemPosition();

					for (int position = firstNow; position <= lastNow; position++)
					{
						try
						{
							TextView title = (TextView) ((ViewGroup) layoutManager.findViewByPosition(position)).getChildAt(4);
							title.setSelected(false);
							title.setSelected(true);
							title.performClick();
						}
						catch (Exception e)
						{
							//card view not available at this position
						}
					}

					lastTopView = firstNow;
					lastBottomView = lastNow;
				}

				super.onScrollStateChanged(recyclerView, newState);
			}
		});

		// Runs after every layout pass. Each title's tag stores the visibility seen last time, so
		// the selected toggle happens only when a title becomes visible. For example, a tag of
		// GONE or null with the title now VISIBLE triggers the toggle, while VISIBLE to VISIBLE
		// does not.
		findViewById(R.id.cardholder).getViewTreeObserver().addOnGlobalLayoutListener(() ->
		{
			RecyclerView cardholder = findViewById(R.id.cardholder);
			for (int ch = 0; ch < cardholder.getChildCount(); ch++)
			{
				ViewGroup holder = (ViewGroup) cardholder.getChildAt(ch);
				TextView title = (TextView) holder.getChildAt(4);

				if ((title.getTag() == null || title.getTag().equals(View.GONE) || title.getTag().equals(View.INVISIBLE)) &&
				title.getVisibility() == View.VISIBLE)
				{
					title.setSelected(false);
					title.setSelected(true);
				}
				title.setTag(title.getVisibility());
			}
		});

		//we're here because of a tapped notification, scroll to appropriate timer
		if (getIntent().hasExtra(EXTRA_GOTO_ALARM))
		{
			((RecyclerView)findViewById(R.id.cardholder)).scrollToPosition(getIntent().getIntExtra(EXTRA_GOTO_ALARM, 0));
		}

	}

	protected void onResume()
	{
		super.onResume();

		SharedPreferences settings = getSharedPreferences(FILE_SETTINGS, Context.MODE_PRIVATE);
		// This local shadows the field. The call below sets the field from the stored value and
		// passes save as false, because the value was just read from preferences.
		boolean isScreenAlwaysOn = settings.getBoolean(KEY_ALWAYSON, false);
		toggleScreenAlwaysOn(isScreenAlwaysOn, false);

		AdManager.update();

		RecyclerView cardHolder = findViewById(R.id.cardholder);
		// When the flag is set, every card is rebound and the flag is cleared. Otherwise only the
		// attached card holders are asked to update after the pause.
		if (TimerManager.FLAG_UPDATE_TIMER_LIST)
		{
			cardHolder.getAdapter().notifyDataSetChanged();
			TimerManager.FLAG_UPDATE_TIMER_LIST = false;
		}
		else
		{
			for (int ch = 0; ch < cardHolder.getChildCount(); ch++)
			{
				((CardHolderAdapter.ViewHolder)cardHolder.getChildViewHolder(cardHolder.getChildAt(ch))).updateAfterInactivity();
			}
		}

		PurchaseManager.attemptConnection(this);
		// Purchase status and price are queried on every resume, after the connection attempt
		// above.
		PurchaseManager.checkStatusAndPrice(this);

		((TextView)findViewById(R.id.mainHeader)).setText(
				PurchaseManager.isPurchased() ? R.string.app_name_premium : R.string.app_name);
		// Testing override: when the purchased state is forced and simulated, the header keeps the
		// plain app name.
		if (TestingSettings.forcePurchaseStatus && TestingSettings.simulatePurchased)
		{
			((TextView)findViewById(R.id.mainHeader)).setText(R.string.app_name);
		}
	}

	@Override
	protected void applyTheme(ThemeManager.Theme theme)
	{
		((TextView) findViewById(R.id.mainHeader)).setTextColor(theme.getText());

		((AppCompatImageButton) findViewById(R.id.settingsButton)).setImageTintList(ColorStateList.valueOf(theme.getText()));
		((AppCompatImageButton) findViewById(R.id.settingsButton)).setBackgroundDrawable(new RippleDrawable(ColorStateList.valueOf(theme.getTextRipple()), null, null));
		((ImageView) findViewById(R.id.lightbulbOutline)).setImageTintList(ColorStateList.valueOf(theme.getText()));
		((ImageView) findViewById(R.id.lightbulbFilling)).setImageTintList(ColorStateList.valueOf(theme.getLightbulbFilling()));
		((AppCompatImageButton) findViewById(R.id.lightbulbButton)).setBackgroundDrawable(new RippleDrawable(ColorStateList.valueOf(theme.getTextRipple()), null, null));

		findViewById(R.id.background).setBackground(new ColorDrawable(theme.getMainBackground()));

		findViewById(R.id.new_timer_button).setBackgroundTintList(ColorStateList.valueOf(theme.getPrimary()));
		((FloatingActionButton)findViewById(R.id.new_timer_button)).setImageTintList(ColorStateList.valueOf(theme.getColorOnPrimary()));

		findViewById(R.id.topbox).setBackground(new ColorDrawable(theme.getCardBackground()));

		RecyclerView cardHolder = findViewById(R.id.cardholder);
		// Rebinding all cards applies the new colours to them. Because that rebind covers any
		// pending list update, the update flag is cleared too.
		if (cardHolder.getAdapter() != null)
		{
			cardHolder.getAdapter().notifyDataSetChanged();
			TimerManager.FLAG_UPDATE_TIMER_LIST = false;
		}

		getWindow().setNavigationBarColor(theme.getMainBackground());
		findViewById(R.id.bottombar).setBackgroundColor(theme.getPrimary());

		//override recyclerview edge effect colour
		RecyclerView.EdgeEffectFactory effectFactory = new RecyclerView.EdgeEffectFactory()
		{
			@Override
			protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction)
			{
				// Each overscroll glow the list creates is tinted with the theme's primary colour.
				EdgeEffect edgeEffect = new EdgeEffect(view.getContext());
				edgeEffect.setColor(theme.getPrimary());
				return edgeEffect;
			}
		};
		((RecyclerView) findViewById(R.id.cardholder)).setEdgeEffectFactory(effectFactory);
	}

	/**
	 * Sets or clears FLAG_KEEP_SCREEN_ON, switches the lightbulb icon and filling to match, and
	 * records the new state in the field. The state is written to preferences only when save is
	 * true.
	 */
	private void toggleScreenAlwaysOn(boolean turnOn, boolean save)
	{
		if (!turnOn)
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			((ImageView) findViewById(R.id.lightbulbOutline)).setImageResource(R.drawable.ic_lightbulb_thin_off);
			findViewById(R.id.lightbulbFilling).setVisibility(View.INVISIBLE);
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			((ImageView) findViewById(R.id.lightbulbOutline)).setImageResource(R.drawable.ic_lightbulb_thin_on);
			findViewById(R.id.lightbulbFilling).setVisibility(View.VISIBLE);
		}

		isScreenAlwaysOn = turnOn;

		if (save)
		{
			SharedPreferences prefs = getSharedPreferences(FILE_SETTINGS, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putBoolean(KEY_ALWAYSON, isScreenAlwaysOn);
			prefEditor.apply();
		}
	}

	private void toggleScreenAlwaysOn()
	{
		// Flips the current state and always saves it, so the choice is restored on the next
		// resume.
		toggleScreenAlwaysOn(!isScreenAlwaysOn, true);
	}

	public void toggleScreenAlwaysOn(View sender)
	{
		// The sender is ignored; each call flips and saves the keep-screen-on state.
		toggleScreenAlwaysOn();
	}

	protected void onPause()
	{
		super.onPause();
		// Timers are saved on every pause, which matches the load performed in onCreate.
		TimerManager.writeToSharedPreferences(this.getSharedPreferences(TimerManager.FILE_SAVED_TIMERS, Context.MODE_PRIVATE));
	}

	protected void onDestroy()
	{
		super.onDestroy();
		PurchaseManager.cleanUp();
		// Each new MainActivity registers its own network callback in onCreate.
		if (networkCallback != null)
		{
			// Each activity instance unregisters the callback it registered itself.
			getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
		}
	}

	private void requestNotificationPermission()
	{
		// POST_NOTIFICATIONS is a runtime permission only from API 33. It is requested only while
		// it is currently denied, with request code 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED)
			{
				requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
			}
		}
	}
}
