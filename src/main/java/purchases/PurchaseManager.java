/*
 * Static front for billing. It picks one store back end on first use, then forwards most calls to
 * it. attemptConnection or onResumeCallback must run before the other methods, since they create
 * the back end. The back ends call updateGetPremiumScreen to sync the Get Premium screen with
 * their results.
 */
package purchases;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calravex.cookingtimer.GetPremiumActivity;
import com.calravex.cookingtimer.InstanceRegistry;
import com.calravex.cookingtimer.R;
import com.calravex.cookingtimer.timer.TimerManager;

public class PurchaseManager {

    private static IPurchaseManager purchaseManager;
    private static boolean initialised = false;

    /**
     * An installer name starting with the given prefix selects the Amazon back end. A null
     * installer name, or any other name, selects Play.
     */
    private static void initialise(Context context) {
        if(!initialised) {

            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if(installerPackageName != null && installerPackageName.startsWith("com.amazon")) {
                purchaseManager = new AmazonPurchaseManager();
            } else {
                purchaseManager = new PlayPurchaseManager();
            }

            purchaseManager.initialise(context);
            initialised = true;
        }
    }

    public static void attemptConnection(Context context) {
        if(!initialised) {
            initialise(context);
        }
        // Forwards on every call, even when already initialised; each back end's own guard decides
        // whether anything happens.
        purchaseManager.attemptConnection(context);
    }
    /**
     * This and the forwarding methods below fail until attemptConnection or onResumeCallback has
     * created purchaseManager.
     */
    public static void checkStatusAndPrice(Context context) {
        purchaseManager.checkStatusAndPrice(context);
    }

    /**
     * Alarm creation depends on premium status alone; context is not used.
     */
    public static boolean isAlarmCreationAllowed(Context context) {
        return isPurchased();
    }

    public static void cleanUp() {
        purchaseManager.cleanUp();
    }

    public static String getPremiumPrice(Context context) {
        return purchaseManager.getPremiumPrice(context);
    }

    public static boolean isPurchased() {
        return purchaseManager.isPurchased();
    }

    public static void initiateBillingFlow(Activity activity) {
        purchaseManager.initiateBillingFlow(activity);
    }

    public static boolean isConnected() {
        return purchaseManager.isConnected();
    }

    /**
     * The two views always take opposite visibilities. The timer-list flag is raised whether or
     * not the Get Premium screen is showing.
     */
    static void updateGetPremiumScreen(boolean withPurchaseButton) {
        if(InstanceRegistry.hasForeground(GetPremiumActivity.class)) {
            GetPremiumActivity activity = (GetPremiumActivity)InstanceRegistry.getForegroundedInstance();
            activity.findViewById(R.id.purchase_button).setVisibility(
                    (withPurchaseButton ? View.VISIBLE : View.GONE));
            activity.findViewById(R.id.no_connection).setVisibility(
                    (withPurchaseButton ? View.GONE : View.VISIBLE));
        }

        TimerManager.FLAG_UPDATE_TIMER_LIST = true;
    }

    /**
     * Calls the back end's attemptConnection directly, then its resume hook. The Amazon hook sends
     * the data requests; the Play hook is empty.
     */
    public static void onResumeCallback(Context context) {
        initialise(context);
        purchaseManager.attemptConnection(context);
        purchaseManager.onResumeCallback();
    }
}
