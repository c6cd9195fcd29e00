/*
 * Checks PrefsKeyCheck.hasAnyKey on the preferences file "p" with a predicate that accepts only 1
 * and a migration built from the interface defaults. An empty file gives false. Once "b" is
 * stored, the answer is true only when "b" is a wanted key and the baseline is 1.
 */
package preferences

import android.content.Context
import kotlinx.coroutines.runBlocking
import migration.Migration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsKeyCheckTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun check(keys: Set<String>, baseline: Any? = 1) = runBlocking {
        PrefsKeyCheck(context, "p", keys, { it == 1 }, object : Migration {}).hasAnyKey(baseline)
    }

    @Test
    fun wantedKeysAndThePredicateDecide() {
        assertEquals(false, check(ALL_KEYS))
        context.getSharedPreferences("p", Context.MODE_PRIVATE).edit().putInt("b", 2).commit()
        assertEquals(listOf(true, true, false, false, false),
            listOf(check(setOf("a", "b")), check(ALL_KEYS), check(setOf("a")), check(emptySet()), check(ALL_KEYS, 2)))
    }
}
