/*
 * The binder interface a ParcelableCallback is reached through.
 */
package widget.callback;

import android.os.IInterface;

public interface WidgetCallback extends IInterface {
    String DESCRIPTOR = "widget.callback.WidgetCallback";
}
