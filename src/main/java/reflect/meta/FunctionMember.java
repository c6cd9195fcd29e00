/*
 * Adds function-only modifier flags such as suspend, inline and infix to CallableMember, and also
 * extends a_2.
 */
package reflect.meta;

import y6.a_2;

public interface FunctionMember extends CallableMember, a_2 {
   boolean isSuspend();

   boolean isInline();

   boolean isExternal();

   boolean isOperator();

   boolean isInfix();
}
