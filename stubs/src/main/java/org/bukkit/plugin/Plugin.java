// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public interface Plugin {
	String getName();

	PluginDescriptionFile getDescription();

	boolean isEnabled();

	void onLoad();

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
