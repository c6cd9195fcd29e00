/*
 * Describes a callable declaration by its parameters, return type, type parameters, modifiers and
 * visibility, and lets it be invoked with positional arguments or with a map.
 */
package reflect.meta;

import java.util.List;
import java.util.Map;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KType;

public interface CallableMember extends KAnnotatedElement {
   List getParameters();

   KType getReturnType();

   List getTypeParameters();

   Object call(Object... args);

   Object callBy(Map args);

   boolean isAbstract();

   boolean isOpen();

   boolean isFinal();

   MemberVisibility getVisibility();
}
