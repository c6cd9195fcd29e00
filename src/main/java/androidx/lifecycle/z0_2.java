package androidx.lifecycle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.jvm.functions.Function1;

/** Decodes image bytes with the options it is given. */
public final class z0_2 implements Function1<BitmapFactory.Options, Bitmap> {
    public final int mode;
    public final byte[] bytes;

    public z0_2(int mode, byte[] bytes) {
        this.mode = mode;
        this.bytes = bytes;
    }

    @Override
    public final Bitmap invoke(BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(this.bytes, 0, this.bytes.length, options);
    }
}
