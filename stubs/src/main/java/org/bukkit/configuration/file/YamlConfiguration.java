// Stand-in for the Paper API (no registry serves it here): only what ZaldeVex and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        String dump = new Yaml(options).dump(toMap());
        return dump.equals("{}\n") ? "" : dump;
    }

    @Override
    public void loadFromString(String contents) {
        map.clear();
        Object root = new Yaml().load(contents);
        if (root instanceof Map<?, ?> m) {
            m.forEach((k, v) -> set(String.valueOf(k), v));
        } else if (root != null) {
            throw new IllegalArgumentException("Top level of a configuration is not a map");
        }
    }

    /**
     * A missing or unreadable file gives an empty configuration, as Bukkit's does.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (Exception e) {
            if (file.exists()) System.err.println("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }
}
