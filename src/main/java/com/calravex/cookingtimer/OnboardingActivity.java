/*
 * Runs a five-page introduction in a ViewPager2 whose pages are OnboardingContentFragment
 * instances, with shared back and forward buttons and a row of five page indicators under the
 * pager. Selecting a page calls showPageNumber, which relabels the buttons and tints the
 * indicators with the preview theme; on any page but 2 it also resets that preview to STANDARD.
 * Page 2 holds a ThemePickerDemo kept in a static field, and its callback goes through the
 * fragment back into applyTheme, so the whole activity recolours while a theme is tried. Leaving
 * from the first or last page asks for the notification permission and then finishes the activity.
 */
package com.calravex.cookingtimer;

import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.calravex.cookingtimer.ThemeManager.Theme;
import com.calravex.cookingtimer.theme.ThemePickerDemo;

public class OnboardingActivity extends ActivityWithStatus {

    /**
     * Index of the page last passed to showPageNumber; applyTheme uses it to redraw the indicators
     * after a theme change.
     */
    private int currentPage = 0;
    /**
     * Theme the activity is currently drawn in. applyTheme compares against it to decide whether
     * the buttons need recolouring, and showPageNumber tints the indicators from it. It starts as
     * STANDARD, the same theme onCreate applies.
     */
    private Theme currentTempTheme = Theme.STANDARD;

    /**
     * Static so the activity and the page-2 fragment share one demo picker. It stays null until
     * page 2's view is set up, and again once the activity is destroyed, so every use must check
     * for null.
     */
    private static ThemePickerDemo themePickerDemo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        ViewPager2 viewPager = findViewById(R.id.onboardingViewPager);
        viewPager.setAdapter(new OnboardingPagerAdapter(this));

