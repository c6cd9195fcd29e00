/*
 * Visibility levels that a CallableMember reports through getVisibility.
 */
package reflect.meta;

public enum MemberVisibility {
   PUBLIC,
   PROTECTED,
   INTERNAL,
   PRIVATE;
}
