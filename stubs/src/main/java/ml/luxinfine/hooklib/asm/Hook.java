// Replacement for the maker's hooklib: marks a hook, a static method named as the hooked method whose first
// parameter is the hooked class.
package ml.luxinfine.hooklib.asm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Hook {
    At at();

    ReturnCondition returnCondition() default ReturnCondition.NEVER;

    /** Marks the parameter that gets the hooked method's result (RETURN hooks). */
    @Retention(RetentionPolicy.RUNTIME)
    @interface ReturnValue {}
}
