// Stand-in for the Huawei HMS fast-splash service interface (com.huawei.hms.ads.ExSplashService).
package com.huawei.hms.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The fast-splash service's interface. A test serves it by binding a Stub subclass as the service's
 * binder.
 */
public interface ExSplashService extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.ads.ExSplashService";

    void enableUserInfo(boolean enable) throws RemoteException;

    /** Local binder of the service; asInterface answers the Stub that a binder carries. */
    abstract class Stub extends Binder implements ExSplashService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind binder when it is a local Stub, else null. */
        public static ExSplashService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ExSplashService) {
                return (ExSplashService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
