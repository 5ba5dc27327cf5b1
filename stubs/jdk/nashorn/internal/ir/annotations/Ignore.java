/*
 * Stand-in for the JDK 8 Nashorn marker annotation jdk.nashorn.internal.ir.annotations.Ignore,
 * which JDK 17 no longer ships. Friend puts it on a constructor; it carries no behaviour.
 */
package jdk.nashorn.internal.ir.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface Ignore {
}
