// Replacement for the maker's hooklib: where a hook runs.
package ml.luxinfine.hooklib.asm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface At {
    InjectionPoint point();
}
