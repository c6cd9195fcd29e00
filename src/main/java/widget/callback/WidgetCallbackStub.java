/*
 * Receives binder transactions for WidgetCallback. It replies to descriptor queries, and for
 * FIRST_CALL_TRANSACTION it reads a widget id and a Bundle and hands them to the owning
 * ParcelableCallback's onCallback. Every other code goes to Binder's default handling.
 */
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
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        attachInterface(this, WidgetCallback.DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        String descriptor = WidgetCallback.DESCRIPTOR;
        // For codes in this range, the caller's interface token is checked first; enforceInterface
        // throws SecurityException on a mismatch.
        if (IBinder.FIRST_CALL_TRANSACTION <= code && code < 16777216) {
            parcel.enforceInterface(descriptor);
        }
        // Interface descriptor query
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        } else if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, parcel, reply, flags);
        } else {
            int widgetId = parcel.readInt();
            // readTypedObject reads a presence flag first, so a Bundle written as absent arrives
            // as null.
            Bundle bundle = parcel.readTypedObject(Bundle.CREATOR);
            this.callback.onCallback(widgetId, bundle);
            return true;
        }
    }
}
