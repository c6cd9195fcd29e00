/*
 * A migration that PrefsKeyCheck decides for.
 */
package migration;

public interface Migration {
}
