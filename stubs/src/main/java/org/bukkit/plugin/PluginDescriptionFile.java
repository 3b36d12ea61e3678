// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says of the plug-in.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Map<String, Object> yaml) {
        // Nothing is checked here; Bukkit rejects a description missing its name, main class or
        // version.
        this.yaml = yaml;
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (yaml.get("author") != null) authors.add(String.valueOf(yaml.get("author")));
        if (yaml.get("authors") instanceof List<?> names) names.forEach(name -> authors.add(String.valueOf(name)));
        return authors;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissions() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("permissions", Map.of());
    }
}
