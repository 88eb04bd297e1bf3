package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for the Bukkit server API: a configuration parsed from YAML by snakeyaml.
 */
public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration(Map<?, ?> values) {
        super(values);
    }

    /**
     * A file that can't be read or parsed, or whose top level is not a map, is logged and gives an
     * empty configuration. An empty file is an empty configuration too.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        try (InputStream in = new FileInputStream(file)) {
            Object root = new Yaml().load(in);
            if (root == null) {
                return new YamlConfiguration(Map.of());
            }
            if (!(root instanceof Map<?, ?> map)) {
                throw new IOException("The top level is not a map");
            }
            return new YamlConfiguration(map);
        } catch (IOException | YAMLException ex) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, ex);
            return new YamlConfiguration(Map.of());
        }
    }
}