        // Only onPageSelected adds work here; the other two overrides just call the superclass.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Fires for swipes and for setCurrentItem from the buttons, so every way of
                // reaching a page goes through showPageNumber.
                showPageNumber(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });


        // On page 0 this button is labelled skip, so it ends onboarding; on any other page it
        // steps back one page.
        findViewById(R.id.left_button).setOnClickListener((v) -> {
            if (viewPager.getCurrentItem() == 0) {
                requestNotificationPermission();
                finish();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        findViewById(R.id.right_button).setOnClickListener((v) -> {
            // 4 is the last index of the five pages from getItemCount. Changing the page count
            // means changing this value, the indicator loop and the labels in showPageNumber
            // together.
            if (viewPager.getCurrentItem() == 4) {
                requestNotificationPermission();
                finish();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        // Colours the background and navigation bar before any page has reported; the indicators
        // are tinted through the showPageNumber(currentPage) call inside applyTheme.
        applyTheme(Theme.STANDARD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static picker so it does not outlive this activity; the next onboarding run
        // sees null until page 2 creates a new one.
        themePickerDemo = null;
    }

    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return; //notification permission only requested on android 13+
        }

        if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            // Asks only while the permission is denied; 0 is the request code.
            requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
    }

    @Override
    protected void applyTheme(Theme newTheme) {
        // A normal theme change is not a preview, so it ends by redrawing the indicators for the
        // current page.
        applyTheme(newTheme, false);
    }

    /**
     * showPageNumber calls this with preview true, which skips the final showPageNumber call.
     * Without that, a page other than 2 would make the two methods call each other forever.
     */
    protected void applyTheme(Theme newTheme, boolean preview) {
        // Example: on page 2, picking OCEAN while STANDARD is shown gives true, so both buttons
        // get OCEAN text and ripple colours; picking OCEAN again repaints only the background and
        // navigation bar.
        boolean update = newTheme != currentTempTheme;
        findViewById(R.id.background).setBackgroundColor(newTheme.getMainBackground());
        getWindow().setNavigationBarColor(newTheme.getMainBackground());

        // Only update if it's different from the current one
        if (update) {
            ((Button) findViewById(R.id.left_button)).setTextColor(newTheme.getPrimary());
            ((Button) findViewById(R.id.right_button)).setTextColor(newTheme.getPrimary());
            // With neither content nor mask the ripple is unbounded, and it replaces the button's
            // previous background.
            findViewById(R.id.left_button).setBackground(new RippleDrawable(ColorStateList.valueOf(newTheme.getPrimary()), null, null));
            findViewById(R.id.right_button).setBackground(new RippleDrawable(ColorStateList.valueOf(newTheme.getPrimary()), null, null));
        }

        // Update and keep track of theme
        currentTempTheme = newTheme;

        // Reselect the page tab based on new theme
        if (!preview) {
            showPageNumber(currentPage);
        }
    }

    /**
     * Called from the fragment as the fourth step of page 0's fade-in, one second after the text
     * appears.
     */
    private void fadeInNavigation() {
        findViewById(R.id.buttonBar).setVisibility(View.VISIBLE);
        findViewById(R.id.bottombox1).setVisibility(View.VISIBLE);
        findViewById(R.id.bottombox2).setVisibility(View.VISIBLE);
    }

    private void showPageNumber(int page) {
        // Any page other than the theme demo drops the previewed theme back to STANDARD and resets
        // the demo picker to item 0, so a theme being tried shows only on page 2.
        if (page != 2) {
            // preview is true, so this nested call does not call showPageNumber again.
            applyTheme(Theme.STANDARD, true);
            if (themePickerDemo != null) {
                themePickerDemo.setSelectedItem((byte) 0, false);
            }
        }
        LinearLayout pageIndicatorUI = findViewById(R.id.buttonBar);
        // Expects buttonBar's first five children to be ImageViews, one per page. Example: page 3
        // tints child 3 with getPrimary and children 0, 1, 2 and 4 with getPrimaryDisabled.
        for (int i = 0; i < 5; i++) {
            ImageView pageIndicator = (ImageView) pageIndicatorUI.getChildAt(i);
            pageIndicator.setImageTintList(ColorStateList.valueOf(i == page ? currentTempTheme.getPrimary() : currentTempTheme.getPrimaryDisabled()));
        }

        // The labels match the click handlers in onCreate: page 0 shows skip and forward, page 4
        // shows back and finish, and other pages show back and forward.
        if (page == 0) {
            ((TextView) findViewById(R.id.left_button)).setText(R.string.navigate_skip);
            ((TextView) findViewById(R.id.right_button)).setText(R.string.navigate_forward);
        } else if (page == 4) {
            ((TextView) findViewById(R.id.left_button)).setText(R.string.navigate_backwards);
            ((TextView) findViewById(R.id.right_button)).setText(R.string.navigate_finish);
        } else {
            ((TextView) findViewById(R.id.left_button)).setText(R.string.navigate_backwards);
            ((TextView) findViewById(R.id.right_button)).setText(R.string.navigate_forward);
        }

        // Stored last so that applyTheme can redraw this same page later.
        currentPage = page;
    }

    /**
     * Supplies a new fragment for each position; the fragment class is the same for every page,
     * and only its "index" argument selects the content.
     */
    private class OnboardingPagerAdapter extends FragmentStateAdapter {
        private final FragmentActivity context;
        public OnboardingPagerAdapter(FragmentActivity activity) {
            super(activity);
            context = activity;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Bundle bundle = new Bundle();
            // Passing the index through the arguments bundle means a fragment the framework
            // recreates still knows which page it shows.
            bundle.putInt("index", position);
            OnboardingContentFragment frag = new OnboardingContentFragment();
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public int getItemCount() {
            return 5;
        }

    }

    /**
     * Static so the framework can recreate it with its no-argument constructor; it reaches the
     * activity only through getActivity() and the static themePickerDemo.
     */
    public static class OnboardingContentFragment extends Fragment implements ThemePickerDemo.IThemeChangeListener {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The arguments are set in createFragment; a fragment created any other way has none,
            // and this call would fail.
            int index = getArguments().getInt("index");
            LayoutInflater layoutInflater = getLayoutInflater();
            switch (index) {
                // Inflating without a parent means the layout parameters on each layout's root are
                // not applied against the pager.
                case 0: return layoutInflater.inflate(R.layout.fragment_onboarding_welcome, null);
                case 1: return layoutInflater.inflate(R.layout.fragment_onboarding_lightbulb, null);
                case 2: return layoutInflater.inflate(R.layout.fragment_onboarding_themes, null);
                case 3: return layoutInflater.inflate(R.layout.fragment_onboarding_premium, null);
                case 4: return layoutInflater.inflate(R.layout.fragment_onboarding_done, null);
                default: return super.onCreateView(inflater, container, savedInstanceState);
            }
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            int index = getArguments().getInt("index");

            // Ends onboarding when there is no view, because every branch below reads from it.
            if (getView() == null) {
                getActivity().finish();
                return;
            }

            switch (index) {
                case 0:
                    // Only the welcome page animates; animateFadeIn reveals its views one at a
                    // time.
                    animateFadeIn(0);
                    ((TextView) getView().findViewById(R.id.content)).setText(getString(R.string.onboarding_welcome_text, getString(R.string.navigate_forward), getString(R.string.navigate_skip)));
                    break;
                // Only page 2 builds the demo, and it stores the demo in the activity's static
                // field.
                case 2: setUpThemeDemo(); break;
                case 4: ((TextView) getView().findViewById(R.id.content)).setText(getString(R.string.onboarding_done_content, getString(R.string.navigate_finish))); break;
            }
        }

        /**
         * Recursively animates view layer fading in.
         * i: 0: fade in title; 1: fade in icon; 2: fade in paragraph; 3: fade in navigation
         */
        private void animateFadeIn(int i) {
            // A Handler created without arguments posts to the calling thread's looper, here the
            // main thread, and each step runs one second after the previous one. Example: i=0
            // shows the title at 1 s, then steps 1, 2 and 3 follow at 2 s, 3 s and 4 s.
            new Handler().postDelayed(() -> {
                // The page may be gone by the time the post runs; the chain then stops.
                if (getView() == null) return;

                try {
                    if (i == 0) getView().findViewById(R.id.title).setVisibility(View.VISIBLE);
                    else if (i == 1) getView().findViewById(R.id.logo).setVisibility(View.VISIBLE);
                    else if (i == 2) getView().findViewById(R.id.content).setVisibility(View.VISIBLE);
                    else if (i == 3) ((OnboardingActivity) getActivity()).fadeInNavigation();
                } catch (Exception e) {
                    // Any failure in a step ends the activity, such as a missing view or a host
                    // that is not an OnboardingActivity.
                    getActivity().finish();
                    return;
                }
                // Stops after step 3, so the chain runs exactly four steps.
                if (i <= 2) {
                    animateFadeIn(i + 1);
                }
            }, 1000);
        }

        private void setUpThemeDemo() {
            // Passes this fragment as the listener, so picks in the demo arrive at onThemeChanged
            // below.
            themePickerDemo = new ThemePickerDemo(getContext(), getView().findViewById(R.id.demoThemeHolder), this);
        }

        /**
         * Recolours the activity first, then this page's title and text, which the activity's
         * applyTheme does not touch.
         */
        @Override
        public void onThemeChanged(Theme newTheme) {
            ((OnboardingActivity) getActivity()).applyTheme(newTheme);

            ((TextView) getView().findViewById(R.id.title)).setTextColor(newTheme.getText());
            ((TextView) getView().findViewById(R.id.content)).setTextColor(newTheme.getText());
        }
    }
}
