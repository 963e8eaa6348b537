// Stand-in for Bukkit's PluginDescriptionFile: a plugin's plugin.yml, read with SnakeYAML.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.permissions.Permission;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
		yaml = new Yaml().load(stream);
		// Unlike Bukkit, which also rejects a plugin.yml without a version, this stub requires
		// only name and main.
		if (yaml == null || yaml.get("name") == null || yaml.get("main") == null) {
			throw new InvalidDescriptionException("plugin.yml needs a name and a main");
		}
	}

	private String get(String key) {
		return Objects.toString(yaml.get(key), null);
	}

	public String getName() {
		return get("name");
	}

	public String getMain() {
		return get("main");
	}

	public String getVersion() {
		return get("version");
	}

	public String getDescription() {
		return get("description");
	}

	public List<String> getAuthors() {
		List<String> authors = new ArrayList<>();
		if (yaml.get("author") != null) {
			authors.add(get("author"));
		}
		if (yaml.get("authors") instanceof List) {
			for (Object author : (List<?>) yaml.get("authors")) {
				authors.add(author.toString());
			}
		}
		return authors;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yaml.get("commands");
	}

	public List<Permission> getPermissions() {
		List<Permission> permissions = new ArrayList<>();
		if (yaml.get("permissions") instanceof Map) {
			for (Object name : ((Map<?, ?>) yaml.get("permissions")).keySet()) {
				permissions.add(new Permission(name.toString()));
			}
		}
		return permissions;
	}
}
