// Replacement for the maker's hooklib: a coremod that records its hook containers when FML creates it.
package ml.luxinfine.hooklib.minecraft;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.util.ArrayList;
import java.util.List;

public abstract class HookLoader implements IFMLLoadingPlugin {

    static final List<Class<?>> containers = new ArrayList<>();

    protected HookLoader() {
        registerHooks();
    }

    protected abstract void registerHooks();

    protected void registerHookContainer(String className) {
        try {
            containers.add(Class.forName(className, false, getClass().getClassLoader()));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
