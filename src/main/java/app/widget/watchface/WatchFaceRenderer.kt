/*
 * Draws clock, calendar, gauge and countdown overlays onto home-screen widget bitmaps, and also
 * holds Parcel field readers, argument-check message builders, file error helpers and a WebView
 * provider lookup. For rendering, drawWatchFace loads a per-widget JSON config, copies the source
 * bitmap, picks a draw routine by the config's "face" string and returns the copy. The draw
 * routines share createTextPaint, createFillPaint and drawHand. Each Parcel reader starts with
 * readSize to decode a field header, reads the value, and then moves the data position to the end
 * of that field. validateObjectHeader gives the object's end position, and checkReadEnd later
 * compares the final position against it.
 */
package app.widget.watchface

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView

import com.google.common.base.Strings

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Calendar
import java.util.regex.Pattern

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

import org.json.JSONException
import org.json.JSONObject

/**
 * Abstract base with two constructors; subclasses must override buildClient or createClient,
 * because the base buildClient always throws.
 */
abstract class WatchFaceRenderer {

    constructor(layoutManager: j2.v0_2) {
        Rect()
    }

    constructor()

    /**
     * Forwards every argument to buildClient and casts both listeners to g3.l_2; a null listener
     * passes through the nullable cast, while a non-null listener of another type fails with
     * ClassCastException before buildClient runs.
     */
    open fun createClient(
        context: Context?,
        looper: Looper?,
        settings: com.google.android.gms.common.internal.g_2?,
        options: Any?,
        connectionCallbacks: f3.f_2?,
        connectionFailedListener: f3.g_2?,
    ): com.google.android.gms.common.internal.j? =
        buildClient(
            context,
            looper,
            settings,
            options,
            connectionCallbacks as g3.l_2?,
            connectionFailedListener as g3.l_2?,
        )

