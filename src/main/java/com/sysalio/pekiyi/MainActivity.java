/*
 * Main screen: on creation it sets up Firebase, ads and remote config, restores a cached
 * curriculum map, installs the sign-in fragment, reads referral ids from an incoming dynamic link
 * and asks for notification access. It also runs subscription sales through Google Play Billing.
 * startBillingConnection builds the client, and once setup finishes it runs restorePurchases and
 * loadPriceMap. onInfiniteGasButtonClicked builds a single-choice dialog whose item and button
 * clicks all arrive in onClick. That method stores the picked product id and calls
 * launchPurchaseFlow, and Play reports the outcome to onPurchasesUpdated, which acknowledges and
 * saves the purchase. Subscription state sits in static fields, so it outlives this instance and
 * other classes can read it.
 */
package com.sysalio.pekiyi;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import answerkey2.GoogleSignInFragment;

import app.media.DateFormatter;
import app.media.ForceUpdateChecker;
import app.media.PurchaseData;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MainActivity extends BaseProgressActivity implements PurchasesUpdatedListener, ForceUpdateChecker.OnUpdateNeededListener, DialogInterface.OnClickListener {

    /**
     * Set to true by restorePurchases when a computed expiry lies after the server time, and by
     * onPurchasesUpdated after a successful purchase. Nothing in this class sets it back to false.
     */
    public static boolean hasSubscription;

    /**
     * Filled from the dynamic link's query parameters in onCreate, and only while no user is
     * signed in.
     */
    public static String referrerUid, referrerParentUid;

    public static int selectedOption;
    /**
     * Overwritten for each purchase in the restore and update loops, so it holds the last purchase
     * in the list.
     */
    public static PurchaseData currentPurchase;
    /**
     * Also used as the remote config default for the year keys, and replaced by the fetched
     * "current_year" value when a fetch succeeds.
     */
    public static String currentYear = "2024-2025";
    public static String previousYear = "2023-2024";
    /**
     * Deserialised from the "itemMap" shared preference in onCreate. onCreate replaces a null
     * result with an empty map, so it is never null afterwards.
     */
    public static Map<String, List<com.sysalio.pekiyi.models.CurriculumNode>> itemMap = new HashMap<>();
    public static int askReviewCount;
    /**
     * Restore keeps the maximum over all purchases, while onPurchasesUpdated overwrites it with
     * the new purchase's end. onClick compares it against candidate plans.
     */
    public static long subscriptionExpiryMillis;
    public static int pendingOption;
    public static int optionIdOneMonth = 1, optionIdThreeMonths = 2, optionIdSixMonths = 3, optionIdAnnual = 4;

    public static int dialogIdFirst = 5, dialogIdSecond = 6, dialogIdThird = 7, dialogIdFourth = 8;
    public InterstitialAd interstitialAd;
    /**
     * Maps a product id to the formatted price string. It is null until loadPriceMap runs and
     * empty until that asynchronous query answers.
     */
    HashMap priceMap;
    FirebaseHelper dbHelper;
    AlertDialog subscriptionDialog;
    IInAppBillingService billingService;
    /**
     * option0Sku to option4Sku map a dialog list position to a product id.
     * onInfiniteGasButtonClicked fills them, onClick reads them by index, and they are cleared
     * after a purchase launch.
     */
    String currentSubscription = "", option0Sku = "", option1Sku = "", option2Sku = "", option3Sku = "", option4Sku = "";
    /**
     * Decides the dialog title, upgrade or downgrade, and whether only longer plans are offered.
     */
    boolean autoRenew = false;
    /**
     * Holds the product id picked in the dialog. The positive button refuses to continue while it
     * is empty.
     */
    String selectedSku = "";
    static boolean dialogShown = false;
    /**
     * Null until startBillingConnection. isSubscriptionSupported checks for this before any dialog
     * or billing query runs.
     */
    private BillingClient billingClient;

    private static void acceptResult(Boolean given) {
        // The permission result is not acted upon.
        given.booleanValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Logs the request before delegating, so the superclass still dispatches the result as
        // usual.
        FirebaseCrashlytics.getInstance().log("MainActivity: onActivityResult(" + requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Encodes each char as one ISO-8859-1 byte, so the char count passed to update equals the byte
     * count. It returns the 20-byte digest as 40 lowercase hex chars. It throws if the JVM lacks
     * SHA-1 or the charset.
     */
    public static String hashSha1(String password) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {

        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(password.getBytes("iso-8859-1"), 0, password.length());
        byte[] sha1hash = sha1.digest();

        return toHex(sha1hash);
    }

    // Lower-case hex, high nibble first
    private static String toHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        for (byte aByte : bytes) {
            // The byte is sign-extended to int before the shift, so the mask is what keeps only
            // the high nibble. For example, 0xA3 (-93) gives 0xA and is written 'a'; the second
            // pass gives 3, so the pair is "a3".
            int halfbyte = (aByte >>> 4) & 0x0F;
            int two_halfs = 0;
            // two_halfs++ < 1 is true on the first test and false on the second, so the body runs
            // exactly twice per byte: high nibble, then low nibble.
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = aByte & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    private void loadPriceMap() {
        // A fresh map is made on every call, so prices from an earlier query are dropped until the
        // new answer arrives.
        priceMap = new HashMap();
        List<String> skuList = new ArrayList<>();
        // These four ids must match the ids used in launchPurchaseFlow, restorePurchases,
        // onPurchasesUpdated and the option dialog.
        skuList.add("subs_1_month_pekiyi");
        skuList.add("subs_3_months_pekiyi");
        skuList.add("subs_6_months_pekiyi");
        skuList.add("subs_annual_pekiyi");

        List productList = new ArrayList<>();
        for (String skuid : skuList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuid)
                    .setProductType("subs")
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                          List productDetailsList) {
                // The response code is not checked. Any returned details are stored, and a null
                // list leaves the map empty.
                if (productDetailsList != null)
                    for (ProductDetails pd : (List<ProductDetails>) productDetailsList) {
                        // Stores the price of the first pricing phase of the first offer for each
                        // product. The dialog shows that string in parentheses next to the plan.
                        priceMap.put(pd.getProductId(), pd.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());

                    }

            }
        };
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }


    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the browser or Play Store open in its own task rather than on top of this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    void showAlert(String message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);

        builder.setMessage(message).setNeutralButton(getString(R.string.all_ok), null);
        FirebaseCrashlytics.getInstance().log("MainActivity: Showing alert dialog: " + message);
        // The check stops a window from being added for an activity that is already finishing, for
        // example after the update dialog calls finish.
        if (!isFinishing())
            builder.create().show();
    }


    /**
     * Created as a field initializer, because an Activity Result launcher must be registered
     * before the activity reaches the STARTED state.
     */
    private ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), given -> acceptResult(given));

    void showNotificationPermissionDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);

        // The button does not grant anything itself. It only opens the system notification
        // settings page for this app.
        builder.setMessage("Uygulamayı daha etkin kullanabilmek için bildirimlere izin vermeniz önerilir.").setNeutralButton(getString(R.string.all_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                Intent intent = new Intent();
                // From Android O the documented action and package extra are used. Older releases
                // get the literal action string with package and uid extras.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                } else {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                }

                startActivity(intent);

            }
        });
        if (!isFinishing())
            builder.create().show();
    }

    public boolean isSubscriptionSupported() {
        if (billingClient == null) {
            return false;
        }
        // Any non-OK code, including an unsupported feature or a disconnected client, is reported
        // as not supported.
        int responseCode = billingClient.isFeatureSupported("subscriptions").getResponseCode();
        // 0 is BillingResponseCode.OK
        if (responseCode == 0) {
            return true;
        }

        return false;
    }

    public void restorePurchases() {
        // Results arrive asynchronously, and the billing connection must already be set up, which
        // startBillingConnection ensures by calling this from its setup callback.
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                if (list.size() > 0) {

                    for (Purchase purchase : (List<Purchase>) list) {
                        // Unacknowledged purchases are acknowledged here too, so a purchase whose
                        // acknowledgement was interrupted earlier is completed on the next
                        // restore.
                        acknowledgePurchase(purchase);

                        try {
                            currentPurchase = new PurchaseData("subs", purchase.getOriginalJson(), "");
                            // Set even when the purchase later proves expired, so the dialog's
                            // plan choice is based on it either way.
                            currentSubscription = currentPurchase.getSku();
                            long time = purchase.getPurchaseTime();
                            // Roll the expiry forward past the server time while the subscription auto-renews
                            switch (currentPurchase.getSku()) {
                                case "subs_1_month_pekiyi":
                                    // Worked case: a monthly plan bought at time T and
                                    // auto-renewing, with the server time at T plus 2.5 months.
                                    // The loop moves T+1 and T+2 months forward and stops at T+3
                                    // months, which becomes the expiry. Without auto-renew only
                                    // T+1 month is checked.
                                    time = DateFormatter.addOneMonth(time);
                                    if (currentPurchase.isAutoRenewing()) {
                                        while (time <= FirebaseHelper.serverTime)
                                            time = DateFormatter.addOneMonth(time);
                                    }

                                    break;
                                case "subs_3_months_pekiyi":
                                    time = DateFormatter.addThreeMonths(time);
                                    if (currentPurchase.isAutoRenewing()) {
                                        while (time <= FirebaseHelper.serverTime)
                                            time = DateFormatter.addThreeMonths(time);
                                    }

                                    break;
                                case "subs_6_months_pekiyi":
                                    time = DateFormatter.addSixMonths(time);
                                    if (currentPurchase.isAutoRenewing()) {
                                        while (time <= FirebaseHelper.serverTime)
                                            time = DateFormatter.addSixMonths(time);
                                    }

                                    break;
                                case "subs_annual_pekiyi":
                                    time = DateFormatter.addOneYear(time);
                                    if (currentPurchase.isAutoRenewing()) {
                                        while (time <= FirebaseHelper.serverTime)
                                            time = DateFormatter.addOneYear(time);
                                    }
                                    break;
                            }
                            // An unknown product id leaves time at the raw purchase time, so such
                            // a purchase counts only if it was bought after the server time.
                            if (time > FirebaseHelper.serverTime) {
                                hasSubscription = true;
                                // Taking the maximum keeps the latest expiry when several
                                // subscriptions are returned.
                                subscriptionExpiryMillis = Math.max(subscriptionExpiryMillis, time);
                                autoRenew = currentPurchase.isAutoRenewing();
                            }
                            FirebaseCrashlytics.getInstance().log("MainActivity: User " + (hasSubscription ? "HAS" : "DOES NOT HAVE") + "  subscription.");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), purchasesResponseListener);

    }

    public void showError(String message) {
        FirebaseCrashlytics.getInstance().log("MainActivity: Error: " + message);
        // Every error alert is prefixed with the common error text, then shown through showAlert's
        // finishing guard.
        showAlert(getString(R.string.common_error) + message);
    }


    void acknowledgePurchase(final Purchase purchase) {
        // Only a purchased state is acknowledged. Pending purchases are left for a later update or
        // restore.
        Log.w("MainActivity", "handlePurchase " + purchase.getPurchaseState());
        // 1 is Purchase.PurchaseState.PURCHASED
        if (purchase.getPurchaseState() == 1) {
            // Skipping already-acknowledged purchases means restore does not repeat the toast or
            // the database save for old purchases.
            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == 0) {
                            Toast.makeText(MainActivity.this, getString(R.string.purchase_complete), Toast.LENGTH_SHORT).show();
                            try {
                                PurchaseData fromJson = new PurchaseData("subs", purchase.getOriginalJson(), purchase.getSignature());
                                // Requires a signed-in Firebase user. The saved data includes the
                                // purchase signature, unlike the copy built in restorePurchases.
                                dbHelper.acknowledgeSubscription(FirebaseAuth.getInstance().getCurrentUser().getUid(), fromJson);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    public void startBillingConnection() {
        // This activity is the purchases listener, so every purchase result arrives in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Runs on any setup result, not only OK. Both queries go to the client whatever
                // state it ended in.
                restorePurchases();
                loadPriceMap();
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        };
        billingClient.startConnection(billingClientStateListener);

    }

    public void loadInterstitialAd() {
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The loaded ad is kept in the field. A failed load sets the same field to
                        // null, so a non-null value always means an ad is ready.
                        MainActivity.this.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        interstitialAd = null;

                    }
                });


    }

    /**
     * All four products are queried again, so the offer token comes from fresh details. A sku
     * outside the list simply never matches, and no flow starts.
     */
    public void launchPurchaseFlow(final String sku) {
        List<String> skuList = new ArrayList<>();
        skuList.add("subs_1_month_pekiyi");
        skuList.add("subs_3_months_pekiyi");
        skuList.add("subs_6_months_pekiyi");
        skuList.add("subs_annual_pekiyi");


        List productList = new ArrayList<>();
        for (String skuid : skuList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuid)
                    .setProductType("subs")
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                          List productDetailsList) {
                for (ProductDetails pd : (List<ProductDetails>) productDetailsList) {
                    if (pd.getProductId().equals(sku)) {
                        // Always uses the first offer's token, the same offer whose price
                        // loadPriceMap shows.
                        String offerToken = pd.getSubscriptionOfferDetails().get(0).getOfferToken();
                        BillingFlowParams.ProductDetailsParams productDetailsParamsList =
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(pd)
                                        .setOfferToken(offerToken)
                                        .build();
                        List productDetailsParamsListList = new ArrayList<>();
                        productDetailsParamsListList.add(productDetailsParamsList);
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsListList)
                                .build();
                        // Must run on the activity because Play shows its purchase screen on top
                        // of it. The result of the flow itself arrives later in
                        // onPurchasesUpdated.
                        BillingResult billingResult1 = billingClient.launchBillingFlow(MainActivity.this, billingFlowParams);
                    }
                }
            }
        };
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);


    }

    @Override
    public void showDialog(String storeUrl, String message, boolean showLater) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        // Because the dialog is not cancelable, back presses and outside touches do not close it,
        // and the choice goes through the buttons.
        builder.setTitle(R.string.force_update_title)
                .setCancelable(false)
                .setMessage(message)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                        if (showLater) {
                            dialogInterface.dismiss();
                        } else
                            finish();
                    }
                })
                .setPositiveButton(R.string.update_title, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store page and finishes even when an update is optional.
                        openUrl(storeUrl);
                        finish();
                    }

                })
                .setNegativeButton(showLater ? R.string.Txt_Exit : R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (showLater) {
                            dialog.dismiss();
                        } else
                            finish();

                    }

                })
                .create();
        Dialog dialog = builder.create();
        if (!isFinishing())
            dialog.show();
    }

    // Called by the billing library when purchases are updated
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // The billing library may send a null list, for example when the user cancels, so this
        // returns before reading the size.
        if (null == purchases) {
            Log.w("MainActivity", "onPurchasesUpdated: list==null");
            return;
        }
        Log.w("MainActivity", "onPurchasesUpdated: " + purchases.size());
        int responseCode = billingResult.getResponseCode();
        // Only an OK response grants access. Cancellations and errors pass through without effect.
        if (responseCode == 0) {
            // purchase was successful, give user access to product
            for (Purchase purchase : (List<Purchase>) purchases) {

                acknowledgePurchase(purchase);
                try {
                    currentPurchase = new PurchaseData("subs", purchase.getOriginalJson(), purchase.getSignature());
                    FirebaseCrashlytics.getInstance().log("MainActivity: Purchase successful.");
                    switch (currentPurchase.getSku()) {
                        case "subs_1_month_pekiyi":
                            // Expiry is one period after the purchase time and replaces any
                            // earlier value instead of taking a maximum, as restore does.
                            subscriptionExpiryMillis = DateFormatter.addOneMonth(purchase.getPurchaseTime());
                            break;
                        case "subs_3_months_pekiyi":
                            subscriptionExpiryMillis = DateFormatter.addThreeMonths(purchase.getPurchaseTime());
                            break;
                        case "subs_6_months_pekiyi":
                            subscriptionExpiryMillis = DateFormatter.addSixMonths(purchase.getPurchaseTime());
                            break;
                        case "subs_annual_pekiyi":
                            subscriptionExpiryMillis = DateFormatter.addOneYear(purchase.getPurchaseTime());
                            break;
                    }
                    // The alert is shown before the flags change, so what the user sees does not
                    // depend on the save below.
                    showAlert(getString(R.string.purchase_has_been_completed));
                    hasSubscription = true;
                    currentSubscription = currentPurchase.getSku();
                    autoRenew = currentPurchase.isAutoRenewing();
                    // Requires a signed-in user. onClick blocks the purchase flow when no user is
                    // signed in.
                    dbHelper.saveSubscription(FirebaseAuth.getInstance().getCurrentUser().getUid(), currentPurchase
                    );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        FirebaseCrashlytics.getInstance().log("MainActivity: dialog id: " + which);

        if (which == DialogInterface.BUTTON_NEGATIVE) {
            FirebaseCrashlytics.getInstance().log("MainActivity: Cancel button clicked in subscription dialog: " + which);
            // With an active subscription, the cancel button opens the Play subscriptions page for
            // the current product instead of just closing.
            if (hasSubscription && !TextUtils.isEmpty(currentSubscription))
                openUrl("https://play.google.com/store/account/subscriptions?sku=" + currentSubscription + "&package=com.sysalio.pekiyi");
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            FirebaseCrashlytics.getInstance().log("MainActivity: mSelectedSubscriptionPeriod: " + selectedSku);

            if (TextUtils.isEmpty(selectedSku)) {
                showError(getString(R.string.must_select_option));
                return;
            }
            // Rejects a plan that would end before the current expiry. Worked case: with the
            // expiry at server time plus 5 months, the 3-month plan is refused because it ends at
            // plus 3, while the 6-month plan is allowed because it ends at plus 6.
            if ((selectedSku.equals("subs_1_month_pekiyi") && subscriptionExpiryMillis > DateFormatter.addOneMonth(FirebaseHelper.serverTime)) || (selectedSku.equals("subs_3_months_pekiyi") && subscriptionExpiryMillis > DateFormatter.addThreeMonths(FirebaseHelper.serverTime)) || (selectedSku.equals("subs_6_months_pekiyi") && subscriptionExpiryMillis > DateFormatter.addSixMonths(FirebaseHelper.serverTime)) || (selectedSku.equals("subs_annual_pekiyi") && subscriptionExpiryMillis > DateFormatter.addOneYear(FirebaseHelper.serverTime))) {
                showError(getString(R.string.cant_buy_cheaper_subscription) + "\n" + DateFormatter.formatDate(MainActivity.this, subscriptionExpiryMillis));
                return;
            }
            // A signed-in user is required because the purchase is saved and acknowledged under
            // the Firebase uid.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                showError(getString(R.string.if_you_login_you_can_get_infinite_gas_for_free_and_thanks_for_support));
                return;
            }

            try {
                hashSha1(FirebaseAuth.getInstance().getCurrentUser().getUid() + "_" + selectedSku);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The sku is captured as a final parameter, so clearing selectedSku below does not
            // affect the asynchronous query.
            launchPurchaseFlow(selectedSku);
            if (!TextUtils.isEmpty(currentSubscription) && !currentSubscription.equals(selectedSku)) {
                ArrayList<String> mySubs = new ArrayList<>();
                mySubs.add(currentSubscription);
            }


            FirebaseCrashlytics.getInstance().log("MainActivity: Launching purchase flow for gas subscription.");
            // Clearing forces a new pick before the next positive press, and stops an old list
            // position from mapping to a stale product.
            selectedSku = "";
            option0Sku = "";
            option1Sku = "";
            option2Sku = "";
            option3Sku = "";
            option4Sku = "";
        } else if (which == 0) {
            selectedSku = option0Sku;
        } else if (which == 1) {
            selectedSku = option1Sku;
        } else if (which == 2) {
            selectedSku = option2Sku;
        } else if (which == 3) {
            selectedSku = option3Sku;
        } else if (which == 4) {
            selectedSku = option4Sku;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i("MainActivity", "onCreate");
        // FirebaseApp is set up before Crashlytics, Remote Config or Auth are used below.
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(getApplicationContext());
        MobileAds.initialize(this);

        // Ad loading starts early so an interstitial may be ready by the time one is needed.
        loadInterstitialAd();
        setContentView(R.layout.content_main_activity);

        // Figure out what fragment to show initially
        int icerik = getIntent().getIntExtra("fragment", 0);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();


        FirebaseCrashlytics.getInstance().log("icerik:" + icerik);
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        dbHelper = new FirebaseHelper();


        dbHelper.loadPriceMap();
        final SharedPreferences mFileSharedPref = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        String itemMapJson = mFileSharedPref.getString("itemMap", "");
        Log.i("MainActivity", "itemMap: " + itemMapJson);
        Gson jsonConverter = new Gson();
        Type itemMapType = new TypeToken<HashMap<String, List<com.sysalio.pekiyi.models.CurriculumNode>>>() {
        }.getType();
        try {
            itemMap = jsonConverter.fromJson(itemMapJson, itemMapType);
        } catch (JsonSyntaxException exception) {
            FirebaseCrashlytics.getInstance().log("itemMapString:" + itemMapJson);
            FirebaseCrashlytics.getInstance().recordException(exception);
            // Corrupt JSON is cleared, so the same failure is not recorded again on every launch.
            SharedPreferences.Editor editor = mFileSharedPref.edit();
            editor.putString("itemMap", "").apply();
        }
        Log.i("MainActivity", "itemMap: " + (itemMap != null ? itemMap.size() : "null"));
        if (itemMap == null) itemMap = new HashMap<>();
        // These defaults apply until a fetch succeeds, and after a failed fetch when nothing is
        // cached.
        Map<String, Object> firebaseDefaultMap = new HashMap<>();

        firebaseDefaultMap.put("force_update_required", false);
        firebaseDefaultMap.put("subscriptions_enabled", false);
        firebaseDefaultMap.put("force_update_current_version", "2.8.1");

        firebaseDefaultMap.put("update_later_by_version", true);


        firebaseDefaultMap.put("next_version", "2.8.1");
        firebaseDefaultMap.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.sysalio.pekiyi");
        firebaseDefaultMap.put("avaliable_years", currentYear);
        firebaseDefaultMap.put("current_year", currentYear);
        firebaseDefaultMap.put("previous_year", previousYear);
        remoteConfig.setDefaultsAsync(firebaseDefaultMap);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {

                            FirebaseCrashlytics.getInstance().log("remote config is fetched.");
                            currentYear = remoteConfig.getString("current_year");

                            Log.w("MainActivity", "CURRENT_YEAR: " + currentYear);

                        } else {
                            FirebaseCrashlytics.getInstance().log("remote config is fetched failed.");
                        }
                        // The update check runs whether or not the fetch succeeded, so it sees
                        // either the fetched values or the defaults.
                        ForceUpdateChecker.with(MainActivity.this).setOnUpdateNeededListener(MainActivity.this).check();
                    }
                });
        // The sign-in fragment receives the "fragment" extra, 0 when absent, together with the
        // launch intent.
        ft.add(R.id.frame_content_main, new GoogleSignInFragment(icerik, getIntent()), "Frag_Top_tag");
        // Allowing state loss keeps the commit from throwing if state was already saved while the
        // activity was starting.
        ft.commitAllowingStateLoss();


        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            if (null != deepLink) {
                                // getBooleanQueryParameter is false when the parameter is missing
                                // or equals "false" or "0". It works as a presence test before the
                                // value is read.
                                if (deepLink.getBooleanQueryParameter("invitedby", false)) {
                                    String referrerUid = deepLink.getQueryParameter("invitedby");
                                    FirebaseCrashlytics.getInstance().log("PendingDynamicLinkDatareferrerUid: " + referrerUid);
                                    MainActivity.referrerUid = referrerUid;
                                }
                                if (deepLink.getBooleanQueryParameter("invitedbyParent", false)) {
                                    String referrerParentUid = deepLink.getQueryParameter("invitedbyParent");
                                    FirebaseCrashlytics.getInstance().log("PendingDynamicLinkDatareferrerParent2: " + referrerParentUid);
                                    MainActivity.referrerParentUid = referrerParentUid;
                                }
                            }
                        }


                    }
                });

        // A permission that is denied without a rationale is asked for directly on Android 13
        // (TIRAMISU) and up. Older releases get the dialog pointing to the settings page.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else showNotificationPermissionDialog();

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when the connection callback has stored a service.
        if (billingService != null)
            unbindService(billingServiceConnection);
    }

    ServiceConnection billingServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into the billing service interface. A disconnect sets it back
            // to null, which the onDestroy check relies on.
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    public void onInfiniteGasButtonClicked(View v) {
        // This check also covers the case where billing was never started, because it fails while
        // billingClient is null.
        if (!isSubscriptionSupported()) {
            showError(getString(R.string.no_subscription));
            return;
        }
        CharSequence[] options = null;

        boolean willShow = true;
        // An auto-renewing subscriber is offered only longer plans than the current one, and
        // annual subscribers get an alert and no dialog. Users without a subscription, or whose
        // subscription does not renew, see all four plans.
        if (hasSubscription && autoRenew) {

            if (currentSubscription.equals("subs_1_month_pekiyi")) {
                // Each label is the plan text, then the price in parentheses once loadPriceMap has
                // answered, then a further string resource.
                options = new CharSequence[]{getString(R.string.pekiyi_option_2) + (priceMap.get("subs_3_months_pekiyi") != null ? (" (" + priceMap.get("subs_3_months_pekiyi") + ") ") : (" ")) + getString(2131952262), getString(R.string.pekiyi_option_3) + (priceMap.get("subs_6_months_pekiyi") != null ? (" (" + priceMap.get("subs_6_months_pekiyi") + ") ") : (" ")) + getString(2131952233), getString(R.string.pekiyi_option_4) + (priceMap.get("subs_annual_pekiyi") != null ? (" (" + priceMap.get("subs_annual_pekiyi") + ") ") : ("")) + getString(2131951655)};
                option0Sku = "subs_3_months_pekiyi";
                option1Sku = "subs_6_months_pekiyi";
                option2Sku = "subs_annual_pekiyi";

            } else if (currentSubscription.equals("subs_3_months_pekiyi")) {
                options = new CharSequence[]{getString(R.string.pekiyi_option_3) + (priceMap.get("subs_6_months_pekiyi") != null ? (" (" + priceMap.get("subs_6_months_pekiyi") + ") ") : (" ")) + getString(2131952233), getString(R.string.pekiyi_option_4) + (priceMap.get("subs_annual_pekiyi") != null ? (" (" + priceMap.get("subs_annual_pekiyi") + ") ") : (" ")) + getString(2131951655)};
                option0Sku = "subs_6_months_pekiyi";
                option1Sku = "subs_annual_pekiyi";

            } else if (currentSubscription.equals("subs_6_months_pekiyi")) {
                options = new CharSequence[]{getString(R.string.pekiyi_option_4) + (priceMap.get("subs_annual_pekiyi") != null ? (" (" + priceMap.get("subs_annual_pekiyi") + ") ") : (" ")) + getString(2131951655)};
                option0Sku = "subs_annual_pekiyi";

            } else if (currentSubscription.equals("subs_annual_pekiyi")) {
                showAlert(getString(R.string.cant_buy_cheaper_subscription) + ": " + getString(R.string.pekiyi_option_4));
                willShow = false;
            }
        } else {

            options = new CharSequence[]{getString(R.string.pekiyi_option_1) + (priceMap.get("subs_1_month_pekiyi") != null ? (" (" + priceMap.get("subs_1_month_pekiyi") + " ) ") : (" ")) + getString(2131952014), getString(R.string.pekiyi_option_2) + (priceMap.get("subs_3_months_pekiyi") != null ? (" (" + priceMap.get("subs_3_months_pekiyi") + ") ") : (" ")) + getString(2131952262), getString(R.string.pekiyi_option_3) + (priceMap.get("subs_6_months_pekiyi") != null ? (" (" + priceMap.get("subs_6_months_pekiyi") + ") ") : (" ")) + getString(2131952233), getString(R.string.pekiyi_option_4) + (priceMap.get("subs_annual_pekiyi") != null ? (" (" + priceMap.get("subs_annual_pekiyi") + ") ") : (" ")) + getString(2131951655)};
            option0Sku = "subs_1_month_pekiyi";
            option1Sku = "subs_3_months_pekiyi";
            option2Sku = "subs_6_months_pekiyi";
            option3Sku = "subs_annual_pekiyi";
        }
        if (willShow) {

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this, R.style.AlertDialogTheme);
            // Passing -1 preselects nothing. Item taps and both buttons go to this activity's
            // onClick.
            builder.setTitle(hasSubscription ? (autoRenew ? R.string.upgrade_plan : R.string.downgrade_plan) : R.string.first_use_infinite_gas).setSingleChoiceItems(options, -1, MainActivity.this).setPositiveButton(R.string.sure, MainActivity.this).setNegativeButton(hasSubscription ? R.string.go_to_cancel_subscription : R.string.cancel, MainActivity.this);

            // Any dialog already open is dismissed before it is replaced, so at most one
            // subscription dialog is on screen.
            if (subscriptionDialog == null)
                subscriptionDialog = builder.create();
            else {
                subscriptionDialog.dismiss();
                subscriptionDialog = builder.create();
            }
            subscriptionDialog.show();
        }
    }

    @Override
    public void onPause() {
        // These lifecycle overrides only defer to the superclass.
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
