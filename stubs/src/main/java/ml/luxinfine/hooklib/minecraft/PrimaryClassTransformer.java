// Replacement for the maker's hooklib transformer. No bytecode is rewritten: once FML installs this transformer,
// the hooks of the recorded containers are in force, and the host stand-in's hooked methods pass their calls
// through invoke().
package ml.luxinfine.hooklib.minecraft;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import ml.luxinfine.hooklib.asm.Hook;
import ml.luxinfine.hooklib.asm.InjectionPoint;
import ml.luxinfine.hooklib.asm.ReturnCondition;

public class PrimaryClassTransformer {

    private static List<Method> hooks = new ArrayList<>();

    public PrimaryClassTransformer() {
        List<Method> installed = new ArrayList<>();
        for (Class<?> container : HookLoader.containers)
            for (Method method : container.getDeclaredMethods())
                if (method.isAnnotationPresent(Hook.class))
                    installed.add(method);
        HookLoader.containers.clear();
        hooks = installed;
    }

    /** Runs the hooked method {@code name} of {@code target}: HEAD hooks, the original, then RETURN hooks. */
    public static Object invoke(Object target, String name, Supplier<?> original, Object... args) {
        for (Method hook : hooks)
            if (applies(hook, target, name, InjectionPoint.HEAD)) {
                Object value = call(hook, target, args);
                if (hook.getAnnotation(Hook.class).returnCondition() == ReturnCondition.ALWAYS)
                    return value;
            }
        Object result = original.get();
        for (Method hook : hooks)
            if (applies(hook, target, name, InjectionPoint.RETURN)) {
                Object[] withResult = Arrays.copyOf(args, args.length + 1);
                withResult[args.length] = result;
                Object value = call(hook, target, withResult);
                if (hook.getAnnotation(Hook.class).returnCondition() == ReturnCondition.ALWAYS)
                    result = value;
            }
        return result;
    }

    private static boolean applies(Method hook, Object target, String name, InjectionPoint point) {
        return hook.getName().equals(name) && hook.getParameterTypes()[0].isInstance(target) && hook.getAnnotation(Hook.class).at().point() == point;
    }

    private static Object call(Method hook, Object target, Object[] args) {
        Object[] all = new Object[args.length + 1];
        all[0] = target;
        System.arraycopy(args, 0, all, 1, args.length);
        try {
            return hook.invoke(null, all);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