    open fun buildClient(
        context: Context?,
        looper: Looper?,
        settings: com.google.android.gms.common.internal.g_2?,
        options: Any?,
        connectedListener: g3.l_2?,
        connectionFailedListener: g3.l_2?,
    ): com.google.android.gms.common.internal.j? {
        // Reached whenever createClient or buildClient is called on a subclass that overrides
        // neither.
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    companion object {

        /** Maps a primitive class to its boxed counterpart; other classes are returned unchanged. */
        @JvmStatic
        fun javaObjectType(kClass: kotlin.reflect.KClass<*>): Class<*> {
            // A KClass whose implementation is not kotlin.jvm.internal.ClassBasedDeclarationContainer
            // fails here with ClassCastException.
            val type = (kClass as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
            // Only primitive classes enter the switch, so Int::class gives int, which becomes
            // java.lang.Integer; a class such as String::class is returned as it is.
            if (type.isPrimitive) {
                when (type.name) {
                    "double" -> return java.lang.Double::class.java
                    "int" -> return java.lang.Integer::class.java
                    "byte" -> return java.lang.Byte::class.java
                    "char" -> return java.lang.Character::class.java
                    "long" -> return java.lang.Long::class.java
                    "void" -> return java.lang.Void::class.java
                    "boolean" -> return java.lang.Boolean::class.java
                    "float" -> return java.lang.Float::class.java
                    "short" -> return java.lang.Short::class.java
                    else -> {}
                }
            }
            return type
        }

        /**
         * Anti-aliased sans-serif paint; callers such as drawCalendar and drawGauge change the
         * typeface or shrink textSize afterwards.
         */
        @JvmStatic
        fun createTextPaint(sizePx: Float, color: Int): Paint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = color
                this.textSize = sizePx
                this.typeface = Typeface.SANS_SERIF
            }

        /** A widget is redrawn on the minute tick only while it shows a custom face. */
        @JvmStatic
        fun isDue(context: Context, appWidgetId: Int): Boolean = hasCustomFace(context, appWidgetId)

        /**
         * Uses the same test as drawWatchFace: a missing, empty or unparseable config, an empty or
         * absent "face" (optString gives ""), or "digital" all mean no custom face.
         */
        @JvmStatic
        fun hasCustomFace(context: Context, appWidgetId: Int): Boolean {
            val config = loadFaceConfig(context, appWidgetId) ?: return false
            val face = config.optString("face")
            return !face.isNullOrEmpty() && face != "digital"
        }

        /**
         * The caller owns the returned bitmap. When a face is drawn, the source has already been
         * recycled and must not be used again; on every early return the source itself comes back
         * untouched.
         */
        @JvmStatic
        fun drawWatchFace(context: Context, appWidgetId: Int, source: Bitmap): Bitmap {
            val config = loadFaceConfig(context, appWidgetId) ?: return source
            val face = config.optString("face")
            if (face.isEmpty() || face == "digital") return source

            // Canvas needs a mutable bitmap, so the copy is made mutable; if copy returns null,
            // the source is returned and is not recycled.
            val output = source.copy(Bitmap.Config.ARGB_8888, true) ?: return source
            // The source is recycled only after the copy exists, so a failed copy never leaves the
            // caller without a bitmap.
            source.recycle()

            // Any exception from drawing, for example a JSONException for a required key that is
            // missing, is dropped here, and the output keeps whatever was drawn before the
            // failure.
            runCatching {
                val canvas = Canvas(output)
                val calendar = Calendar.getInstance()

                // The three analog names share one drawing routine; an unknown face name returns
                // the plain copy.
                when (face) {
                    "analog", "classic", "minimal" -> drawAnalogClock(canvas, config, calendar)
                    "calendar" -> drawCalendar(canvas, config, calendar)
                    "gauge" -> drawGauge(canvas, config, calendar, getBatteryLevel(context))
                    "countdown" -> drawCountdown(canvas, config)
                    else -> Unit
                }
            }

            return output
        }

        @JvmStatic
        fun loadFaceConfig(context: Context, appWidgetId: Int): JSONObject? {
            // For widget 7 the path is files/widget_bitmaps/7.dial.json under the parent of
            // filesDir.
            val valuesFile = File(context.filesDir.parentFile, "files/widget_bitmaps/$appWidgetId.dial.json")
            // A missing or zero-length file means no config, so an empty file is never passed to
            // the JSON parser.
            if (!valuesFile.exists() || valuesFile.length() == 0L) return null

            // A parse failure gives null, so malformed JSON is handled the same way as a missing
            // file.
            return runCatching { JSONObject(valuesFile.readText()) }.getOrNull()
        }

        @JvmStatic
        fun getBatteryLevel(context: Context): Int? {
            // registerReceiver with a null receiver registers nothing and returns the current
            // sticky battery intent, or null.
            val batteryFromIntent = runCatching {
                val battery = context.registerReceiver(
                    null,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                )
                val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
                val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
                // A missing extra gives -1, and a scale of zero would divide by zero, so both give
                // null; level 45 with scale 50 gives 90.
                if (level < 0 || scale <= 0) return@runCatching null
                (level * 100) / scale
            }.getOrNull()

            // A null result is not in 0..100, so a failed first attempt falls through to the
            // BatteryManager property.
            if (batteryFromIntent in 0..100) return batteryFromIntent

            // Fallback path; a missing service returns null, and the takeIf turns a thrown call or
            // an out-of-range capacity into null.
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
                ?: return null
            return runCatching {
                batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            }.getOrNull()
                ?.takeIf { it in 0..100 }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun drawAnalogClock(canvas: Canvas, config: JSONObject, now: Calendar) {
            // The center, colors, hand sizes and hub radius are required keys read with getDouble
            // or getInt, so a missing one throws JSONException; only the tail ratio "overshoot"
            // has a default, 0.14.
            val cx = config.getDouble("cx").toFloat()
            val cy = config.getDouble("cy").toFloat()
            val foreground = config.getInt("fg")
            val accent = config.getInt("accent")
            val tail = config.optDouble("overshoot", 0.14).toFloat()

            val minute = now.get(Calendar.MINUTE)
            // HOUR_OF_DAY modulo 12 maps 0–23 onto 0–11, and minutes are added so the hour hand
            // moves between marks: at 15:30 the hour is 3, minuteFraction is 0.5 and hourFraction
            // is 3.5/12, about 0.292.
            val hour = now.get(Calendar.HOUR_OF_DAY) % 12
            val minuteFraction = minute / 60f
            val hourFraction = (hour + minuteFraction) / 12f

            // Both hands use the same color and tail ratio; the hub circle is drawn after them so
            // it covers the point where they meet.
            drawHand(
                canvas,
                cx,
                cy,
                config.getDouble("hourLength").toFloat(),
                hourFraction,
                config.getDouble("hourWidth").toFloat(),
                foreground,
                tail,
            )
            drawHand(
                canvas,
                cx,
                cy,
                config.getDouble("minuteLength").toFloat(),
                minuteFraction,
                config.getDouble("minuteWidth").toFloat(),
                foreground,
                tail,
            )
            canvas.drawCircle(cx, cy, config.getDouble("hub").toFloat(), createFillPaint(accent))
        }

        @JvmStatic
        fun setHashCode(set: Set<*>): Int {
            // Adds the element hash codes with Int wraparound, so iteration order does not matter,
            // as the Set.hashCode contract requires; null elements count as 0.
            var hash = 0
            for (element in set) {
                // The double inversion is a no-op kept from the overflow-safe summing idiom.
                hash = (hash + (element?.hashCode() ?: 0)).inv().inv()
            }
            return hash
        }

        @JvmStatic
        fun newHashSetWithExpectedSize(expectedSize: Int): HashSet<Any?> {
            // Capacity is chosen so that expectedSize entries fit under HashSet's default 0.75
            // load factor without a rehash: 12 gives (int)(12/0.75 + 1) = 17, and sizes below 3
            // get expectedSize + 1, so 2 gives 3.
            val capacity: Int
            if (expectedSize < 3) {
                o3.f_2.d(expectedSize, "expectedSize")
                capacity = expectedSize + 1
            } else {
                // Sizes of 1073741824 (2^30) or more are capped at Int.MAX_VALUE.
                capacity = if (expectedSize < 1073741824) (expectedSize / 0.75f + 1.0f).toInt() else Int.MAX_VALUE
            }
            return HashSet(capacity)
        }

        /** Parses "major.minor.patch[-description]"; returns null for blank or malformed input. */
        @JvmStatic
        fun parseVersion(versionString: String?): z1.i_2? {
            if (versionString == null || versionString.isBlank()) return null
            // The minor and patch groups are required, so "1.2" does not match; "2.10.3-beta"
            // gives major 2, minor 10, patch 3 and description "beta".
            val matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(versionString)
            if (!matcher.matches()) return null
            val major = matcher.group(1)?.toInt() ?: return null
            val minor = matcher.group(2)?.toInt() ?: return null
            val patch = matcher.group(3)?.toInt() ?: return null
            // Without a hyphen suffix the description is the empty string, not null.
            val description = matcher.group(4) ?: ""
            return z1.i_2(major, minor, patch, description)
        }

        @JvmStatic
        fun readBoolean(header: Int, parcel: Parcel): Boolean {
            // The field must be exactly 4 bytes; any non-zero int reads as true.
            checkFieldSize(parcel, header, 4)
            return parcel.readInt() != 0
        }

        @JvmStatic
        fun readBinder(header: Int, parcel: Parcel): IBinder? {
            // The size is read before the position is saved, so start is the first byte of the
            // value, including when an extended size int came first.
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            // A size of zero encodes a null field, and nothing else is read.
            if (size == 0) return null
            val binder = parcel.readStrongBinder()
            // The jump to start + size skips any padding left after the binder, so the next header
            // read lines up with the next field.
            parcel.setDataPosition(start + size)
            return binder
        }

        @JvmStatic
        fun readInt(header: Int, parcel: Parcel): Int {
            // checkFieldSize consumes an extended size int if there is one, so readInt then lands
            // on the value itself.
            checkFieldSize(parcel, header, 4)
            return parcel.readInt()
        }

        @JvmStatic
        fun readLong(header: Int, parcel: Parcel): Long {
            // A long field must declare exactly 8 bytes.
            checkFieldSize(parcel, header, 8)
            return parcel.readLong()
        }

        /** The upper 16 bits of the header hold the field size, unless all are set; then the size follows as an int. */
        @JvmStatic
        fun readSize(header: Int, parcel: Parcel): Int {
            // Header 0x00080003 keeps its upper half 0x0008 and gives size 8; header 0xFFFF0003
            // has all upper bits set, so the size is read from the following int, which also moves
            // the position past that int.
            if ((header and 0xFFFF.inv()) != -0x10000) {
                return (header shr 16) and 0xFFFF
            }
            return parcel.readInt()
        }

        @JvmStatic
        fun skipField(header: Int, parcel: Parcel) {
            // Moves past the field's contents without reading them; with an extended header,
            // readSize has already consumed the size int.
            val size = readSize(header, parcel)
            parcel.setDataPosition(parcel.dataPosition() + size)
        }

        /** Runs the block in place; returns its result, or the suspension marker when it suspends. */
        @JvmStatic
        fun startUndispatched(coroutine: z7.r_2, receiver: Any?, block: Function2<Any?, Any?, Any?>): Any? {
            var result: Any?
            try {
                // A block that is not a d7.a_2 goes through wrapWithContinuationImpl; a d7.a_2 is
                // invoked directly with the receiver and the coroutine as continuation.
                result = if (block !is d7.a_2) {
                    c7.g_2.wrapWithContinuationImpl(block, receiver, coroutine)
                } else {
                    block.invoke(receiver, coroutine)
                }
            } catch (e: u7.a0_2) {
                // For this exception type, the wrapped cause r is handed to coroutine.M inside a
                // u7.o_2 and then rethrown to the caller.
                val cause = e.r
                coroutine.M(u7.o_2(false, cause))
                throw cause
            } catch (e: Throwable) {
                // Any other throwable is not rethrown here; it becomes a u7.o_2 result and takes
                // the same completion path as a normal value.
                result = u7.o_2(false, e)
            }
            // If the block suspended, the marker goes back unchanged so the caller suspends too.
            if (result === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {
                return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
            }
            // The state that N returns decides the outcome: u7.v_2.e also yields the suspension
            // marker, a u7.o_2 state rethrows its a, and any other state is passed through
            // u7.v_2.p; b0 is called only on the last two paths.
            val state = coroutine.N(result)
            if (state === u7.v_2.e) {
                return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
            }
            coroutine.b0()
            if (state is u7.o_2) {
                throw state.a
            }
            return u7.v_2.p(state)
        }

        /** Reads an object header and returns the data position where the object ends. */
        @JvmStatic
        fun validateObjectHeader(parcel: Parcel): Int {
            // The size counts the bytes after the header and after any extended size int, which is
            // why start is taken after readSize.
            val header = parcel.readInt()
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            // The low 16 bits of an object header carry the fixed marker 0x4F45.
            if ((header and 0xFFFF) != 0x4F45) {
                throw h3.b_2("Expected object header. Got 0x" + Integer.toHexString(header), parcel)
            }
            val end = size + start
            // Start 100 with size 40 gives end 140, which must not pass dataSize(); a negative or
            // overflowing size makes end smaller than start and is rejected.
            if (end < start || end > parcel.dataSize()) {
                throw h3.b_2("Size read is invalid start=$start end=$end", parcel)
            }
            // Callers read the object's fields up to this position and then pass it to
            // checkReadEnd.
            return end
        }

        /**
         * Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.625 gives
         * 26.25 + 0.5 = 26.75, which truncates to 26.
         */
        @JvmStatic
        fun dpToPx(activity: Activity, dp: Int): Int =
            (dp * activity.resources.displayMetrics.density + 0.5f).toInt()

        @JvmStatic
        fun checkFieldSize(parcel: Parcel, header: Int, required: Int) {
            // Reads the size first, consuming an extended size int if present, and then requires
            // an exact match; the message shows the size in decimal and hex.
            val size = readSize(header, parcel)
            if (size == required) return
            val hex = Integer.toHexString(size)
            throw h3.b_2("Expected size $required got $size (0x$hex)", parcel)
        }

        /**
         * The screen height comes from the current configuration in dp and is converted with the
         * same rounding as dpToPx.
         */
        @JvmStatic
        fun screenHeightPx(activity: Activity): Int =
            dpToPx(activity, activity.resources.configuration.screenHeightDp)

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // Valid element indexes are 0 until size, so index 5 with size 5 fails with the "must
            // be less than size" message.
            if (index >= 0 && index < size) return
            val message: String
            // A negative index gets the "must not be negative" message; for a too-large index with
            // a negative size, j6.g_2.o is called and the method returns without throwing here.
            if (index >= 0) {
                if (size < 0) {
                    j6.g_2.o("negative size: $size")
                    return
                }
                message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = Strings.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Same check as checkFieldSize, but for a size the caller has already decoded, so nothing
         * is read from the parcel.
         */
        @JvmStatic
        fun checkSize(parcel: Parcel, size: Int, required: Int) {
            if (size == required) return
            val hex = Integer.toHexString(size)
            throw h3.b_2("Expected size $required got $size (0x$hex)", parcel)
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // Positions are valid when 0 ≤ start ≤ end ≤ size, so end may equal size; start 2, end
            // 1, size 5 gives the "end index must not be less than start index" message.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                        } else {
                            badPositionIndexMessage(end, size, "end index")
                        }
                    } else {
                        badPositionIndexMessage(start, size, "start index")
                    },
                )
            }
        }

        @JvmStatic
        fun badPositionIndexMessage(index: Int, size: Int, description: String?): String? {
            // For positions the index may equal size; only a negative index or one above size gets
            // a message, and a negative size calls j6.g_2.o and returns null.
            if (index < 0) {
                return Strings.lenientFormat("%s (%s) must not be negative", description, index)
            }
            if (size >= 0) {
                return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", description, index, size)
            }
            j6.g_2.o("negative size: $size")
            return null
        }

        @JvmStatic
        fun inoperableFileException(file: File, cause: IOException?): IOException {
            val builder = StringBuilder("Inoperable file:")
            // canonicalPath can throw IOException; in that case the metadata is replaced by a
            // fixed note, and the original cause is still attached to the returned exception.
            try {
                builder.append(" canonical[" + file.canonicalPath + "] freeSpace[" + file.freeSpace + "]")
            } catch (e: IOException) {
                builder.append(" failed to attach additional metadata")
            }
            return IOException(builder.toString(), cause)
        }

        @JvmStatic
        fun fileFailureException(file: File, cause: IOException?): IOException {
            // A file with no parent goes straight to inoperableFileException; otherwise the
            // parent's existence, type and read/write permissions are checked, and every outcome
            // returns inoperableFileException(file, cause).
            val parentFile = file.parentFile ?: return inoperableFileException(file, cause)
            if (parentFile.exists()) {
                if (parentFile.isFile) {
                    if (parentFile.canRead()) {
                        if (parentFile.canWrite()) {
                            return inoperableFileException(file, cause)
                        }
                        return inoperableFileException(file, cause)
                    }
                    if (parentFile.canWrite()) {
                        return inoperableFileException(file, cause)
                    }
                    return inoperableFileException(file, cause)
                }
                if (parentFile.canRead()) {
                    if (parentFile.canWrite()) {
                        return inoperableFileException(file, cause)
                    }
                    return inoperableFileException(file, cause)
                }
                if (parentFile.canWrite()) {
                    return inoperableFileException(file, cause)
                }
                return inoperableFileException(file, cause)
            }
            return inoperableFileException(file, cause)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun drawCalendar(canvas: Canvas, config: JSONObject, now: Calendar) {
            // Without a "months" array nothing is drawn; each entry carries year, month and
            // offset.
            val months = config.optJSONArray("months") ?: return
            val currentYear = now.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, while the config months count from 1, hence the +1.
            val currentMonth = now.get(Calendar.MONTH) + 1

            var pageMeta: JSONObject? = null
            for (i in 0 until months.length()) {
                val candidate = months.optJSONObject(i) ?: continue
                if (candidate.optInt("year") == currentYear && candidate.optInt("month") == currentMonth) {
                    pageMeta = candidate
                    break
                }
            }

            // The marker is drawn only when the first entry is also the current month, so a config
            // whose first page shows another month gets no highlight.
            val pageZero = months.optJSONObject(0) ?: return
            if (pageMeta == null || pageZero.optInt("year") != currentYear || pageZero.optInt("month") != currentMonth) {
                return
            }
            val offset = pageMeta.optInt("offset")

            val cell = config.getDouble("cell").toFloat()
            val left = config.getDouble("left").toFloat()
            val top = config.getDouble("top").toFloat()
            val day = now.get(Calendar.DAY_OF_MONTH)
            // The offset is the number of grid cells before day 1 in a 7-column grid: offset 3 and
            // day 10 give index 12, so column 5 and row 1.
            val index = day + offset - 1
            val column = index % 7
            val row = index / 7

            val highlightLeft = left + column * cell
            // Rows start 2.3 cells below top: with top 40, cell 20 and row 1, highlightTop is 40 +
            // 3.3 × 20 = 106.
            val highlightTop = top + (row + 2.3f) * cell

            // The marker is centered horizontally in the cell and 0.32 of a cell below
            // highlightTop; the day number uses the same point.
            canvas.drawCircle(
                highlightLeft + cell / 2f,
                highlightTop + cell * 0.32f,
                config.getDouble("markerRadius").toFloat(),
                createFillPaint(config.getInt("accent")),
            )

            // The text color for the marker comes from "onMarker", which defaults to black; the
            // text is always bold.
            val textPaint = createTextPaint(
                config.getDouble("daySize").toFloat(),
                config.optInt("onMarker", Color.BLACK),
            ).apply { typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD) }

            val text = day.toString()
            val bounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, bounds)
            val textX = highlightLeft + (cell - textPaint.measureText(text)) / 2f
            // The baseline is half the glyph bounds below the marker center, so the digits sit
            // vertically centered on the circle.
            val textY = highlightTop + cell * 0.32f + bounds.height() / 2f
            canvas.drawText(text, textX, textY, textPaint)
        }

