// Replacement for the maker's config library: marks a class whose static fields are loaded from config/<modid>.cfg.
package ml.luxinfine.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Config {}
