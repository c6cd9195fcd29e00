/*
 * The key set that stands for every entry of a preferences file; it is told apart by identity.
 */
package preferences

val ALL_KEYS: Set<String> = LinkedHashSet()
