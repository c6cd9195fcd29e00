/*
 * Adds function-only modifier flags such as suspend, inline and infix to CallableMember, and also
 * extends kotlin.Function.
 */
package reflect.meta;

import kotlin.Function;

public interface FunctionMember extends CallableMember, Function {
   boolean isSuspend();

   boolean isInline();

   boolean isExternal();

   boolean isOperator();

   boolean isInfix();
}
