/*
 * Parses one Play purchase JSON into public fields that Firebase Realtime Database stores, and
 * derives expiry, trial and status from them against FirebaseHelper.serverTime. The @Exclude
 * getters keep these derived values out of the stored record; getStatus depends on getExpiry,
 * which depends on addPeriod's plan lengths.
 */
package app.media;

import com.google.firebase.database.Exclude;
import com.sysalio.pekiyi.FirebaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Play purchase, read from the purchase's original JSON. Also saved as the parent's
 * subscription record.
 */
public class PurchaseData {

    private static final long TRIAL_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public String itemType;
    public String signature;
    public String orderId;
    public String productId;
    public String purchaseToken;
    public long purchaseTime;
    public int purchaseState;
    public boolean autoRenewing;

    public PurchaseData(String itemType, String json, String signature) throws JSONException {
        // Malformed JSON throws JSONException here; absent keys fall back through the opt calls to
        // empty strings, 0 or false.
        JSONObject o = new JSONObject(json);
        this.itemType = itemType;
        this.signature = signature;
        orderId = o.optString("orderId");
        productId = o.optString("productId");
        purchaseToken = o.optString("purchaseToken");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        autoRenewing = o.optBoolean("autoRenewing");
    }

    @Exclude
    public String getSku() {
        return productId;
    }

    @Exclude
    public String getProductId() {
        return productId;
    }

    @Exclude
    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * End of the paid period: the purchase time plus the plan's length, rolled on past the server
     * time while the plan renews itself.
     */
    @Exclude
    public long getExpiry() {
        long time = addPeriod(purchaseTime);
        // A monthly plan bought January 10 with server time March 15 rolls to February 10, March
        // 10, then April 10, which is returned. The time > purchaseTime check ends the loop for an
        // unknown product, whose addPeriod returns the time unchanged.
        while (autoRenewing && time > purchaseTime && time <= FirebaseHelper.serverTime) {
            time = addPeriod(time);
        }
        return time;
    }

    private long addPeriod(long time) {
        switch (productId) {
            case "subs_1_month_pekiyi":
                return DateFormatter.addOneMonth(time);
            case "subs_3_months_pekiyi":
                return DateFormatter.addThreeMonths(time);
            case "subs_6_months_pekiyi":
                return DateFormatter.addSixMonths(time);
            case "subs_annual_pekiyi":
                return DateFormatter.addOneYear(time);
            default:
                // An unknown product id, including the empty one from a missing key, adds nothing,
                // so expiry equals purchaseTime.
                return time;
        }
    }

    /**
     * True within the first week after the purchase (the plans start with a one-week free trial).
     */
    @Exclude
    public boolean isFreeTrial() {
        return FirebaseHelper.serverTime < purchaseTime + TRIAL_MILLIS;
    }

    /**
     * 0 registered (purchase pending), 1 in grace period (expired, renewal pending), 2 active,
     * 3 not registered.
     */
    @Exclude
    public int getStatus() {
        // Any purchaseState other than 0 or 1 returns 0 before expiry is checked; otherwise an
        // unexpired period gives 2, an expired auto-renewing one 1, and an expired non-renewing
        // one 3.
        if (purchaseState != 0 && purchaseState != 1) return 0;
        if (getExpiry() > FirebaseHelper.serverTime) return 2;
        return autoRenewing ? 1 : 3;
    }
}
