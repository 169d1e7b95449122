/*
 * Builds one selectable row of a theme list: it inflates theme_item into a ConstraintLayout,
 * colors the row from a single Theme, and gives it a fresh view id so callers can chain rows by
 * constraint. Selection is shown as a rounded border drawn in the row's foreground and toggled by
 * changeSelectionStatus. The constructor already draws that border when its theme is the current
 * one. Clicks go straight to the row root.
 */
package com.calravex.cookingtimer.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calravex.cookingtimer.R;
import com.calravex.cookingtimer.ThemeManager;

public class ThemeItemHolder {
    private final ImageView image;
    private final TextView text;
    private final LinearLayout root;
    private final ThemeManager.Theme theme;
    private boolean selected;

    public ThemeItemHolder(Context context,
                           ConstraintLayout parent,
                           ThemeManager.Theme theme) {
        selected = false;
        root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.theme_item, parent, false);
        parent.addView(root);
        // Relies on the layout order: child 0 must be the ImageView swatch and child 1 the
        // TextView label.
        image = (ImageView) root.getChildAt(0);
        text = (TextView) root.getChildAt(1);
        this.theme = theme;

        image.setBackgroundTintList(ColorStateList.valueOf(theme.getPrimary()));
        // The label is looked up by name, so Theme OCEAN needs a string resource named
        // theme_ocean; getIdentifier returns 0 when no such resource exists.
        text.setText(context.getResources().getIdentifier("theme_" + theme.name().toLowerCase(), "string", context.getPackageName()));
        text.setTextColor(theme.getText());
        root.setBackgroundTintList(ColorStateList.valueOf(theme.getCardBackground()));
        // The same theme_item drawable serves as ripple content and mask, so the ripple stays
        // inside the row's shape.
        root.setBackground(new RippleDrawable(ColorStateList.valueOf(theme.getPrimaryRipple()), AppCompatResources.getDrawable(context, R.drawable.theme_item), AppCompatResources.getDrawable(context, R.drawable.theme_item)));
        // ThemePicker and ThemePickerDemo constrain each row below the previous one by this id, so
        // every row needs its own.
        root.setId(View.generateViewId());

        // Check if this theme item is now selected
        if (theme == ThemeManager.getCurrentTheme())
            changeSelectionStatus(context, true);
    }

    public void applyTheme(ThemeManager.Theme theme) {
    }

    public int getRootId() {
        return root.getId();
    }

    public LinearLayout getRoot() {
        return root;
    }

    // Change selection border based on status
    public void changeSelectionStatus(Context context, boolean status) {
        if (status) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // Gives 10dp corners and a 2dp stroke in the theme's text color; the foreground is
            // drawn over the content, so the tinted background stays as it is.
            drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
            drawable.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())), theme.getText());
            root.setForeground(drawable);
        } else {
            root.setForeground(null);
        }

        selected = status;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        root.setOnClickListener(listener);
    }
}
