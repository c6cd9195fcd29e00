/*
 * The type a CallableMember returns.
 */
package reflect.meta;

public interface TypeRef {
}
