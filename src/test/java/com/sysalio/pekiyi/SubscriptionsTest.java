/*
 * Exercises MainActivity's subscription, trial, update and invite flows under Robolectric through
 * the menus and AlertDialogs a user would reach. Helpers build a signed-in home screen, click menu
 * items, read the latest dialog's message and press its buttons, each followed by a one-second
 * idle so posted and delayed work has run before asserting. Purchases are built from JSON and
 * reach the activity either through onPurchasesUpdated or, before start, through
 * BillingClient.givePurchaseForTest. MainActivity keeps subscription state in static fields, so
 * setUp sets them to "no subscription" before each test; tearDown stops Koin and resets the
 * database after it.
 */
package com.sysalio.pekiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import answerkey2.SharedExamsFragment;
import app.media.DateFormatter;
import app.media.PurchaseData;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {
  /**
   * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;

  @Before
  public void setUp() {
    MainActivity.hasSubscription = false;
    MainActivity.currentPurchase = null;
    MainActivity.subscriptionExpiryMillis = 0;
  }

  @After
  public void tearDown() {
    GlobalContext.INSTANCE.stopKoin();
    FirebaseDatabase.reset();
  }

  /**
   * Advancing the main looper by one second runs everything due in that second; every action in
   * these tests ends with it.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private static MainActivity home() {
    MainActivity activity = AppRunner.start();
    AppRunner.signIn(activity, "u1", "veli@example.com", "Ayşe Veli");
    idle();
    return activity;
  }

  private static void menu(MainActivity activity, int id) {
    shadowOf(activity).clickMenuItem(id);
    idle();
  }

  /**
   * The dialog shown most recently. The cast assumes an androidx AlertDialog, and assertSame
   * checks rely on it being the same object while no new dialog is shown.
   */
  private static AlertDialog dialog() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /**
   * Works only for dialogs that show a message, since it reads the android.R.id.message view.
   */
  private static String message(Dialog d) {
    return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
  }

  private static void press(AlertDialog d, int button) {
    d.getButton(button).performClick();
    idle();
  }

  private static String str(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  /**
   * Builds a purchased (purchaseState 0), unacknowledged purchase with a fixed order id and token.
   * Purchases therefore differ only in product, purchaseTime in milliseconds and autoRenewing. The
   * Purchase constructor parses the JSON, hence throws Exception.
   */
  private static Purchase purchase(String sku, long time, boolean renewing) throws Exception {
    return new Purchase(new JSONObject().put("orderId", "GPA.1").put("productId", sku).put("purchaseTime", time)
        .put("purchaseState", 0).put("purchaseToken", "tok").put("autoRenewing", renewing).put("acknowledged", false)
        .toString(), "sig");
  }

  @Test
  public void trialInfoFromTheMenuLeadsToTheOptionsAndACancelledPurchase() {
    MainActivity activity = home();
    menu(activity, R.id.freeuntil);
    AlertDialog info = dialog();
    assertTrue(message(info).startsWith(str(R.string.your_trial)));
    // The trial end date shown must equal the freeuntil value stored for the parent at sign-in,
    // formatted by DateFormatter.
    assertTrue(message(info).contains(DateFormatter.formatDate((Long) AppRunner.read("parents/u1/freeuntil"))));
    press(info, AlertDialog.BUTTON_POSITIVE);
    AlertDialog options = dialog();
    ListView list = options.getListView();
    assertEquals(4, list.getAdapter().getCount());
    // The list has four plans, the first priced at 24,99 and the last at 199,99.
    assertTrue(list.getAdapter().getItem(0).toString().contains("₺24,99"));
    assertTrue(list.getAdapter().getItem(3).toString().contains("₺199,99"));
    shadowOf(list).performItemClick(1);
    press(options, AlertDialog.BUTTON_POSITIVE);
    // After choosing the second plan and confirming, no new dialog appears, no subscription is set
    // and nothing is stored under subs-parent/u1.
    assertSame(options, dialog());
    assertFalse(MainActivity.hasSubscription);
    assertNull(AppRunner.read("subs-parent/u1"));
  }

  @Test
  public void subscriptionDialogChecks() throws Exception {
    MainActivity activity = AppRunner.start();
    // The handler is given a null view and works without it. Before sign-in it shows common_error
    // and no_subscription joined with no separator.
    activity.onInfiniteGasButtonClicked(null);
    assertEquals(str(R.string.common_error) + str(R.string.no_subscription), message(dialog()));
    AppRunner.signIn(activity, "u1", "veli@example.com", "Ayşe Veli");
    idle();
    activity.onInfiniteGasButtonClicked(null);
    // Confirming with no plan chosen gives must_select_option instead of a purchase.
    press(dialog(), AlertDialog.BUTTON_POSITIVE);
    assertEquals(str(R.string.common_error) + str(R.string.must_select_option), message(dialog()));
    // a plan ending before the current one (6 months, not renewing) is refused
    activity.onPurchasesUpdated(result(0), Collections.singletonList(purchase("subs_6_months_pekiyi", System.currentTimeMillis(), false)));
    idle();
    activity.onInfiniteGasButtonClicked(null);
    AlertDialog options = dialog();
    assertEquals(4, options.getListView().getAdapter().getCount());
    shadowOf(options.getListView()).performItemClick(0);
    press(options, AlertDialog.BUTTON_POSITIVE);
    // Only the part up to the line break is checked; the text after it is left open.
    assertTrue(message(dialog()).startsWith(str(R.string.common_error) + str(R.string.cant_buy_cheaper_subscription) + "\n"));
    FirebaseAuth.getInstance().signOut();
    activity.onInfiniteGasButtonClicked(null);
    options = dialog();
    shadowOf(options.getListView()).performItemClick(3);
    press(options, AlertDialog.BUTTON_POSITIVE);
    // With no signed-in user, choosing the fourth plan gives a message to log in instead of
    // starting a purchase.
    assertEquals(str(R.string.common_error) + str(R.string.if_you_login_you_can_get_infinite_gas_for_free_and_thanks_for_support), message(dialog()));
  }

  @Test
  public void renewingPlansOfferOnlyLongerOnes() throws Exception {
    MainActivity activity = home();
    activity.onPurchasesUpdated(result(0), Collections.singletonList(purchase("subs_3_months_pekiyi", System.currentTimeMillis(), true)));
    idle();
    activity.onInfiniteGasButtonClicked(null);
    // With a renewing 3-month plan, only 2 of the 4 plans stay on offer, the ones longer than it.
    assertEquals(2, dialog().getListView().getAdapter().getCount());
    activity.onPurchasesUpdated(result(0), Collections.singletonList(purchase("subs_annual_pekiyi", System.currentTimeMillis(), true)));
    idle();
    activity.onInfiniteGasButtonClicked(null);
    // With a renewing annual plan nothing is longer, so a plain message naming pekiyi_option_4
    // after ": " takes the place of the list.
    assertEquals(str(R.string.cant_buy_cheaper_subscription) + ": " + str(R.string.pekiyi_option_4), message(dialog()));
  }

  @Test
  public void boughtPlanIsSavedAndAcknowledged() throws Exception {
    MainActivity activity = home();
    long time = System.currentTimeMillis();
    // Response code 0 is the billing library's OK code.
    activity.onPurchasesUpdated(result(0), Collections.singletonList(purchase("subs_1_month_pekiyi", time, true)));
    idle();
    assertTrue(MainActivity.hasSubscription);
    // A purchase made now expires one plan length after its purchase time.
    assertEquals(DateFormatter.addOneMonth(time), MainActivity.subscriptionExpiryMillis);
    // The purchase is stored under subs-parent/u1 keyed by product id and marked acknowledged.
    assertEquals("subs_1_month_pekiyi", AppRunner.read("subs-parent/u1/subs_1_month_pekiyi/productId"));
    assertEquals(Boolean.TRUE, AppRunner.read("subs-parent/u1/subs_1_month_pekiyi/isAcknowledged"));
  }

  @Test
  public void ownedPlanIsRestoredAtStartAndShownInTheMenu() throws Exception {
    long time = System.currentTimeMillis() - 100 * DAY;
    // Handed to the billing client before start, so the restore at start, not onPurchasesUpdated,
    // finds it.
    BillingClient.givePurchaseForTest(purchase("subs_3_months_pekiyi", time, true));
    MainActivity activity = home();
    assertTrue(MainActivity.hasSubscription);
    // One 3-month step from a purchase 100 days ago ends about 90 days after it, which has already
    // passed. Because the plan renews, a second step is added, ending about 180 days after
    // purchase.
    assertEquals(DateFormatter.addThreeMonths(DateFormatter.addThreeMonths(time)), MainActivity.subscriptionExpiryMillis);
    assertEquals(Boolean.TRUE, AppRunner.read("subs-parent/u1/subs_3_months_pekiyi/isAcknowledged"));
    menu(activity, R.id.freeuntil);
    AlertDialog info = dialog();
    // The trial dialog now marks the plan active and shows its expiry date.
    assertTrue(message(info).contains("(" + str(R.string.active) + ")"));
    assertTrue(message(info).contains(DateFormatter.formatDate(MainActivity.subscriptionExpiryMillis)));
  }

  @Test
  public void expiredPlanThatDoesNotRenewIsNoSubscription() throws Exception {
    // A 1-month plan bought 40 days ago ended about 10 days ago and does not renew, so it is not
    // rolled forward and gives no subscription.
    BillingClient.givePurchaseForTest(purchase("subs_1_month_pekiyi", System.currentTimeMillis() - 40 * DAY, false));
    home();
    assertFalse(MainActivity.hasSubscription);
  }

  @Test
  public void expiryIsThePlanLengthRolledPastServerTimeWhileRenewing() throws Exception {
    long time = 1_600_000_000_000L;
    // The server time sits 400 days after the fixed purchase time, so renewing plans must roll
    // forward several times.
    FirebaseHelper.serverTime = time + 400 * DAY;
    String[] skus = {"subs_1_month_pekiyi", "subs_3_months_pekiyi", "subs_6_months_pekiyi", "subs_annual_pekiyi"};
    int[] months = {1, 3, 6, 12};
    for (int i = 0; i < skus.length; i++) {
      java.util.Calendar c = java.util.Calendar.getInstance();
      c.setTimeInMillis(time);
      c.add(java.util.Calendar.MONTH, months[i]);
      // Without renewal, the expiry is the purchase time plus one plan length, added with Calendar
      // months.
      assertEquals(skus[i], c.getTimeInMillis(), data(skus[i], time, false).getExpiry());
      while (c.getTimeInMillis() <= FirebaseHelper.serverTime) c.add(java.util.Calendar.MONTH, months[i]);
      assertEquals(skus[i], c.getTimeInMillis(), data(skus[i], time, true).getExpiry());
    }
  }

  @Test
  public void expiredTrialSaysSo() {
    MainActivity activity = home();
    // The trial end moves to a day before server time; the idle lets the app take up the change
    // before the menu is opened.
    FirebaseDatabase.getInstance().getReference().child("parents/u1/freeuntil").setValue(FirebaseHelper.serverTime - DAY);
    idle();
    menu(activity, R.id.freeuntil);
    assertTrue(message(dialog()).startsWith(str(R.string.your_trial_period_has_expired)));
  }

  @Test
  public void requiredUpdateOpensTheStore() {
    // Sets the installed versionName before start, which is when the update check runs.
    version("2.8.0");
    FirebaseRemoteConfig.setRemoteValueForTest("force_update_required", "true");
    MainActivity activity = AppRunner.start();
    AlertDialog update = dialog();
    // The negative button is labelled Txt_Exit while the update is required.
    assertEquals(str(R.string.Txt_Exit), update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    press(update, AlertDialog.BUTTON_POSITIVE);
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=com.sysalio.pekiyi", store.getDataString());
    // Pressing the positive button opens the app's store page with ACTION_VIEW and finishes the
    // activity.
    assertTrue(activity.isFinishing());
  }

  @Test
  public void updateDialogFollowsTheVersionAndTheLaterFlag() {
    version("2.8.1");
    FirebaseRemoteConfig.setRemoteValueForTest("force_update_required", "true");
    AppRunner.start();
    // At 2.8.1 the required flag alone shows no dialog, while 2.8.0 in the previous test shows
    // one.
    assertNull(ShadowDialog.getLatestDialog());
    FirebaseRemoteConfig.setRemoteValueForTest("force_update_current_version", "2.10.0");
    FirebaseRemoteConfig.setRemoteValueForTest("update_later_by_version", "false");
    // The dialog shows for a current version of 2.10.0 against an installed 2.8.1, although
    // "2.10.0" sorts before "2.8.1" as plain text.
    MainActivity activity = AppRunner.start();
    press(dialog(), AlertDialog.BUTTON_NEGATIVE);
    // With update_later_by_version false, the negative button finishes the activity.
    assertTrue(activity.isFinishing());
    FirebaseRemoteConfig.setRemoteValueForTest("update_later_by_version", "true");
    activity = AppRunner.start();
    AlertDialog update = dialog();
    press(update, AlertDialog.BUTTON_NEGATIVE);
    // With update_later_by_version true, the negative button only closes the dialog and the
    // activity keeps running.
    assertFalse(update.isShowing());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void inviteSharesALinkWithTheParentsUid() {
    MainActivity activity = home();
    menu(activity, R.id.share);
    press(dialog(), AlertDialog.BUTTON_POSITIVE);
    Intent send = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    String text = send.getStringExtra(Intent.EXTRA_TEXT);
    android.net.Uri link = android.net.Uri.parse(text.substring(text.indexOf("https://")));
    assertEquals("example.app.goo.gl", link.getHost());
    // The deep link carries the parent's uid as the invitedbyParent parameter.
    assertEquals("https://app.schoolapp.example/?invitedbyParent=u1", link.getQueryParameter("link"));
    FirebaseAuth.getInstance().signOut();
    menu(activity, R.id.share);
    // Signed out, the share item shows not_authenticated instead of the invite dialog.
    assertEquals(str(R.string.not_authenticated), message(dialog()));
  }

  @Test
  public void listAdsAreAskedOnlyAfterTheTrialAndBringNoRows() throws Exception {
    FirebaseRemoteConfig.setRemoteValueForTest("subscriptions_enabled", "true");
    FirebaseDatabase.getInstance().getReference().child("parents/u1/uid").setValue("u1");
    Map<String, Object> student = new HashMap<>();
    student.put("key", "s1");
    student.put("schoolkey", "sch1");
    student.put("classkey", "c1");
    // Seeding one student with a school and class before sign-in gives the home list a first card
    // to open.
    FirebaseDatabase.getInstance().getReference().child("parents/u1/students/s1").setValue(student);
    MainActivity activity = home();
    FirebaseDatabase.getInstance().getReference().child("parents/u1/freeuntil").setValue(FirebaseHelper.serverTime + DAY);
    idle();
    // While the trial runs, opening the homework list creates no adLoader.
    assertNull(field(homework(activity), "adLoader"));
    // Returns to the home list so the card can be clicked again and a new list fragment is built
    // after the trial change.
    activity.getSupportFragmentManager().popBackStackImmediate();
    FirebaseDatabase.getInstance().getReference().child("parents/u1/freeuntil").setValue(FirebaseHelper.serverTime - DAY);
    idle();
    SharedExamsFragment list = homework(activity);
    assertTrue(field(list, "adLoader") != null);
    // Once the trial has ended an adLoader exists, but none of the list rows is a NativeAd.
    for (Object row : (List<?>) field(list, "items")) assertFalse(row instanceof NativeAd);
  }

  private static SharedExamsFragment homework(MainActivity activity) {
    RecyclerView cards = activity.findViewById(R.id.listRecycler);
    // The first row must be laid out: findViewHolderForAdapterPosition returns null otherwise, and
    // this line then throws.
    cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardHomework).performClick();
    idle();
    return (SharedExamsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.placeholder);
  }

  private static Object field(Object o, String name) throws Exception {
    // getDeclaredField sees only fields declared on the object's own class, not inherited ones,
    // and throws NoSuchFieldException if the name is not found.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  private static void version(String name) {
    // Changes the PackageInfo kept by Robolectric's package manager, so the app reads this
    // versionName when it starts.
    PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
    info.versionName = name;
  }

  private static PurchaseData data(String sku, long time, boolean renewing) throws Exception {
    // Wraps a purchase's JSON as a "subs" PurchaseData so getExpiry can be checked without the
    // activity.
    return new PurchaseData("subs", purchase(sku, time, renewing).getOriginalJson(), "");
  }

  private static BillingResult result(int code) throws Exception {
    // Reflection reaches a non-public constructor that takes the response code.
    Constructor<BillingResult> c = BillingResult.class.getDeclaredConstructor(int.class);
    c.setAccessible(true);
    return c.newInstance(code);
  }
}
