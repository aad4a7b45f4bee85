/*
 * Stand-in for Play services' advertising-id service, which only a device has: a Binder that
 * answers the id call (transaction 1) with a fixed id. Tests register it with Robolectric for the
 * intent that Yodo1DeviceUtils.getGoogleAdId binds.
 */
package com.drateno.stubs;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdService extends Binder {

    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final String advertisingId;

    public AdvertisingIdService(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeString(advertisingId);
        return true;
    }
}
