/*
 * Fills a ConstraintLayout with one ThemeItemHolder per Theme value, stacked in enum order, so a
 * row's index is also its Theme's ordinal. A tap goes through setSelectedItem, which moves the
 * border, saves the theme through ThemeManager and tells the listener only when the theme changes.
 * The layout's first child is a purchase overlay that updatePurchaseStatus shows or hides based on
 * PurchaseManager, and tapping it opens GetPremiumActivity.
 */
package com.calravex.cookingtimer.theme;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calravex.cookingtimer.GetPremiumActivity;
import com.calravex.cookingtimer.R;
import com.calravex.cookingtimer.ThemeManager;

import purchases.PurchaseManager;

public class ThemePicker {
    private final ThemeItemHolder[] themeItemHolders;
    private final ConstraintLayout root;
    private final IThemeChangeListener themeChangeListener;
    private final TextView purchaseOverlay;
    /**
     * Holds -1 until a row is picked, then the last picked index.
     */
    private byte selectedItem = -1;

    public ThemePicker(Context context, ConstraintLayout parent, IThemeChangeListener listener) {
        root = parent;
        themeItemHolders = new ThemeItemHolder[ThemeManager.Theme.values().length];
        themeChangeListener = listener;
        // The overlay must be the holder's first child; rows appended later do not shift it.
        purchaseOverlay = (TextView) root.getChildAt(0);

        for (byte i = 0; i < themeItemHolders.length; i++) {
            ThemeManager.Theme theme = ThemeManager.Theme.values()[i];
            ThemeItemHolder holder = new ThemeItemHolder(context, parent, theme);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.getRoot().getLayoutParams();

            // If not first item, add margin
            if (i > 0)
                params.setMargins(0, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics())), 0, 0);

            // Add constraints to match parent horizontally
            params.leftToLeft = R.id.themeHolder;
            params.rightToRight = R.id.themeHolder;

            // A later row reads its predecessor's id, which is already stored because rows are
            // created and saved in order.
            if (i == 0) {
                // Add to top of holder
                params.topToTop = R.id.themeHolder;
            } else {
                // Add to bottom of previous item
                params.topToBottom = themeItemHolders[i - 1].getRootId();
            }

            // Update params
            holder.getRoot().setLayoutParams(params);

            // Set click listener
            int curr = i;
            // curr copies i because the lambda needs an effectively final value; a tap selects
            // that row's index.
            holder.setOnClickListener(v -> setSelectedItem((byte) curr));

            themeItemHolders[i] = holder;
        }

        // Update purchase status
        updatePurchaseStatus();

        // Set overlay purchase listener
        purchaseOverlay.setOnClickListener(view -> view.getContext().startActivity(new Intent(view.getContext(), GetPremiumActivity.class)));
    }

    public void applyTheme(ThemeManager.Theme theme) {
        for (ThemeItemHolder holder :
                themeItemHolders) {
            holder.applyTheme(theme);
        }
    }

    /**
     * position must be a valid Theme ordinal, since it indexes both the rows and Theme.values().
     * The borders are redrawn even when the theme is unchanged; saving and the listener call are
     * skipped in that case.
     */
    public void setSelectedItem(byte position) {
        selectedItem = position;

        // Unselect all except position
        for (byte i = 0; i < themeItemHolders.length; i++) {
            themeItemHolders[i].changeSelectionStatus(root.getContext(), i == position);
        }

        // If theme different
        ThemeManager.Theme newTheme = ThemeManager.Theme.values()[position];
        if (newTheme != ThemeManager.getCurrentTheme()) {
            // Persists the choice into the FILE_THEME_PREFERENCES file before the listener is
            // called.
            ThemeManager.setTheme(newTheme, root.getContext().getSharedPreferences(ThemeManager.FILE_THEME_PREFERENCES, Context.MODE_PRIVATE));
            themeChangeListener.onThemeChanged(newTheme);
        }
    }

    public void updatePurchaseStatus() {
        if (PurchaseManager.isPurchased())
            // Hide purchase overlay
            purchaseOverlay.setVisibility(View.GONE);
        else {
            // Show purchase overlay
            purchaseOverlay.setVisibility(View.VISIBLE);

            // Place overlay starting at the second theme item
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) purchaseOverlay.getLayoutParams();
            // Anchoring the overlay's top to the second row leaves the first row uncovered, which
            // needs at least two themes.
            params.topToTop = themeItemHolders[1].getRootId();
            purchaseOverlay.setLayoutParams(params);
        }
    }

    public interface IThemeChangeListener {
        void onThemeChanged(ThemeManager.Theme newTheme);
    }
}
