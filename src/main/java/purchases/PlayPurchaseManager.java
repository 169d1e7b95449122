/*
 * Gates the premium unlock on the Google Play Billing client. The client, the cached SKU details,
 * the price and the flags are all static. initialise builds the client once and restores the
 * cached purchase flag. attemptConnection then opens the connection, and on success it starts the
 * price and ownership queries through checkStatusAndPrice. Purchases made in the billing flow come
 * back through the listener set in initialise, which acknowledges them, persists the unlock and
 * refreshes the main header. cleanUp closes the connection so that a later attemptConnection opens
 * a new one.
 */
package purchases;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.calravex.cookingtimer.InstanceRegistry;
import com.calravex.cookingtimer.MainActivity;
import com.calravex.cookingtimer.R;
import com.calravex.cookingtimer.testing.TestingSettings;

import java.util.ArrayList;
import java.util.List;

public class PlayPurchaseManager implements IPurchaseManager {

    /**
     * Built once in initialise and reused by every method that talks to Play Billing.
     */
    private static BillingClient billingClient;
    private static final String FILE_BILLING = "billingstatus";
    private static final String KEY_PURCHASED = "purchased";
    /**
     * Set only by a successful details query, and required before a billing flow can launch.
     */
    private static SkuDetails premiumSkuDetails;
    private static final String SKU_PREMIUM = "cookingtimer.premium";

    private static boolean purchased = false;
    /**
     * Set in the setup callback; cleared on setup failure, on disconnect and in cleanUp.
     */
    private static boolean connected = false;
    private static boolean initialised = false;
    private static String premiumPrice = "Error";

    @Override
    public void initialise(Context context) {
        // Runs once. The client is only built here, so every method that uses billingClient needs
        // this to have run first.
        if(!initialised) {
            // Restore purchased status from SharedPreferences
            SharedPreferences prefs = context.getSharedPreferences(FILE_BILLING, Context.MODE_PRIVATE);
            purchased = prefs.getBoolean(KEY_PURCHASED, false);

            PurchasesUpdatedListener purchasesListener = (billingResult, purchases) -> {

                switch(billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        // Only the first purchase in the list is checked. A purchase that is still
                        // pending fails the PURCHASED test and leaves the flag unchanged.
                        if(purchases != null) {
                            Purchase purchase = purchases.get(0);
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Play Billing refunds purchases that are never acknowledged, so
                                // an unacknowledged purchase is acknowledged here.
                                if (!purchase.isAcknowledged()) {
                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();

                                    AcknowledgePurchaseResponseListener acknowledgeListener = billingResult1 -> {

                                    };

                                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                                }

                                // The unlock is recorded and persisted at once, without waiting
                                // for the acknowledgement. The main header is refreshed if that
                                // screen is in front.
                                purchased = true;
                                SharedPreferences prefs1 = context.getSharedPreferences(FILE_BILLING, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs1.edit();
                                editor.putBoolean(KEY_PURCHASED, purchased);
                                editor.apply();
                                if (InstanceRegistry.hasForeground(MainActivity.class)) {
                                    ((TextView) InstanceRegistry.getForegroundedInstance().findViewById(R.id.mainHeader))
                                            .setText(PurchaseManager.isPurchased() ? R.string.app_name_premium : R.string.app_name);
                                }
                            }
                        }
                        break;

                    // Failures, cancellations and already-owned responses all leave state as it
                    // was.
                    case BillingClient.BillingResponseCode.ERROR:
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                    default:
                        break;
                }
            };

            billingClient = BillingClient.newBuilder(context)
                    .setListener(purchasesListener)
                    .enablePendingPurchases()
                    .build();

            initialised = true;
        }
    }

    @Override
    public void attemptConnection(Context context) {
        // Skipped while connected. Otherwise the client is built if needed and a new connection is
        // started, so a call after a disconnect reconnects.
        if(!connected) {
            if(!initialised) {
                initialise(context);
            }

            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // On success the price and ownership queries start and the Get Premium screen
                    // shows its purchase button. On failure the screen shows the no-connection
                    // message instead.
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        connected = true;
                        checkStatusAndPrice(context);
                        PurchaseManager.updateGetPremiumScreen(true);
                    } else {
                        connected = false;
                        PurchaseManager.updateGetPremiumScreen(false);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Clearing the flag lets the next attemptConnection start a new connection.
                    connected = false;
                    PurchaseManager.updateGetPremiumScreen(false);
                }
            });
        }
    }

    @Override
    public void checkStatusAndPrice(Context context) {

        // Does nothing while disconnected, so an early call leaves the cached price and flag
        // untouched.
        if(connected) {
            List<String> skuList = new ArrayList<>();
            skuList.add(SKU_PREMIUM);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            SkuDetailsResponseListener skuDetailsListener =
                    (billingResult, detailsList) -> {
                        // A null or empty details list keeps the previous price and details.
                        if (detailsList != null && !detailsList.isEmpty()) {
                            premiumSkuDetails = detailsList.get(0);
                            premiumPrice = premiumSkuDetails.getPrice();
                        }
                    };

            billingClient.querySkuDetailsAsync(params.build(), skuDetailsListener);

            // Check if premium is already owned.
            PurchasesResponseListener purchasesListener = (billingResult, purchases) -> {
                // Any owned in-app purchase counts as premium. An empty list resets the flag, so a
                // purchase no longer owned clears the cached value, and the result is persisted
                // either way.
                if(purchases.size() > 0) {
                    purchased = true;
                } else {
                    purchased = false;
                }

                SharedPreferences prefs = context.getSharedPreferences(FILE_BILLING, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(KEY_PURCHASED, purchased);
                editor.apply();
            };

            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesListener);
        }
    }

    @Override
    public void cleanUp() {
        // Needs the client built by initialise. Clearing connected lets a later attemptConnection
        // reconnect.
        billingClient.endConnection();
        connected = false;
    }

    @Override
    public String getPremiumPrice(Context context) {
        // The queries are asynchronous, so this returns what was cached before they ran. The first
        // call usually gets the placeholder; a later call gets the fetched price.
        checkStatusAndPrice(context);
        return premiumPrice;
    }

    @Override
    public boolean isPurchased() {
        if(TestingSettings.forcePurchaseStatus) {
            return TestingSettings.simulatePurchased;
        } else {
            return purchased;
        }
    }

    @Override
    public void initiateBillingFlow(Activity activity) {
        // premiumSkuDetails exists only after a connected details query. If premium is already
        // owned nothing happens; if any condition is missing, a toast explains why.
        if(initialised && connected && premiumSkuDetails != null) {
            if(!isPurchased()) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(premiumSkuDetails)
                        .build();

                billingClient.launchBillingFlow(activity, flowParams);
            }
        } else {
            Toast.makeText(activity,
                    R.string.must_be_connected,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean isConnected() {
        // Reflects the last setup or disconnect callback, not a live check.
        return connected;
    }

    /**
     * Nothing extra is needed on resume, because PurchaseManager.onResumeCallback already calls
     * attemptConnection, which reconnects if needed.
     */
    @Override
    public void onResumeCallback() {

    }
}
