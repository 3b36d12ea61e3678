// Stand-in for Bukkit's YamlConfiguration: a YAML file read as UTF-8 with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // A top level that is present but not a map is silently left empty here; Bukkit logs
            // it as an error.
            if (new Yaml().load(in) instanceof Map<?, ?> map) config.root = (Map<String, Object>) map;
        } catch (FileNotFoundException ignored) {
        } catch (IOException | YAMLException e) {
            Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }
}
