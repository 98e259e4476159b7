package com.zaldevex.config;

import com.zaldevex.ZaldeVexPlugin;
import com.zaldevex.util.MessageUtils;

import java.io.File;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds the MiniMessage texts of messages.yml, which is written from the jar into the data folder
 * when absent. Like ConfigManager, it sees file edits only when load() runs again.
 */
public class MessagesManager {

    private final ZaldeVexPlugin plugin;
    private YamlConfiguration messages = new YamlConfiguration();

    public MessagesManager(ZaldeVexPlugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
        // The prefix key is optional; without it MessageUtils keeps its built-in prefix.
        String prefix = messages.getString("prefix");
        if (prefix != null) {
            MessageUtils.setPrefix(prefix);
        }
    }

    /**
     * A key missing from the file comes back as a red note naming it.
     */
    public String get(String key) {
        return messages.getString(key, "<red>Missing message: " + key + "</red>");
    }

    /**
     * Each placeholder, written as &lt;name&gt; in the file, is replaced by its value.
     */
    public String get(String key, Map<String, String> placeholders) {
        String message = get(key);
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            message = message.replace("<" + entry.getKey() + ">", entry.getValue());
        }
        return message;
    }
}
