/*
 * Checks whether a private SharedPreferences file holds wanted entries, gated by a suspending
 * predicate on a baseline value. The file is opened lazily on the first check that passes the
 * predicate, and a null key set means any entry at all counts.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences
import migration.Migration

/**
 * Decides whether the entries of a [SharedPreferences] file should be taken over.
 */
class PrefsKeyCheck(
    private val context: Context,
    private val name: String,
    keys: Set<String>,
    private val predicate: suspend (baseline: Any?) -> Boolean,
    private val migration: Migration,
) {
    /**
     * Lazy, so a baseline the predicate rejects never opens the file, because && stops before the
     * key check.
     */
    private val prefs = lazy { context.getSharedPreferences(name, Context.MODE_PRIVATE) }

    // ALL_KEYS stands for every entry of the file, kept as null
    private val keys = if (keys === ALL_KEYS) null else keys.toMutableSet()

    /**
     * @return true when [predicate] accepts [baseline] and the file holds one of the [keys],
     * or any entry at all when every key is wanted.
     */
    suspend fun hasAnyKey(baseline: Any?) = predicate(baseline) && keys?.run {
        // An empty key set is not null, so it yields false here and never reaches the all-entries
        // check; keys {a, b} with only b stored yields true.
        val data = prefs.value
        any(data::contains)
    } ?: prefs.value.all.isNotEmpty()
}
