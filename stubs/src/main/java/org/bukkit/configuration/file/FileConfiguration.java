package org.bukkit.configuration.file;

import java.util.Map;

/**
 * Stand-in for the Bukkit API: a YAML file's contents, read by dotted path.
 */
public class FileConfiguration {

    private final Map<?, ?> root;

    public FileConfiguration(Map<?, ?> root) {
        this.root = root;
    }

    public String getString(String path, String def) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node == null ? def : node.toString();
    }
}
