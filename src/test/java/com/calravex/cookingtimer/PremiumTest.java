/*
 * Covers premium and the extra cards in the timer list: which store backs purchases given the
 * installer, what the premium screen shows with and without a store connection, the purchase and
 * review cards, and when ads show. Here a Play install stays unconnected while an Amazon install
 * reports connected and unpurchased; a purchase is simulated by the saved billing flag. Card
 * contents are reached by child index through part, and shownCard reports which child layout a
 * card is showing.
 */
package com.calravex.cookingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.calravex.cookingtimer.timer.TimerManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import purchases.AmazonPurchaseManager;
import purchases.PlayPurchaseManager;
import purchases.PurchaseManager;

public class PremiumTest extends AppTest {

    /**
     * Robolectric lets the test set the installer package of this app; null means no installer.
     */
    private void installedBy(String installer) {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
    }

    /**
     * Writes the purchased flag into billingstatus, so the next start reads it as a finished
     * purchase.
     */
    private void purchaseSaved() {
        app.getSharedPreferences("billingstatus", Context.MODE_PRIVATE).edit().putBoolean("purchased", true).commit();
    }

    /**
     * Three saved timers fill the free list, so clicking new timer must open GetPremiumActivity,
     * which follow asserts before opening it.
     */
    private ActivityController<GetPremiumActivity> premiumFromTheLimit() {
        savedTimers("Eggs", 300, "Rice", 600, "Tea", 180);
        ActivityController<MainActivity> main = startMain();
        main.get().findViewById(R.id.new_timer_button).performClick();
        return follow(main, GetPremiumActivity.class);
    }

