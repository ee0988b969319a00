// Stand-in for FML's EventBus: calls the @SubscribeEvent methods that take an event, by priority; once the event is
// cancelled the rest are skipped.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    private final List<Map.Entry<Object, Method>> listeners = new CopyOnWriteArrayList<>();

    /**
     * Registering the same object twice adds its handlers twice; FML ignores an object that is
     * already registered.
     */
    public void register(Object owner) {
        for (Method method : owner.getClass().getMethods())
            if (method.isAnnotationPresent(SubscribeEvent.class))
                listeners.add(new AbstractMap.SimpleEntry<>(owner, method));
        listeners.sort(Comparator.comparing(listener -> listener.getValue().getAnnotation(SubscribeEvent.class).priority()));
    }

    /** Returns whether the event was cancelled. */
    public boolean post(Event event) {
        for (Map.Entry<Object, Method> listener : listeners)
            if (!event.isCanceled() && listener.getValue().getParameterTypes()[0].isInstance(event))
                try {
                    listener.getValue().invoke(listener.getKey(), event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
        return event.isCanceled();
    }
}
