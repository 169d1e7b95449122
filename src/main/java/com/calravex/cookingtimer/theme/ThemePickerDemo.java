/*
 * Shows a fixed preview of three themes, STANDARD, OCEAN and HONEY, as chained ThemeItemHolder
 * rows in a ConstraintLayout, laid out the same way as the full picker. Selecting a row saves
 * nothing: it only moves the border and, for taps, tells the listener.
 */
package com.calravex.cookingtimer.theme;

import android.content.Context;
import android.util.TypedValue;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calravex.cookingtimer.R;
import com.calravex.cookingtimer.ThemeManager;

public class ThemePickerDemo {
    private final ThemeItemHolder[] themeItemHolders;
    private final ConstraintLayout root;
    private final IThemeChangeListener themeChangeListener;
    /**
     * Row indexes map into this array, not into Theme.values(), so position 1 means OCEAN here.
     */
    private final ThemeManager.Theme[] themesToDemo = new ThemeManager.Theme[] { ThemeManager.Theme.STANDARD, ThemeManager.Theme.OCEAN, ThemeManager.Theme.HONEY };

    public ThemePickerDemo(Context context, ConstraintLayout parent, IThemeChangeListener listener) {
        root = parent;
        themeItemHolders = new ThemeItemHolder[themesToDemo.length];
        themeChangeListener = listener;

        for (byte i = 0; i < themeItemHolders.length; i++) {
            ThemeManager.Theme theme = themesToDemo[i];
            ThemeItemHolder holder = new ThemeItemHolder(context, parent, theme);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.getRoot().getLayoutParams();

            // If not first item, add margin
            if (i > 0)
                params.setMargins(0, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics())), 0, 0);

            // Add constraints to match parent horizontally
            params.leftToLeft = R.id.demoThemeHolder;
            params.rightToRight = R.id.demoThemeHolder;

            if (i == 0) {
                // Add to top of holder
                params.topToTop = R.id.demoThemeHolder;
            } else {
                // Add to bottom of previous item
                params.topToBottom = themeItemHolders[i - 1].getRootId();
            }

            // Update params
            holder.getRoot().setLayoutParams(params);

            // Set click listener
            int curr = i;
            // Taps pass manual as true, so every tap reaches the listener, even one on the row
            // already selected.
            holder.setOnClickListener(v -> setSelectedItem((byte) curr, true));

            themeItemHolders[i] = holder;
        }
    }

    /**
     * With manual set to false only the borders are redrawn, so a selection can be marked without
     * triggering onThemeChanged; position must be 0 to 2.
     */
    public void setSelectedItem(byte position, boolean manual) {
        // Unselect all except position
        for (byte i = 0; i < themeItemHolders.length; i++) {
            themeItemHolders[i].changeSelectionStatus(root.getContext(), i == position);
        }

        ThemeManager.Theme newTheme = themesToDemo[position];
        if (manual)
            themeChangeListener.onThemeChanged(newTheme);
    }

    public interface IThemeChangeListener {
        void onThemeChanged(ThemeManager.Theme newTheme);
    }
}
