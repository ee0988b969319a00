// Replacement for the maker's config library: a config field and its category and comment in the file.
package ml.luxinfine.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigBoolean {
    String category() default "general";

    String comment() default "";
}