    /**
     * Returns the index of the first visible child, skipping child 0, which the tests click to
     * dismiss a card; -1 when none is visible.
     */
    private static int shownCard(ViewGroup card) {
        for (int child = 1; child < card.getChildCount(); child++) {
            if (card.getChildAt(child).getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return -1;
    }

    @Test
    public void withoutPlayThePremiumScreenSaysThereIsNoConnection() {
        GetPremiumActivity premium = premiumFromTheLimit().get();
        // With no installer the Play store is chosen and has no connection here, so the purchase
        // button is hidden and the no-connection notice shown.
        assertEquals(View.GONE, premium.findViewById(R.id.purchase_button).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.no_connection).getVisibility());
        assertFalse(PurchaseManager.isConnected());
        assertFalse(PurchaseManager.isPurchased());

        // Clicking the hidden button still runs its handler; the test expects the
        // must-be-connected toast.
        premium.findViewById(R.id.purchase_button).performClick();
        assertEquals(app.getString(R.string.must_be_connected), ShadowToast.getTextOfLatestToast());
        premium.findViewById(R.id.backButton).performClick();
        assertTrue(premium.isFinishing());
    }

    @Test
    public void aNetworkComingBackTriesTheStoreAgain() {
        GetPremiumActivity premium = premiumFromTheLimit().get();
        // Each pass first forces the purchase layout back into view, then signals a returning
        // network: pass 0 through every registered network callback, pass 1 through the
        // connectivity broadcast receiver. Both paths must re-check the store and, finding it
        // still unconnected, bring the no-connection notice back.
        for (int attempt = 0; attempt < 2; attempt++) {
            premium.findViewById(R.id.no_connection).setVisibility(View.GONE);
            premium.findViewById(R.id.purchase_button).setVisibility(View.VISIBLE);
            if (attempt == 0) {
                ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                    callback.onAvailable(connectivity.getActiveNetwork());
                }
            } else {
                new InternetStatusBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            assertEquals(View.VISIBLE, premium.findViewById(R.id.no_connection).getVisibility());
            assertEquals(View.GONE, premium.findViewById(R.id.purchase_button).getVisibility());
        }
    }

    @Test
    public void aRecreatedListKeepsOneNetworkWatch() {
        ActivityController<MainActivity> main = startMain();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Recreating destroys and rebuilds the list; exactly one callback afterwards means the old
        // instance removed its watch, and destroying the last one leaves none.
        main.recreate();
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        main.pause().stop().destroy();
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void aSavedPlayPurchaseMakesTheAppPremium() {
        purchaseSaved();
        savedTimers("Eggs", 300, "Rice", 600, "Tea", 180);
        ActivityController<MainActivity> main = startMain();
        // The saved flag alone makes the app premium: the header switches, no purchase card
        // follows the three timers, and new timer opens the editor instead of the premium screen.
        assertEquals(app.getString(R.string.app_name_premium), text(main.get(), R.id.mainHeader));
        assertEquals(3, cards(main.get()).getAdapter().getItemCount());
        main.get().findViewById(R.id.new_timer_button).performClick();
        assertEquals(EditTimerActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoreFollowsTheInstaller() {
        // Only an installer starting with com.amazon selects Amazon; null and the Play installer
        // both give Play. freshProcess is called by hand so each pass starts with no store chosen.
        for (String installer : new String[]{null, "com.android.vending", "com.amazon.venezia"}) {
            freshProcess();
            installedBy(installer);
            PurchaseManager.attemptConnection(app);
            Object store = ReflectionHelpers.getStaticField(PurchaseManager.class, "purchaseManager");
            assertEquals(installer == null || !installer.startsWith("com.amazon") ? PlayPurchaseManager.class : AmazonPurchaseManager.class, store.getClass());
        }
    }

    @Test
    public void anAmazonInstallShowsThePurchaseButton() {
        installedBy("com.amazon.venezia");
        GetPremiumActivity premium = premiumFromTheLimit().get();
        assertTrue(PurchaseManager.isConnected());
        assertFalse(PurchaseManager.isPurchased());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.purchase_button).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.no_connection).getVisibility());
        // The button text fills get_it_now_for with the store's price, and clicking it shows no
        // toast, unlike the unconnected case.
        assertEquals(app.getString(R.string.get_it_now_for, PurchaseManager.getPremiumPrice(app)), text(premium, R.id.purchase_button));
        premium.findViewById(R.id.purchase_button).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePurchaseCardFollowsTheTimersUntilDismissed() {
        installedBy("com.amazon.venezia");
        savedTimers("Eggs", 300, "Rice", 600, "Tea", 180);
        ActivityController<MainActivity> main = startMain();
        RecyclerView cards = cards(main.get());
        // Three timers plus the purchase card at position 3.
        assertEquals(4, cards.getAdapter().getItemCount());
        ViewGroup purchase = card(main.get(), 3);
        // Child 11 is the purchase layout; its child 3 shows the price and, when clicked, shows no
        // toast.
        assertEquals(11, shownCard(purchase));
        assertEquals(PurchaseManager.getPremiumPrice(app), text(part(purchase, 11, 3)));
        part(purchase, 11, 3).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // A click elsewhere on the card opens the premium screen, while child 0 removes the card,
        // leaving just the three timers.
        purchase.performClick();
        assertEquals(GetPremiumActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        part(purchase, 0).performClick();
        assertEquals(3, cards.getAdapter().getItemCount());
    }

    @Test
    public void aPaidAmazonInstallShowsNoPurchaseCard() {
        installedBy("com.amazon.venezia");
        purchaseSaved();
        savedTimers("Eggs", 300, "Rice", 600, "Tea", 180);
        MainActivity main = startMain().get();
        // Once purchased, even a connected store adds no purchase card.
        assertEquals(3, cards(main).getAdapter().getItemCount());
        assertEquals(app.getString(R.string.app_name_premium), text(main, R.id.mainHeader));
    }

    @Test
    public void theReviewCardComesAfterThePurchaseCard() {
        installedBy("com.amazon.venezia");
        // With four earlier openings the review card appears here, at position 4 after the
        // purchase card at 3; child 12 is the review layout.
        openedBefore(4);
        savedTimers("Eggs", 300, "Rice", 600, "Tea", 180);
        MainActivity main = startMain().get();
        assertEquals(5, cards(main).getAdapter().getItemCount());
        assertEquals(11, shownCard(card(main, 3)));
        assertEquals(12, shownCard(card(main, 4)));
    }

    @Test
    public void aReviewCardScrolledIntoViewOpensNoEditor() {
        // The list is made 300 pixels tall so the sixth card starts off screen; five 200-pixel
        // scrolls bring the review card at position 5 into view, so its holder is bound by
        // scrolling rather than by the first layout.
        openedBefore(9);
        savedTimers("Eggs", 300, "Rice", 600, "Tea", 180, "Beans", 900, "Pasta", 480);
        MainActivity main = startMain().get();
        RecyclerView list = main.findViewById(R.id.cardholder);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        for (int step = 0; step < 5; step++) {
            list.scrollBy(0, 200);
        }
        ViewGroup review = (ViewGroup) list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(12, shownCard(review));
        // A click on the review card must start no activity.
        review.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void lowStarsThankAndRecordTheReview() {
        openedBefore(9);
        savedTimers("Eggs", 300);
        MainActivity main = startMain().get();
        // With one timer the review card is at position 1.
        ViewGroup review = card(main, 1);
        assertEquals(12, shownCard(review));
        // Child 14 submits and stays disabled until a star is chosen; child 13 holds the five
        // stars, and tapping index 2 picks three stars.
        assertFalse(part(review, 14).isEnabled());
        part(review, 13, 2).performClick();
        assertTrue(part(review, 14).isEnabled());
        // Stars up to and including the picked one are filled; the rest keep the outline.
        for (int star = 0; star < 5; star++) {
            int image = shadowOf(((ImageButton) part(review, 13, star)).getDrawable()).getCreatedFromResId();
            assertEquals(star <= 2 ? R.drawable.ic_star_filled : R.drawable.ic_star_outline, image);
        }
        // Submitting a three-star rating shows child 15 and records the review in usage_history at
        // once.
        part(review, 14).performClick();
        assertEquals(15, shownCard(review));
        assertTrue(app.getSharedPreferences("usage_history", Context.MODE_PRIVATE).getBoolean("reviewed", false));
    }

    @Test
    public void highStarsAskForAPlayReview() {
        openedBefore(9);
        savedTimers("Eggs", 300);
        MainActivity main = startMain().get();
        ViewGroup review = card(main, 1);
        // Star index 3, four stars, leads after submit to children 16 and 17 instead, and nothing
        // is recorded yet.
        part(review, 13, 3).performClick();
        part(review, 14).performClick();
        assertEquals(View.VISIBLE, part(review, 16).getVisibility());
        assertEquals(View.VISIBLE, part(review, 17).getVisibility());
        assertFalse(app.getSharedPreferences("usage_history", Context.MODE_PRIVATE).getBoolean("reviewed", false));
        // Only the click on child 17 records the review; idle runs what that click posted before
        // the flag is read, and the list must stay open.
        part(review, 17).performClick();
        idle();
        assertTrue(app.getSharedPreferences("usage_history", Context.MODE_PRIVATE).getBoolean("reviewed", false));
        assertFalse(main.isFinishing());
    }

    @Test
    public void cancelRemovesTheReviewCardForThisProcess() {
        openedBefore(9);
        savedTimers("Eggs", 300);
        ActivityController<MainActivity> main = startMain();
        // Child 0 removes the review card without recording a review, and a pause and resume keeps
        // it removed for this process.
        part(card(main.get(), 1), 0).performClick();
        assertEquals(1, cards(main.get()).getAdapter().getItemCount());
        assertFalse(app.getSharedPreferences("usage_history", Context.MODE_PRIVATE).getBoolean("reviewed", false));
        main.pause().resume();
        assertEquals(1, cards(main.get()).getAdapter().getItemCount());
    }

    @Test
    public void adsNeedAnUnpaidConnectedStoreAndThreeTimers() {
        // Amazon is connected and unpaid, so the timer count decides: two saved timers show no ad
        // and adding a third does.
        installedBy("com.amazon.venezia");
        savedTimers("Eggs", 300, "Rice", 600);
        startMain();
        assertFalse(AdManager.isDisplayingAd());
        TimerManager.addTimer(new com.calravex.cookingtimer.timer.Timer("Tea", 60, true, true));
        assertTrue(AdManager.isDisplayingAd());
        AdManager.onAdDismissed();
        assertFalse(AdManager.isDisplayingAd());
        // The saved flag survives freshProcess, which resets only static fields; the second start
        // is a paid Play install with three timers and shows no ad.
        purchaseSaved();
        freshProcess();
        installedBy("com.android.vending");
        savedTimers("Eggs", 300, "Rice", 600, "Tea", 180);
        startMain();
        assertFalse(AdManager.isDisplayingAd());
    }
}
