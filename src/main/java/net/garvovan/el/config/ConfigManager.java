/*
 * Holds config.yml as a nested map and messages.properties as Properties, both loaded from the
 * data folder by reload(), which the constructor calls once. A file that fails to load leaves its
 * field null. The getters then fall back to the default passed in, so callers get that default
 * instead of an error.
 */
package net.garvovan.el.config;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.yaml.snakeyaml.Yaml;

public class ConfigManager {

    private Map<String, Object> config;
    private Properties messages;
    private final Path dataFolder;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    public ConfigManager(Path dataFolder) {
        this.dataFolder = dataFolder;
        reload();
    }

    public boolean reload() {
        boolean success = true;

        // 1) Load config.yml
        Path configFile = dataFolder.resolve("config.yml");
        // Each file has its own try, so a broken config.yml still lets messages.properties load.
        // The method returns false if either load failed.
        try (InputStream is = new FileInputStream(configFile.toFile())) {
            Yaml yaml = new Yaml();
            // An empty file makes load return null, which the getters treat like a failed load.
            config = yaml.load(is);
        } catch (Exception e) {
            success = false;
            config = null;
            e.printStackTrace();
        }

        // 2) Load messages.properties
        Path messageFile = dataFolder.resolve("messages.properties");
        try (InputStreamReader reader =
                     new InputStreamReader(new FileInputStream(messageFile.toFile()), StandardCharsets.UTF_8)) {
            messages = new Properties();
            messages.load(reader);
        } catch (Exception e) {
            success = false;
            messages = null;
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Basic helper to get a config value from config.yml
     */
    public String getString(String key, String default_) {
        if (config == null) {
            return default_;
        }
        Object val = config.get(key);
        // A literal top-level key wins. Otherwise, with {database: {file: data/el.db}} and key
        // database.file, the loop walks database and then file, giving data/el.db. A segment that
        // is missing or not a map yields null for the rest of the walk, so the default is
        // returned.
        if (!config.containsKey(key)) {
            // A dotted key also reaches nested sections (database: file: ...), the usual YAML layout.
            val = config;
            for (String part : key.split("\\.")) {
                val = val instanceof Map<?, ?> section ? section.get(part) : null;
            }
        }
        return val == null ? default_ : val.toString();
    }

    public String getDatabaseFile() {
        return getString("database.file", "plugins/EpicLogin/database.db");
    }

    public String getPermission(String key) {
        // With key reload and no override, this gives epiclogin.command.reload.
        return getString("permissions." + key, "epiclogin.command." + key);
    }

    public String getRawMessage(String key, String default_) {
        if (messages == null || !messages.containsKey(key)) return default_;
        return messages.getProperty(key);
    }

    public Component getMessage(String key, String default_) {
        String mini = getRawMessage(key, default_);
        // Defaults pass through MiniMessage too, so they may carry tags such as <red>.
        return miniMessage.deserialize(mini);
    }
}
