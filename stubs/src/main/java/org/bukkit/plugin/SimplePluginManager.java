// Stand-in for Bukkit's SimplePluginManager: loads plugin jars and keeps them by name.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager {
	private final List<Plugin> plugins = new ArrayList<>();
	private final Map<String, Plugin> lookupNames = new HashMap<>();

	public Plugin[] getPlugins() {
		return plugins.toArray(new Plugin[0]);
	}

	public Plugin getPlugin(String name) {
		return lookupNames.get(name);
	}

	/**
	 * Unlike Bukkit, depend entries in plugin.yml are ignored here, so a missing dependency does
	 * not stop the load.
	 */
	public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
		PluginDescriptionFile description;
		try (JarFile jar = new JarFile(file)) {
			ZipEntry entry = jar.getEntry("plugin.yml");
			if (entry == null) {
				throw new InvalidDescriptionException(file.getName() + " has no plugin.yml");
			}
			description = new PluginDescriptionFile(jar.getInputStream(entry));
		} catch (IOException e) {
			throw new InvalidPluginException(e);
		}
		JavaPlugin plugin;
		try {
			URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
			plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new InvalidPluginException(e);
		}
		plugin.init(description);
		plugins.add(plugin);
		lookupNames.put(plugin.getName(), plugin);
		return plugin;
	}

	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(true);
	}

	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}
}
