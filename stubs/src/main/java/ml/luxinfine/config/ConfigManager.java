// Replacement for the maker's config library: loads a @Config class from its file, writes the file back with the
// defaults and comments of what it lacks, then posts ConfigReloadEvent.Post with that class.
package ml.luxinfine.config;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import ml.luxinfine.config.events.ConfigReloadEvent;

import net.minecraftforge.common.MinecraftForge;

public final class ConfigManager {

    private static final Map<Field, Object> defaults = new HashMap<>();

    public static void load(Class<?> configClass, File file) throws IOException, ReflectiveOperationException {
        Properties values = new Properties();
        if (file.exists())
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                values.load(reader);
            }
        StringBuilder out = new StringBuilder();
        String category = null;
        for (Field field : configClass.getFields()) {
            Annotation annotation = Arrays.stream(field.getAnnotations()).filter(a -> a.annotationType().getPackage() == Config.class.getPackage()).findFirst().orElse(null);
            if (annotation == null)
                continue;
            Object value = defaults.computeIfAbsent(field, ConfigManager::get);
            if (values.containsKey(field.getName()))
                value = parse(field, values.getProperty(field.getName()).trim(), annotation);
            field.set(null, value);
            String fieldCategory = attribute(annotation, "category"), comment = attribute(annotation, "comment");
            if (!fieldCategory.equals(category))
                out.append("\n# [").append(category = fieldCategory).append("]\n");
            if (!comment.isEmpty())
                out.append("# ").append(comment).append('\n');
            out.append(field.getName()).append('=').append(value instanceof Collection ? String.join(",", (Collection<String>) value) : value).append('\n');
        }
        Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        MinecraftForge.EVENT_BUS.post(new ConfigReloadEvent.Post(configClass));
    }

    private static Object parse(Field field, String text, Annotation annotation) {
        Class<?> type = field.getType();
        if (type == boolean.class)
            return Boolean.parseBoolean(text);
        if (type == int.class)
            return Math.max(((ConfigInt) annotation).min(), Integer.parseInt(text));
        if (type == String.class)
            return text;
        List<String> items = text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split("\\s*,\\s*")));
        return type == Set.class ? new HashSet<>(items) : items;
    }

    private static Object get(Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String attribute(Annotation annotation, String name) throws ReflectiveOperationException {
        return (String) annotation.annotationType().getMethod(name).invoke(annotation);
    }
}
