/*
 * Lets a callback cross processes. Writing it to a parcel sends a WidgetCallbackStub binder, and
 * calls on that binder reach onCallback, which subclasses override.
 */
package widget.callback;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableCallback implements Parcelable {
    public static final Creator<ParcelableCallback> CREATOR = new ParcelableCallbackCreator();
    public WidgetCallback binder;

    @Override
    public final int describeContents() {
        return 0;
    }

    // Writes the binder, creating it on first use.
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Locking ensures concurrent writes create only one stub, so every parcel carries the same
        // binder.
        synchronized (this) {
            if (this.binder == null) {
                this.binder = new WidgetCallbackStub(this);
            }
            parcel.writeStrongBinder(this.binder.asBinder());
        }
    }

    public void onCallback(int widgetId, Bundle bundle) {
    }
}
