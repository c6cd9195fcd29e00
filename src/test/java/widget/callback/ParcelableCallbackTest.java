/*
 * Writes a ParcelableCallback to a Parcel, reads it back, and checks that the binder it carries is
 * the original's. A raw transaction on that binder, laid out as interface token, int widget id and
 * typed Bundle, must reach the original onCallback with the id. INTERFACE_TRANSACTION must answer
 * the descriptor.
 */
package widget.callback;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableCallbackTest {
    @Test
    public void readBackCallbackReachesTheOriginal() throws Exception {
        Bundle[] got = new Bundle[1];
        ParcelableCallback original = new ParcelableCallback() {
            @Override
            public void onCallback(int widgetId, Bundle bundle) {
                got[0] = bundle;
                bundle.putInt("id", widgetId);
            }
        };
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        // Rewinds the parcel, since CREATOR reads from the current position.
        parcel.setDataPosition(0);
        IBinder binder = ParcelableCallback.CREATOR.createFromParcel(parcel).binder.asBinder();
        assertSame(original.binder.asBinder(), binder);

        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(WidgetCallback.DESCRIPTOR);
        data.writeInt(7);
        data.writeTypedObject(new Bundle(), 0);
        data.setDataPosition(0);
        // Transaction code 1 with id 7; the callback writes 7 into the bundle that it received.
        assertTrue(binder.transact(1, data, Parcel.obtain(), 0));
        assertEquals(7, got[0].getInt("id"));

        Parcel reply = Parcel.obtain();
        assertTrue(binder.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        reply.setDataPosition(0);
        assertEquals(WidgetCallback.DESCRIPTOR, reply.readString());
    }
}
