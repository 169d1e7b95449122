/*
 * Builds the settings screen: a theme picker, the premium status, buttons for onboarding, sharing
 * and feedback, and a language spinner. ThemePicker reports picks to onThemeChanged, which
 * repaints every themed view through applyTheme. applyTheme also moves the language spinner to the
 * saved locale and sets the isFirstRun flag so that this programmatic selection is not taken as a
 * user choice. A real language pick stores the locale through ExperienceManager and relaunches
 * this screen so that the new strings load.
 */
package com.calravex.cookingtimer;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;

import com.calravex.cookingtimer.ThemeManager.Theme;
import com.calravex.cookingtimer.theme.ThemePicker;

import purchases.PurchaseManager;

public class SettingsActivity extends ActivityWithStatus implements ThemePicker.IThemeChangeListener {

    /**
     * Set in onCreate; onResume and applyTheme both call into it.
     */
    private ThemePicker themePicker;

    /**
     * True when the next spinner selection callback comes from code rather than the user and must
     * be ignored; applyTheme recalculates it before each setSelection.
     */
    private boolean isFirstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // This activity is passed as the listener, so theme picks call onThemeChanged.
        themePicker = new ThemePicker(this, findViewById(R.id.themeHolder), this);

        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        // The premium status is re-read in onResume, which runs again when the user returns from
        // this screen.
        findViewById(R.id.get_premium_button).setOnClickListener((v) -> startActivity(new Intent(v.getContext(), GetPremiumActivity.class)));
        findViewById(R.id.replay_onboarding).setOnClickListener((v) -> {
            Intent intent = new Intent(this, OnboardingActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.share_button).setOnClickListener((v) -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The share text includes the store address string, and EXTRA_TITLE carries the app
            // name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getString(R.string.play_store_url)));
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));

            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent shareIntent = Intent.createChooser(sendIntent, null);
            startActivity(shareIntent);
        });
        findViewById(R.id.sumbit_bug_report).setOnClickListener((v) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.feedback_url)))));
        ((TextView) findViewById(R.id.versionNumber)).setText(getString(R.string.settings_version, BuildConfig.VERSION_NAME));

        // The spinner entries come from the languages array, and the selection handler reads the
        // same array by position, so the two stay in step.
        ArrayAdapter<CharSequence> languages = ArrayAdapter.createFromResource(this, R.array.languages, R.layout.language_picker);
        languages.setDropDownViewResource(R.layout.language_drop_down);
        ((Spinner) findViewById(R.id.languages_picker)).setAdapter(languages);
        ((Spinner) findViewById(R.id.languages_picker)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Swallows exactly one callback, the one caused by applyTheme's setSelection or
                // the spinner's first layout.
                if (isFirstRun) {
                    isFirstRun = false;
                    return;
                }
                // The displayed entry is lower-cased before it is passed to setLocale.
                String chosenLanguage = getResources().getStringArray(R.array.languages)[position].toLowerCase();
                System.out.println("Locale picked: " + chosenLanguage);
                ExperienceManager.setLocale(CookingTimerApp.getStaticContext(), chosenLanguage);
                // Restarts this screen with its own intent and no transition animation, so the new
                // locale's strings appear in place.
                startActivity(getIntent());
                finish();
                overridePendingTransition(0, 0);
            }
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.premium_status)).setText(PurchaseManager.isPurchased() ? R.string.settings_premium : R.string.settings_basic);
        findViewById(R.id.get_premium_button).setVisibility(PurchaseManager.isPurchased() ? View.GONE : View.VISIBLE);

        themePicker.updatePurchaseStatus();
    }

    @Override
    protected void applyTheme(Theme newTheme) {
        LinearLayout mainBox = findViewById(R.id.mainBox);
        // Only direct children of mainBox are styled. Button is checked before TextView because
        // Button extends TextView; in the other order, buttons would get only a text colour.
        for (int i = 0; i < mainBox.getChildCount(); i++) {
            View child = mainBox.getChildAt(i);
            if (child instanceof Button) {
                Button button = (Button) child;
                // round_rect is the ripple mask, which keeps the ripple inside the rounded shape.
                button.setBackground(new RippleDrawable(ColorStateList.valueOf(newTheme.getPrimary()), null, AppCompatResources.getDrawable(this, R.drawable.round_rect)));
                button.setTextColor(newTheme.getPrimary());
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(newTheme.getText());
            }
        }

        ((TextView) findViewById(R.id.mainHeader)).setTextColor(newTheme.getText());
        ((AppCompatImageButton) findViewById(R.id.backButton)).setImageTintList(ColorStateList.valueOf(newTheme.getText()));
        ((AppCompatImageButton) findViewById(R.id.backButton)).setBackgroundDrawable(new RippleDrawable(ColorStateList.valueOf(newTheme.getTextRipple()), null, null));
        findViewById(R.id.background).setBackground(new ColorDrawable(newTheme.getMainBackground()));
        findViewById(R.id.topbox).setBackground(new ColorDrawable(newTheme.getCardBackground()));
        getWindow().setNavigationBarColor(newTheme.getMainBackground());
        findViewById(R.id.bottombar).setBackgroundColor(newTheme.getPrimary());

        ((TextView) findViewById(R.id.languages_label)).setTextColor(newTheme.getText());
        // setEdgeEffectColor exists only from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ((ScrollView) findViewById(R.id.mainBoxContainer)).setEdgeEffectColor(newTheme.getPrimary());
        }

        // Lets the picker restyle its own items to match the new theme.
        themePicker.applyTheme(newTheme);

        // setSelection calls the change listener only on the spinner's first layout or when the
        // selection moves. Only then is that call skipped, which prevents an infinite loop.
        Spinner languagesPicker = findViewById(R.id.languages_picker);
        int localeIndex = ExperienceManager.getCurrentLocaleIndex(this);
        // Example: if the spinner already shows index 2 and the saved index is 2, this gives
        // false, because setSelection will not fire the listener. Before the first layout, or when
        // the spinner shows 0 against a saved 2, it gives true and the fired callback is
        // swallowed.
        isFirstRun = languagesPicker.getSelectedView() == null || languagesPicker.getSelectedItemPosition() != localeIndex;
        // The next line recolours the selected view and expects it to exist after this call.
        languagesPicker.setSelection(localeIndex, false);
        ((TextView) languagesPicker.getSelectedView()).setTextColor(newTheme.getText());
    }

    /**
     * Called by ThemePicker with the picked theme.
     */
    public void onThemeChanged(Theme newTheme) {
        applyTheme(newTheme);
    }

}
