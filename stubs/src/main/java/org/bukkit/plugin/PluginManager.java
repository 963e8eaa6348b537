// Stand-in for Bukkit's PluginManager.
package org.bukkit.plugin;

import java.io.File;

public interface PluginManager {
	Plugin[] getPlugins();

	Plugin getPlugin(String name);

	Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException;

	void enablePlugin(Plugin plugin);

	void disablePlugin(Plugin plugin);
}
