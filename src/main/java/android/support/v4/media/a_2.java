/*
 * The Parcelable.Creator of ParcelableCallback (kind 24): reads the callback back from its binder.
 */
package android.support.v4.media;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import widget.callback.ParcelableCallback;
import widget.callback.WidgetCallback;

public final class a_2 implements Parcelable.Creator<ParcelableCallback> {
    public a_2(int kind) {
    }

    @Override
    public ParcelableCallback createFromParcel(Parcel parcel) {
        ParcelableCallback callback = new ParcelableCallback();
        IBinder binder = parcel.readStrongBinder();
        if (binder != null) {
            // In this process the binder is the stub itself; from another one it is kept as it came.
            IInterface local = binder.queryLocalInterface(WidgetCallback.DESCRIPTOR);
            callback.binder = local instanceof WidgetCallback ? (WidgetCallback) local : () -> binder;
        }
        return callback;
    }

    @Override
    public ParcelableCallback[] newArray(int size) {
        return new ParcelableCallback[size];
    }
}
