// Stand-in for Paper's API: a configuration read from YAML; a missing or broken file reads as empty.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public final class YamlConfiguration extends FileConfiguration {

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // YAML whose top level is not a map gives an empty configuration with no message;
            // Paper's loader logs that as an error.
            if (new Yaml().load(reader) instanceof Map<?, ?> values) {
                config.root.putAll((Map<String, Object>) values);
            }
        } catch (YAMLException exception) {
            System.err.println("Cannot read YAML: " + exception.getMessage());
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) {
            return new YamlConfiguration();
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException exception) {
            System.err.println("Cannot read " + file + ": " + exception.getMessage());
            return new YamlConfiguration();
        }
    }
}
