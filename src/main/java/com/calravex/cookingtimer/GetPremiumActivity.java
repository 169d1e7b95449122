/*
 * Shows the premium upgrade screen. onCreate wires the purchase button to start the billing flow
 * and the back button to close the screen, then asks PurchaseManager to connect. Each onResume
 * asks PurchaseManager whether it is connected and shows either the purchase button, labelled with
 * the premium price, or the no-connection message. applyTheme recolours the header, backgrounds,
 * back button, texts and purchase button from the given theme.
 */
package com.calravex.cookingtimer;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import purchases.PurchaseManager;

public class GetPremiumActivity extends ActivityWithStatus
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_premium);

		findViewById(R.id.purchase_button).setOnClickListener(view ->
		{
			PurchaseManager.initiateBillingFlow(this);
		});

		findViewById(R.id.backButton).setOnClickListener(view -> finish());

		// This runs after both listeners are attached; onResume, which the lifecycle calls after
		// onCreate, then reads the connection state.
		PurchaseManager.attemptConnection(this);
	}

	protected void onResume()
	{
		super.onResume();

		// Exactly one of the purchase button and the no-connection text is left visible. The
		// choice is made again on every resume, so returning to this screen re-checks the
		// connection.
		if (PurchaseManager.isConnected())
		{
			findViewById(R.id.purchase_button).setVisibility(View.VISIBLE);
			findViewById(R.id.no_connection).setVisibility(View.GONE);

			((TextView) findViewById(R.id.purchase_button)).setText(getResources().getString(R.string.get_it_now_for, PurchaseManager.getPremiumPrice(this)));
		}
		else
		{
			findViewById(R.id.purchase_button).setVisibility(View.GONE);
			findViewById(R.id.no_connection).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTheme(ThemeManager.Theme theme)
	{
		((TextView) findViewById(R.id.mainHeader)).setTextColor(theme.getText());
		findViewById(R.id.background).setBackground(new ColorDrawable(theme.getMainBackground()));
		findViewById(R.id.topbox).setBackground(new ColorDrawable(theme.getCardBackground()));
		((AppCompatImageButton) findViewById(R.id.backButton)).setImageTintList(ColorStateList.valueOf(theme.getText()));
		((AppCompatImageButton) findViewById(R.id.backButton)).setBackgroundDrawable(new RippleDrawable(ColorStateList.valueOf(theme.getTextRipple()), null, null));

		((TextView) findViewById(R.id.getPremiumText)).setTextColor(theme.getText());
		((TextView) findViewById(R.id.no_connection)).setTextColor(theme.getText());

		Button purchaseBtn = findViewById(R.id.purchase_button);
		purchaseBtn.setTextColor(theme.getPrimary());
		// The purchase button uses a ripple in the primary colour with no content or mask
		// drawable, so it has no filled background.
		purchaseBtn.setBackground(new RippleDrawable(ColorStateList.valueOf(theme.getPrimary()), null, null));

		getWindow().setNavigationBarColor(theme.getMainBackground());
	}
}
