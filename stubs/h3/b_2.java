// Stand-in for the safe-parcel parse exception: unchecked, thrown while reading a Parcel.
package h3;

import android.os.Parcel;

public final class b_2 extends RuntimeException {
    public b_2(String message, Parcel parcel) {
        super(message);
    }
}
