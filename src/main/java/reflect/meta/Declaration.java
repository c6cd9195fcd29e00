/*
 * A declaration that a CallableMember describes.
 */
package reflect.meta;

public interface Declaration {
}
