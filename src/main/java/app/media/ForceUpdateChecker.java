/*
 * Reads the force-update keys from Firebase Remote Config, compares the installed versionName with
 * the latest version one dotted part at a time, and calls the listener only when the installed one
 * is lower. with and setOnUpdateNeededListener build the checker, and check must come after the
 * listener is set.
 */
package app.media;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Compares the installed version with the Remote Config keys MainActivity sets and asks the
 * listener to show the update dialog when the app is older than force_update_current_version.
 * Postponing is offered when update_later_by_version is set.
 */
public class ForceUpdateChecker {

    public interface OnUpdateNeededListener {
        void showDialog(String storeUrl, String message, boolean showLater);
    }

    private final Context context;
    private OnUpdateNeededListener listener;

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker setOnUpdateNeededListener(OnUpdateNeededListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Returns before any version work when no listener is set or the flag is false, which
        // getBoolean also reports for a key that was never set.
        if (listener == null || !remoteConfig.getBoolean("force_update_required")) return;
        String latest = remoteConfig.getString("force_update_current_version");
        String app = appVersion();
        if (compare(app, latest) >= 0) return;
        boolean showLater = remoteConfig.getBoolean("update_later_by_version");
        listener.showDialog(remoteConfig.getString("force_update_store_url"),
                "Uygulamanın yeni sürümü (" + latest + ") yayında.", showLater);
    }

    private String appVersion() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // An empty name splits into one empty part, which counts as 0, so any latest version
            // above 0 shows the dialog.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Compares dotted version numbers part by part; a missing or non-numeric part counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Comparing "1.10.2" with "1.9": 1 equals 1, then 10 beats 9, so the first is newer;
            // "1.2" equals "1.2.0" because the missing part counts as 0.
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            // Non-digits are stripped first, so "2-beta" reads as 2; a part with no digits, or too
            // large for an int, throws and counts as 0.
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
