/*
 * Shows an AlertDialog with a custom layout coloured from ThemeManager's current theme. Callers
 * fill a Properties object through chained setters and pass it to showDialog. showDialog hides the
 * title, the left button or the whole button row when the matching value is null. Each button
 * dismisses the dialog before running its optional callback.
 */
package com.calravex.cookingtimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StyledDialogBuilder {

    /**
     * The context from properties must be an Activity, because its layout inflater is obtained
     * through a cast. Colours are read when this method is called, so a later theme change does
     * not restyle a dialog that is already open.
     */
    public static void showDialog(final Properties properties) {
        Context context = properties.getContext();

        // The builder only creates the dialog; all visible content comes from the custom layout
        // set just before show().
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        LinearLayout layout = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.dialog, null);
        layout.setBackgroundColor(ThemeManager.getCurrentTheme().getCardBackground());

        TextView title = layout.findViewById(R.id.dialogTitle);
        TextView content = layout.findViewById(R.id.dialogContent);
        LinearLayout buttonHolder = layout.findViewById(R.id.dialogButtonHolder);
        Button left = buttonHolder.findViewById(R.id.dialogButton1);
        Button right = buttonHolder.findViewById(R.id.dialogButton2);

        if (properties.hasTitle()) {
            title.setText(properties.getTitle());
            title.setTextColor(ThemeManager.getCurrentTheme().getText());
        } else {
            title.setVisibility(View.GONE);
        }
        content.setText(properties.getContent());
        content.setTextColor(ThemeManager.getCurrentTheme().getText());

        // Justify text
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Inter-word justification is available only from API 29 (Q); older versions keep the
            // default alignment.
            content.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }

        // The row depends on the right button alone: with only a left button set, no buttons show,
        // and with only a right button set, the left one is hidden.
        if (properties.hasButtons()) {
            if (properties.hasLeftButton()){
                left.setText(properties.getButton1());
                left.setTextColor(ThemeManager.getCurrentTheme().getPrimary());
                // Dismisses before the callback runs, so the dialog closes even when no listener
                // was given or the listener throws.
                left.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (properties.getButton1Listener() != null) {
                        properties.getButton1Listener().onClick(v);
                    }
                });
                // The ripple has no content or mask and is tinted with the theme's primary colour;
                // the right button gets the same ripple.
                left.setBackground(new RippleDrawable(ColorStateList.valueOf(ThemeManager.getCurrentTheme().getPrimary()), null, null));
            } else {
                left.setVisibility(View.GONE);
            }

            right.setText(properties.getButton2());
            right.setTextColor(ThemeManager.getCurrentTheme().getPrimary());
            right.setOnClickListener((v) -> {
                dialog.dismiss();
                if (properties.getButton2Listener() != null) {
                    properties.getButton2Listener().onClick(v);
                }
            });
            right.setBackground(new RippleDrawable(ColorStateList.valueOf(ThemeManager.getCurrentTheme().getPrimary()), null, null));
        } else {
            buttonHolder.setVisibility(View.GONE);
        }

        dialog.setView(layout);
        dialog.show();
    }

    public interface OnButtonClickCallback {
        void onClick(View v);
    }

    /**
     * Mutable holder for the dialog's text and buttons; a null field means the matching part is
     * left out of the dialog.
     */
    public static class Properties {
        private String title;
        private String content;

        private String button1;
        private String button2;
        private OnButtonClickCallback button1Listener;
        private OnButtonClickCallback button2Listener;

        /**
         * Used to resolve string resource ids and, in showDialog, as the Activity that hosts the
         * dialog.
         */
        private final Context context;

        public Properties(Context context) {
            this.context = context;
        }

        public String getTitle() {
            return title;
        }

        public Properties setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Properties setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Resolves the id through the stored context, so the text comes from that context's
         * current resources.
         */
        public Properties setContent(int stringId) {
            return setContent(context.getString(stringId));
        }

        public String getButton1() {
            return button1;
        }

        /**
         * A null listener is allowed; the button then only closes the dialog.
         */
        public Properties setLeftButton(String button1, OnButtonClickCallback listener) {
            this.button1 = button1;
            this.button1Listener = listener;
            return this;
        }

        public Properties setLeftButton(int stringId, OnButtonClickCallback listener) {
            return setLeftButton(context.getString(stringId), listener);
        }

        public String getButton2() {
            return button2;
        }

        public Properties setRightButton(String button2, OnButtonClickCallback listener) {
            this.button2 = button2;
            this.button2Listener = listener;
            return this;
        }

        public Properties setRightButton(int stringId, OnButtonClickCallback listener) {
            return setRightButton(context.getString(stringId), listener);
        }

        public OnButtonClickCallback getButton1Listener() {
            return button1Listener;
        }

        public OnButtonClickCallback getButton2Listener() {
            return button2Listener;
        }

        /**
         * Decided by button2 alone, which is why a right button is needed for any button to
         * appear.
         */
        public boolean hasButtons() {
            return button2 != null;
        }

        public boolean hasTitle() {
            return title != null;
        }

        public boolean hasLeftButton() {
            return button1 != null;
        }

        public Context getContext() {
            return this.context;
        }
    }
}
