/*
 * An enum written as its number rather than its name.
 */
package json;

public interface NumberedEnum {
    int getNumber();
}
