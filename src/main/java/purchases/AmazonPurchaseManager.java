/*
 * Gates the app's premium unlock on the Amazon Appstore licensing and in-app purchasing SDKs. All
 * state is static, so every instance shares it. initialise runs once. It starts a license check,
 * restores the cached purchase flag from SharedPreferences and registers one PurchasingListener.
 * onResumeCallback then sends asynchronous requests whose answers reach that listener. The
 * listener stores the price, marks and persists ownership, refreshes the main header and the Get
 * Premium screen. initiateBillingFlow starts a purchase of the premium SKU once initialise has
 * run.
 */
package purchases;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.drm.LicensingService;
import com.amazon.device.drm.model.LicenseResponse;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.calravex.cookingtimer.InstanceRegistry;
import com.calravex.cookingtimer.MainActivity;
import com.calravex.cookingtimer.R;
import com.calravex.cookingtimer.testing.TestingSettings;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonPurchaseManager  implements IPurchaseManager {

    private static final String FILE_BILLING = "billingstatus";
    private static final String KEY_PURCHASED = "purchased";

    private static final String SKU_PREMIUM = "cookingtimer.premium";
    /**
     * Shown as the price until a successful product-data response replaces it with the store's
     * price string.
     */
    private static String premiumPrice = "Error";

    /**
     * Seeded from SharedPreferences in initialise; the listener only ever sets it to true.
     */
    private static boolean purchased = false;
    private static boolean initialised = false;

    /**
     * This store has no connection state to track, so callers that check for a connection always
     * proceed.
     */
    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void initialise(Context context) {
        // The static flag makes the license check and listener registration happen once per
        // process. The context from that first call is the one the listener keeps using.
        if(!initialised) {
            // The verdict arrives asynchronously. Any result other than LICENSED finishes the
            // calling screen, so context must be an Activity or the cast fails.
            LicensingService.verifyLicense(context.getApplicationContext(), launchResult -> {
                if (launchResult.getRequestStatus() != LicenseResponse.RequestStatus.LICENSED) {
                    ((Activity) context).finish();
                }
            });

            // Restore purchased status from SharedPreferences
            SharedPreferences prefs = context.getSharedPreferences(FILE_BILLING, Context.MODE_PRIVATE);
            purchased = prefs.getBoolean(KEY_PURCHASED, false);

            // Answers to the requests made in onResumeCallback and initiateBillingFlow arrive in
            // this listener.
            PurchasingService.registerListener(context.getApplicationContext(), new PurchasingListener() {
                @Override
                public void onProductDataResponse(final ProductDataResponse productDataResponse) {
                    switch (productDataResponse.getRequestStatus()) {
                        case SUCCESSFUL:
                            final Map<String, Product> products = productDataResponse.getProductData();
                            // Only the premium SKU is requested, so there is normally one product;
                            // if several came back, the last price would win. The Get Premium
                            // screen then shows its purchase button.
                            for (final String key : products.keySet()) {
                                Product product = products.get(key);
                                premiumPrice = product.getPrice();
                                PurchaseManager.updateGetPremiumScreen(true);
                            }
                            break;
                        // A failed lookup hides the purchase button and shows the no-connection
                        // message; any other status changes nothing.
                        case FAILED:
                            PurchaseManager.updateGetPremiumScreen(false);
                            break;
                    }
                }

                @Override
                public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
                    if(purchaseResponse.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL ) {
                        // Fulfillment is reported to the store before the unlock is recorded
                        // locally. The flag is then persisted so it survives restarts.
                        PurchasingService.notifyFulfillment(
                                purchaseResponse.getReceipt().getReceiptId(),
                                FulfillmentResult.FULFILLED);

                        purchased = true;
                        SharedPreferences prefs = context.getSharedPreferences(FILE_BILLING, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(KEY_PURCHASED, purchased);
                        editor.apply();
                        // The header reads PurchaseManager.isPurchased, so a forced testing status
                        // takes precedence over the flag just set.
                        if (InstanceRegistry.hasForeground(MainActivity.class)) {
                            ((TextView)InstanceRegistry.getForegroundedInstance().findViewById(R.id.mainHeader))
                                    .setText(PurchaseManager.isPurchased() ? R.string.app_name_premium : R.string.app_name);
                        }
                    }
                }

                @Override
                public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {

                    switch (purchaseUpdatesResponse.getRequestStatus()) {
                        case SUCCESSFUL:

                            // Each returned receipt is treated as ownership of premium. An empty
                            // list leaves the restored flag as it was, so ownership is never
                            // revoked here.
                            for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                                purchased = true;

                                SharedPreferences prefs = context.getSharedPreferences(FILE_BILLING, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean(KEY_PURCHASED, purchased);
                                editor.apply();
                                if (InstanceRegistry.hasForeground(MainActivity.class)) {
                                    ((TextView)InstanceRegistry.getForegroundedInstance().findViewById(R.id.mainHeader))
                                            .setText(PurchaseManager.isPurchased() ? R.string.app_name_premium : R.string.app_name);
                                 }
                            }

                            // Receipts arrive in pages. Passing false continues from the last sync
                            // point instead of replaying the full history.
                            if (purchaseUpdatesResponse.hasMore()) {
                                PurchasingService.getPurchaseUpdates(false);
                            }

                            break;
                    }
                }

                @Override
                public void onUserDataResponse(UserDataResponse userDataResponse) {

                }
            });

            initialised = true;
        }
    }

    /**
     * Only initialises; this store has no separate connection step.
     */
    @Override
    public void attemptConnection(Context context) {
        if(!initialised) {
            initialise(context);
        }
    }

    /**
     * Price and ownership arrive through the listener after onResumeCallback, so there is nothing
     * to query here.
     */
    @Override
    public void checkStatusAndPrice(Context context) {
    }

    @Override
    public void cleanUp() {

    }

    @Override
    public String getPremiumPrice(Context context) {
        // Returns the cached value without making a request; it stays the placeholder until a
        // product-data response succeeds.
        return premiumPrice;
    }

    @Override
    public boolean isPurchased() {
        // When the testing override is on, it replaces the real status in both directions.
        if(TestingSettings.forcePurchaseStatus) {
            return TestingSettings.simulatePurchased;
        } else {
            return purchased;
        }
    }

    @Override
    public void initiateBillingFlow(Activity activity) {
        // Before initialisation no listener would receive the result, so a toast is shown instead.
        // When premium is already owned, the call does nothing.
        if(initialised) {
            if(!isPurchased()) {
                PurchasingService.purchase(SKU_PREMIUM);
            }
        } else {
            Toast.makeText(activity,
                    R.string.must_be_connected,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResumeCallback() {
        // All three requests are asynchronous and are answered through the listener registered in
        // initialise. Purchase updates restore ownership and product data supplies the price.
        PurchasingService.getUserData();
        PurchasingService.getPurchaseUpdates(false);
        Set<String> skus = new HashSet<String>();
        skus.add(SKU_PREMIUM);
        PurchasingService.getProductData(skus);
    }
}
