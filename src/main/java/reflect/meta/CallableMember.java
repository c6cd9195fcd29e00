/*
 * Describes a callable declaration by its parameters, return type, type parameters, modifiers and
 * visibility, and lets it be invoked with positional arguments or with a map.
 */
package reflect.meta;

import java.util.List;
import java.util.Map;

public interface CallableMember extends Declaration {
   List getParameters();

   TypeRef getReturnType();

   List getTypeParameters();

   Object call(Object... args);

   Object callBy(Map args);

   boolean isAbstract();

   boolean isOpen();

   boolean isFinal();

   MemberVisibility getVisibility();
}
