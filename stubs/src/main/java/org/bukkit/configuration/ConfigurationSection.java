// Stand-in for the Bukkit API: answers dotted paths into the maps that SnakeYAML reads.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;

public final class ConfigurationSection {
    private final Map<?, ?> map;

    public ConfigurationSection(Map<?, ?> map) {
        this.map = map;
    }

    private Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            // Keys are matched as strings only, so numeric or boolean YAML keys are not found,
            // unlike Bukkit, which turns every key into a string.
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    private List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : List.of();
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> section ? new ConfigurationSection(section) : null;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : String.valueOf(value);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    public List<String> getStringList(String path) {
        // Turns every element into a string, maps and nulls included, unlike Bukkit, which keeps
        // only strings and primitive wrappers.
        return getList(path).stream().map(String::valueOf).toList();
    }

    public List<Map<?, ?>> getMapList(String path) {
        return getList(path).stream().filter(Map.class::isInstance).<Map<?, ?>>map(Map.class::cast).toList();
    }
}
