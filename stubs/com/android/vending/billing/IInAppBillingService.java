// Stand-in for the Play Store's AIDL com.android.vending.billing.IInAppBillingService (only Stub.asInterface is called).
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IInAppBillingService extends IInterface {
    abstract class Stub extends Binder implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
            if (local instanceof IInAppBillingService) return (IInAppBillingService) local;
            // The fallback object only answers asBinder with the given binder.
            return () -> binder;
        }
    }
}
