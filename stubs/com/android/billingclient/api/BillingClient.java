// Stand-in for com.android.billingclient.api.BillingClient: a store that sells the catalogue below and answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {
    private static final int OK = 0, USER_CANCELED = 1, SERVICE_DISCONNECTED = -1, FEATURE_NOT_SUPPORTED = -2;
    private static final Map<String, String> PRICES = new HashMap<>();
    static {
        PRICES.put("subs_1_month_pekiyi", "₺24,99");
        PRICES.put("subs_3_months_pekiyi", "₺64,99");
        PRICES.put("subs_6_months_pekiyi", "₺119,99");
        PRICES.put("subs_annual_pekiyi", "₺199,99");
    }
    /** Purchases the account owns, per run (application); only givePurchaseForTest adds any. */
    private static final Map<Application, List<Purchase>> owned = new WeakHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook (not in the real class): the account owns this purchase from now on in this run. */
    public static synchronized void givePurchaseForTest(Purchase purchase) {
        ownedPurchases().add(purchase);
    }

    private static synchronized List<Purchase> ownedPurchases() {
        List<Purchase> list = owned.get(ActivityThread.currentApplication());
        if (list == null) owned.put(ActivityThread.currentApplication(), list = new ArrayList<>());
        return list;
    }

    /**
     * The context is ignored here, whereas the library keeps it to reach the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Ready at once without contacting any service, and onBillingServiceDisconnected is never
        // called, unlike the library.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return new BillingResult(SERVICE_DISCONNECTED);
        return new BillingResult("subscriptions".equals(feature) ? OK : FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            if ("subs".equals(p.productType) && PRICES.containsKey(p.productId))
                details.add(new ProductDetails(p.productId, PRICES.get(p.productId)));
        }
        final int code = ready ? OK : SERVICE_DISCONNECTED;
        main.post(() -> l.onProductDetailsResponse(new BillingResult(code), code == OK ? details : new ArrayList<>()));
    }

    /**
     * The product type in params is ignored: every owned purchase comes back, where the library
     * returns only those of the requested type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> purchases = ready ? new ArrayList<>(ownedPurchases()) : new ArrayList<>();
        final int code = ready ? OK : SERVICE_DISCONNECTED;
        main.post(() -> l.onQueryPurchasesResponse(new BillingResult(code), purchases));
    }

    /**
     * Always answers OK once connected, without checking the token, where the library reports the
     * store's result for that purchase.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        final int code = ready ? OK : SERVICE_DISCONNECTED;
        main.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }

    /** The purchase screen opens and the user leaves it: nothing is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(SERVICE_DISCONNECTED);
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null));
        return new BillingResult(OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
