/*
 * Callback that receives a result value together with its purchase token.
 */
package app.billing;

import com.android.billingclient.api.d_2;

public interface PurchaseListener {
    void onPurchaseResult(d_2 result, String purchaseToken);
}
