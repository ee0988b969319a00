// Replacement for the maker's config library: posted after a config class is loaded.
package ml.luxinfine.config.events;

import cpw.mods.fml.common.eventhandler.Event;

public abstract class ConfigReloadEvent extends Event {

    public static class Post extends ConfigReloadEvent {
        public final Class<?> configClass;

        public Post(Class<?> configClass) {
            this.configClass = configClass;
        }
    }
}
