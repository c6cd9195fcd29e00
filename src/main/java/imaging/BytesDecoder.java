/*
 * Wraps a byte array as the source that BitmapUtils.decode invokes: invoke decodes the whole
 * array, from offset 0 to its length, and BitmapFactory returns null for bytes that hold no image.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.jvm.functions.Function1;

/** Decodes image bytes with the options it is given. */
public final class BytesDecoder implements Function1<BitmapFactory.Options, Bitmap> {
    public final byte[] bytes;

    public BytesDecoder(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final Bitmap invoke(BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(this.bytes, 0, this.bytes.length, options);
    }
}
