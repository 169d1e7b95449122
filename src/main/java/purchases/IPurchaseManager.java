/*
 * Contract for the store-specific billing back ends that PurchaseManager chooses between and
 * forwards its calls to.
 */
package purchases;

import android.app.Activity;
import android.content.Context;

public interface IPurchaseManager {
    boolean isConnected();
    void initialise(Context context);
    void attemptConnection(Context context);
    void checkStatusAndPrice(Context context);
    void cleanUp();
    String getPremiumPrice(Context context);
    boolean isPurchased();
    void initiateBillingFlow(Activity activity);
    void onResumeCallback();
}
