// Replacement for the maker's hooklib: marks a class that holds hooks.
package ml.luxinfine.hooklib.asm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HookContainer {}
