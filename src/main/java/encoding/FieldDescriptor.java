/*
 * Describes a field by the name it is written under.
 */
package encoding;

public final class FieldDescriptor {
    public final String name;

    public FieldDescriptor(String name) {
        this.name = name;
    }
}
