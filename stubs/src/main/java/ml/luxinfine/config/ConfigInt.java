// Replacement for the maker's config library: a config field, its category and comment in the file, and its least value.
package ml.luxinfine.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigInt {
    String category() default "general";

    String comment() default "";

    int min() default Integer.MIN_VALUE;
}
