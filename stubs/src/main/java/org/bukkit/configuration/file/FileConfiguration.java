// Stand-in for Paper's API: settings in nested sections, read and written by dotted paths. Getters without a
// default fall back to the defaults' value; isSet sees only this configuration's own values.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    private Object find(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> section)) {
                return null;
            }
            node = section.get(key);
        }
        return node;
    }

    private Object findOrDefault(String path) {
        Object value = find(path);
        return value == null && defaults != null ? defaults.findOrDefault(path) : value;
    }

    public String getString(String path) {
        Object value = findOrDefault(path);
        return value == null ? null : String.valueOf(value);
    }

    public String getString(String path, String def) {
        Object value = find(path);
        return value == null ? def : String.valueOf(value);
    }

    public boolean getBoolean(String path, boolean def) {
        return find(path) instanceof Boolean value ? value : def;
    }

    public long getLong(String path, long def) {
        return find(path) instanceof Number value ? value.longValue() : def;
    }

    public List<String> getStringList(String path) {
        List<String> values = new ArrayList<>();
        if (findOrDefault(path) instanceof List<?> list) {
            // Every item becomes text here, even a map or null; Paper's getStringList keeps only
            // strings and primitive wrappers.
            list.forEach(value -> values.add(String.valueOf(value)));
        }
        return values;
    }

    public boolean isSet(String path) {
        return find(path) != null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int index = 0; index < keys.length - 1; index++) {
            if (!(section.get(keys[index]) instanceof Map)) {
                section.put(keys[index], new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(keys[index]);
        }
        // A null value stays as a key that save writes out, while Paper's set removes the key
        // instead.
        section.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(root));
    }
}
