package widget.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class WidgetCallbackStub extends Binder implements WidgetCallback {
    public static final int initialCode = 0;
    public final ParcelableCallback callback;

    public WidgetCallbackStub(ParcelableCallback parcelableCallback) {
        this.callback = parcelableCallback;
        attachInterface(this, WidgetCallback.DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        String descriptor = WidgetCallback.DESCRIPTOR;
        if (1 <= code && code < 16777216) {
            parcel.enforceInterface(descriptor);
        }
        // Interface descriptor query
        if (code == 1598968902) {
            reply.writeString(descriptor);
            return true;
        } else if (code != 1) {
            return super.onTransact(code, parcel, reply, flags);
        } else {
            int readInt = parcel.readInt();
            Bundle bundle = parcel.readTypedObject(Bundle.CREATOR);
            this.callback.onCallback(readInt, bundle);
            return true;
        }
    }
}
