// Replacement for the maker's events library: a class that FML creates and registers on the event bus.
package ml.luxinfine.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventListener {}
