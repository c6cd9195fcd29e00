/*
 * Describes a field by the name it is written under.
 */
package encoding;

public final class Field2 {
    public final String name;

    public Field2(String name) {
        this.name = name;
    }
}
