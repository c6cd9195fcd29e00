/*
 * The Parcelable.Creator of ParcelableCallback: reads the callback back from its binder.
 */
package widget.callback;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCallbackCreator implements Parcelable.Creator<ParcelableCallback> {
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
