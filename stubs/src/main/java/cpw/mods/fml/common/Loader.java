// Stand-in for FML's Loader: loads the jars in mods/ as FML does on a server (coremods and their transformers first,
// then @Mod, @EventListener and @Config classes and the mod's lang file), hands FML events to the @Mod objects,
// and reports the mod list and the config folder.
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import ml.luxinfine.config.Config;
import ml.luxinfine.config.ConfigManager;
import ml.luxinfine.events.EventListener;

import net.minecraft.util.StatCollector;
import net.minecraftforge.common.MinecraftForge;

public class Loader {

    private static Loader instance;
    private final File configDir;
    private final List<ModContainer> mods = new ArrayList<>();
    private final List<Object> modObjects = new ArrayList<>();

    public static Loader instance() {
        // Gives null until a Loader is built; FML's instance() creates one on its first call.
        return instance;
    }

    public List<ModContainer> getModList() {
        // Returns the live list, holding only the jars' @Mod mods; FML returns an immutable copy
        // that also includes its built-in containers.
        return mods;
    }

    public File getConfigDir() {
        return configDir;
    }

    public Loader(File dir) throws Exception {
        instance = this;
        // Forge's EVENT_BUS is a final field made once, but here each Loader swaps in a fresh bus.
        MinecraftForge.EVENT_BUS = new EventBus();
        configDir = new File(dir, "config");
        configDir.mkdirs();
        File[] listed = new File(dir, "mods").listFiles((d, name) -> name.endsWith(".jar"));
        File[] files = listed == null ? new File[0] : listed;
        List<URL> urls = new ArrayList<>();
        for (File file : files)
            urls.add(file.toURI().toURL());
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), getClass().getClassLoader());
        List<List<Class<?>>> jars = new ArrayList<>();
        for (File file : files)
            try (JarFile jar = new JarFile(file)) {
                String plugin = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("FMLCorePlugin");
                // The transformers are only constructed and never run on classes, unlike FML's
                // LaunchClassLoader.
                if (plugin != null)
                    for (String transformer : ((IFMLLoadingPlugin) loader.loadClass(plugin).newInstance()).getASMTransformerClass())
                        loader.loadClass(transformer).newInstance();
                List<Class<?>> classes = new ArrayList<>();
                for (JarEntry entry : Collections.list(jar.entries()))
                    if (entry.getName().endsWith(".class"))
                        classes.add(Class.forName(entry.getName().replace(".class", "").replace('/', '.'), false, loader));
                jars.add(classes);
            }
        for (List<Class<?>> classes : jars)
            load(classes, loader);
    }

    private void load(List<Class<?>> classes, ClassLoader loader) throws Exception {
        List<String> packages = classes.stream().map(c -> c.getPackage().getName()).distinct().collect(Collectors.toList());
        Mod mod = null;
        for (Class<?> c : classes)
            if (c.isAnnotationPresent(Mod.class)) {
                mod = c.getAnnotation(Mod.class);
                modObjects.add(c.newInstance());
            } else if (c.isAnnotationPresent(EventListener.class))
                MinecraftForge.EVENT_BUS.register(c.newInstance());
        if (mod == null)
            return;
        Mod annotation = mod;
        mods.add(new ModContainer() {
            public String getModId() { return annotation.modid(); }
            public String getName() { return annotation.name(); }
            public List<String> getOwnedPackages() { return packages; }
        });
        try (InputStream lang = loader.getResourceAsStream("assets/" + mod.modid() + "/lang/en_US.lang")) {
            Properties translations = new Properties();
            if (lang != null)
                translations.load(new InputStreamReader(lang, StandardCharsets.UTF_8));
            translations.forEach((key, value) -> StatCollector.translations.put((String) key, (String) value));
        }
        for (Class<?> c : classes)
            if (c.isAnnotationPresent(Config.class))
                ConfigManager.load(c, new File(configDir, mod.modid() + ".cfg"));
    }

    /** Hands an FML event to the @Mod.EventHandler methods that take it. */
    public void post(Object event) throws ReflectiveOperationException {
        // Only public methods are searched, while FML also finds non-public handler methods.
        for (Object mod : modObjects)
            for (Method method : mod.getClass().getMethods())
                if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
                    method.invoke(mod, event);
    }
}