        /** Closes the resource, attaching a close failure to the pending cause if there is one. */
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable == null) return
            // With no pending cause, an exception from close propagates to the caller.
            if (cause == null) {
                closeable.close()
                return
            }
            // With a pending cause, a failure in close is added to that cause as suppressed and is
            // not thrown, so the original exception stays the one in flight.
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun drawCountdown(canvas: Canvas, config: JSONObject) {
            val cx = config.getDouble("cx").toFloat()
            val cy = config.getDouble("cy").toFloat()
            // isNull is true for both a JSON null and a missing key, so either one shows "--".
            val endAt = if (config.isNull("target")) null else config.optLong("target")
            val text = if (endAt == null) {
                "--"
            } else {
                // A positive diff means the target is ahead; a past target gets the "+" prefix. A
                // diff of 90,061,000 ms gives 1501 minutes, 25 hours and 1 day, so the text is "1d
                // 1h".
                val diff = endAt - System.currentTimeMillis()
                val minutes = abs(diff) / 60000L
                val hours = minutes / 60
                val days = hours / 24
                val prefix = if (diff < 0) "+" else ""

                // From 7 days up only days are shown; each smaller unit appears only while the
                // next larger unit is zero or under 7 days.
                when {
                    days >= 7 -> "$prefix${days}d"
                    days >= 1 -> "$prefix${days}d ${hours % 24}h"
                    hours >= 1 -> "$prefix${hours}h ${minutes % 60}m"
                    minutes >= 1 -> "$prefix${minutes}m"
                    // Less than a minute past the target shows "+0m"; less than a minute before it
                    // shows "0m".
                    diff < 0 -> "+0m"
                    else -> "0m"
                }
            }

            val paint = createTextPaint(config.getDouble("size").toFloat(), config.getInt("fg"))
            val maxWidth = config.optDouble("maxWidth", 0.0).toFloat()
            // The text size is scaled so the text fits: a width of 200 with maxWidth 150
            // multiplies textSize by 0.75.
            if (maxWidth > 0f && paint.measureText(text) > maxWidth) {
                paint.textSize *= maxWidth / paint.measureText(text)
            }
            val bounds = Rect()
            paint.getTextBounds(text, 0, text.length, bounds)
            // The text is centered horizontally on cx, and its baseline is half the bounds height
            // below cy.
            canvas.drawText(text, cx - paint.measureText(text) / 2f, cy + bounds.height() / 2f, paint)
        }

        @JvmStatic
        fun readBundle(header: Int, parcel: Parcel): Bundle? {
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            // Like the other readers, zero size means null, and the position jump after the read
            // ignores how far readBundle actually advanced.
            if (size == 0) return null
            val bundle = parcel.readBundle()
            parcel.setDataPosition(start + size)
            return bundle
        }

        @JvmStatic
        fun readByteArray(header: Int, parcel: Parcel): ByteArray? {
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val bytes = parcel.createByteArray()
            parcel.setDataPosition(start + size)
            return bytes
        }

        @JvmStatic
        fun readByteArrays(header: Int, parcel: Parcel): Array<ByteArray?>? {
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            if (size == 0) return null
            // The field holds a count followed by byte arrays; createByteArray returns null for a
            // negative length, so entries may be null.
            val count = parcel.readInt()
            val arrays = arrayOfNulls<ByteArray>(count)
            for (index in 0 until count) {
                arrays[index] = parcel.createByteArray()
            }
            parcel.setDataPosition(start + size)
            return arrays
        }

        @JvmStatic
        fun readIntArray(header: Int, parcel: Parcel): IntArray? {
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val ints = parcel.createIntArray()
            parcel.setDataPosition(start + size)
            return ints
        }

        @JvmStatic
        fun readIntegerList(header: Int, parcel: Parcel): ArrayList<Int>? {
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val list = ArrayList<Int>()
            // The integers are read one by one after a count; a negative count gives an empty list
            // rather than an error, because 0 until a negative number is empty.
            val count = parcel.readInt()
            for (index in 0 until count) {
                list.add(parcel.readInt())
            }
            parcel.setDataPosition(start + size)
            return list
        }

        @JvmStatic
        fun createOrientationHelper(layoutManager: j2.v0_2, orientation: Int): WatchFaceRenderer? {
            // Orientations 0 and 1 both return m1.a_2(layoutManager); any other value calls
            // j6.g_2.o and returns null.
            if (orientation != 0) {
                if (orientation == 1) {
                    return m1.a_2(layoutManager)
                }
                j6.g_2.o("invalid orientation")
                return null
            }
            return m1.a_2(layoutManager)
        }

        @JvmStatic
        fun <T : Parcelable> readParcelable(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): T? {
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            if (size == 0) return null
            // The creator reads the object, and the position is then set to start + size no matter
            // how many bytes the creator consumed.
            val parcelable = creator.createFromParcel(parcel)
            parcel.setDataPosition(start + size)
            return parcelable
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createParentDirectories(file: File) {
            // canonicalFile resolves ".." and links first and can throw IOException; a root with
            // no parent needs no work.
            val parentFile = file.canonicalFile.parentFile ?: return
            parentFile.mkdirs()
            // The result of mkdirs is ignored and isDirectory decides, so a directory that already
            // exists, or one created at the same time by another caller, counts as success.
            if (!parentFile.isDirectory) {
                throw IOException("Unable to create parent directories of $file")
            }
        }

        @JvmStatic
        fun readString(header: Int, parcel: Parcel): String? {
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            // A zero size gives null, which is separate from a string the parcel encodes as null
            // within a non-empty field.
            if (size == 0) return null
            val value = parcel.readString()
            parcel.setDataPosition(start + size)
            return value
        }

        @JvmStatic
        fun readStringArray(header: Int, parcel: Parcel): Array<String>? {
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val strings = parcel.createStringArray()
            parcel.setDataPosition(start + size)
            return strings
        }

        @JvmStatic
        fun readStringList(header: Int, parcel: Parcel): ArrayList<String>? {
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val list = parcel.createStringArrayList()
            parcel.setDataPosition(start + size)
            return list
        }

        @JvmStatic
        fun <T> readTypedArray(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): Array<T>? {
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            if (size == 0) return null
            // createTypedArray uses the creator for each element, and the trailing jump keeps
            // later fields aligned even if the creator reads less than the field holds.
            val items = parcel.createTypedArray(creator)
            parcel.setDataPosition(start + size)
            return items
        }

        @JvmStatic
        fun <T> readTypedList(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): ArrayList<T>? {
            val size = readSize(header, parcel)
            val start = parcel.dataPosition()
            if (size == 0) return null
            val list = parcel.createTypedArrayList(creator)
            parcel.setDataPosition(start + size)
            return list
        }

        @JvmStatic
        fun checkReadEnd(end: Int, parcel: Parcel) {
            // The position must equal the end from validateObjectHeader exactly; stopping short
            // also throws, even though the message only mentions overreading.
            if (parcel.dataPosition() != end) {
                throw h3.b_2("Overread allowed size end=$end", parcel)
            }
        }

        @JvmStatic
        @Throws(
            ClassNotFoundException::class,
            IllegalAccessException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class,
        )
        fun createWebViewProviderFactory(): InvocationHandler? {
            val loader: ClassLoader?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the class loader comes from WebView.getWebViewClassLoader().
                loader = WebView.getWebViewClassLoader()
            } else {
                // Below API 28, WebView's hidden static getFactory is made accessible and invoked
                // with a null receiver; its failures are passed to j6.g_2.m and the method returns
                // null.
                val factory: Any = try {
                    val getFactory: Method = WebView::class.java.getDeclaredMethod("getFactory")
                    getFactory.isAccessible = true
                    getFactory.invoke(null)
                } catch (e: NoSuchMethodException) {
                    j6.g_2.m(e)
                    return null
                } catch (e: InvocationTargetException) {
                    j6.g_2.m(e)
                    return null
                } catch (e: IllegalAccessException) {
                    j6.g_2.m(e)
                    return null
                }
                loader = factory.javaClass.classLoader
            }
            // The glue class is loaded with initialize set to false through the WebView provider's
            // class loader; errors from this part are not caught and propagate as declared.
            return Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader)
                .getDeclaredMethod("createWebViewProviderFactory")
                .invoke(null) as InvocationHandler?
        }

        /**
         * Anti-aliased fill paint in a single color, used for hubs, markers and needle bodies.
         */
        @JvmStatic
        fun createFillPaint(color: Int): Paint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

        @JvmStatic
        @Throws(JSONException::class)
        fun drawGauge(
            canvas: Canvas,
            config: JSONObject,
            now: Calendar,
            batteryLevel: Int?,
        ) {
            val cx = config.getDouble("cx").toFloat()
            val cy = config.getDouble("cy").toFloat()
            val radius = config.getDouble("radius").toFloat()
            val accent = config.getInt("accent")
            val foreground = config.getInt("fg")
            // The config stores start and sweep in radians, and drawArc needs degrees; Canvas
            // angles run clockwise from 3 o'clock because y grows downward.
            val startDeg = Math.toDegrees(config.getDouble("start")).toFloat()
            val sweepDeg = Math.toDegrees(config.getDouble("sweep")).toFloat()
            val metric = config.optString("metric")

            // A battery metric uses percent/100 and falls back to 0 when the level is unknown; any
            // other metric uses the position on a 12-hour dial, so 15:30 gives 3.5/12.
            val fraction = if (metric == "battery") {
                val percent = batteryLevel ?: 0
                percent / 100f
            } else {
                val hour = now.get(Calendar.HOUR_OF_DAY) % 12
                val minute = now.get(Calendar.MINUTE)
                ((hour + minute / 60f) / 12f)
            }

            if (config.optBoolean("fill", true)) {
                // The fill ring defaults to the gauge radius but can sit on its own radius.
                val fillRadius = config.optDouble("fillRadius", radius.toDouble()).toFloat()
                val arcRect = RectF(cx - fillRadius, cy - fillRadius, cx + fillRadius, cy + fillRadius)
                val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    // The required "stroke" value is read even when "fillStroke" is present, so a
                    // filled gauge needs "stroke" in every config.
                    strokeWidth = config.optDouble("fillStroke", config.getDouble("stroke")).toFloat()
                    strokeCap = Paint.Cap.ROUND
                    color = accent
                }
                // With a start of -π/2 and a sweep of 2π, a fraction of 0.5 draws from -90°
                // through 180°, from top to bottom on the right side.
                canvas.drawArc(arcRect, startDeg, sweepDeg * fraction, false, arcPaint)
            }

            // The needle uses the same frame as the arc, so it always points at the arc's leading
            // end.
            val angle = Math.toRadians((sweepDeg * fraction + startDeg).toDouble())
            val unitX = cos(angle).toFloat()
            val unitY = sin(angle).toFloat()
            val cap = config.optDouble("cap", 0.0).toFloat()
            val tip = config.getDouble("needle").toFloat()
            val tail = config.optDouble("tail", 0.0).toFloat()
            val width = config.getDouble("needleWidth").toFloat()

            // Only one needle style is drawn, in this priority: a dot of radius cap on the rim at
            // radius, a triangle with a tail, or a plain line; with none of these configured, only
            // the hub and label appear.
            if (cap > 0f) {
                canvas.drawCircle(cx + unitX * radius, cy + unitY * radius, cap, createFillPaint(accent))
            } else if (tip > 0f && tail > 0f) {
                // The perpendicular is the direction vector rotated by 90°, so the triangle's base
                // spans width across the center and its point lies at distance tip.
                val halfWidth = width / 2f
                val perpX = -unitY * halfWidth
                val perpY = unitX * halfWidth
                val path = Path().apply {
                    moveTo(cx + unitX * tip, cy + unitY * tip)
                    lineTo(cx + perpX, cy + perpY)
                    lineTo(cx - perpX, cy - perpY)
                    close()
                }
                canvas.drawPath(path, createFillPaint(accent))

                val tailPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    strokeWidth = width * 0.8f
                    strokeCap = Paint.Cap.ROUND
                    color = accent
                }
                // The tail runs from the center in the opposite direction, at 80% of the needle
                // width.
                canvas.drawLine(cx, cy, cx - unitX * tail, cy - unitY * tail, tailPaint)
            } else if (tip > 0f) {
                val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    strokeWidth = width
                    strokeCap = Paint.Cap.ROUND
                    color = accent
                }
                canvas.drawLine(cx, cy, cx + unitX * tip, cy + unitY * tip, linePaint)
            }

            // "hub" is required; "hubInner" is read only when hub is positive, so a config without
            // a hub does not need it.
            val hub = config.getDouble("hub").toFloat()
            if (hub > 0f) {
                canvas.drawCircle(cx, cy, hub, createFillPaint(foreground))
                canvas.drawCircle(cx, cy, config.getDouble("hubInner").toFloat(), createFillPaint(accent))
            }

            val metricLabel = if (metric == "battery") {
                if (batteryLevel == null) "--" else "$batteryLevel%"
            } else {
                val use12h = config.optBoolean("hours12")
                // In 12-hour mode 0 is shown as 12, so 13:05 becomes "01:05", while 24-hour mode
                // shows "13:05".
                val hourValue = if (use12h) (now.get(Calendar.HOUR_OF_DAY) % 12).let { if (it == 0) 12 else it } else now.get(Calendar.HOUR_OF_DAY)
                "%02d:%02d".format(hourValue, now.get(Calendar.MINUTE))
            }

            val labelPaint = createTextPaint(config.getDouble("labelSize").toFloat(), foreground).apply {
                if (config.optBoolean("bold")) {
                    typeface = Typeface.create(this.typeface, Typeface.BOLD)
                }
            }
            // The label shrinks to fit in the same way as the countdown text.
            val maxWidth = config.optDouble("labelMaxWidth", 0.0).toFloat()
            if (maxWidth > 0f && labelPaint.measureText(metricLabel) > maxWidth) {
                labelPaint.textSize *= maxWidth / labelPaint.measureText(metricLabel)
            }
            // Subtracting the ascent, which is negative, puts the top of the text at cy plus
            // labelDy, so the label hangs below that point.
            canvas.drawText(
                metricLabel,
                cx - labelPaint.measureText(metricLabel) / 2f,
                cy + config.getDouble("labelDy").toFloat() - labelPaint.fontMetrics.ascent,
                labelPaint,
            )
        }

        @JvmStatic
        fun drawHand(
            canvas: Canvas,
            cx: Float,
            cy: Float,
            length: Float,
            fraction: Float,
            width: Float,
            color: Int,
            overshoot: Float,
        ) {
            // Fraction 0 points straight up because of the -π/2 shift, and rising fractions turn
            // clockwise on screen: 0.25 gives angle 0, pointing to 3 o'clock.
            val angle = (Math.PI * 2.0 * fraction) - Math.PI / 2.0
            val dx = cos(angle).toFloat() * length
            val dy = sin(angle).toFloat() * length
            val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                strokeWidth = width
                strokeCap = Paint.Cap.ROUND
                this.color = color
            }
            // The line starts behind the center by overshoot × length, so length 100 with
            // overshoot 0.14 leaves a 14 px tail.
            canvas.drawLine(
                cx - dx * overshoot,
                cy - dy * overshoot,
                cx + dx,
                cy + dy,
                stroke,
            )
        }
    }
}
