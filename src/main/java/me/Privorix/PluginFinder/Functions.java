/*
 * Carries out three /pluginfinder subcommands and returns a colored chat reply for each. load
 * reads plugins/<name>.jar and enables it, while unload disables a plugin and strips it from the
 * plugin manager's private list and name map by reflection. help builds usage lines from a fixed
 * table. load and unload report any Exception as a red message instead of throwing.
 */
package me.Privorix.PluginFinder;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Functions {
	
	/**
	 * Rows are {usage, description}; help matches on the first word of the usage.
	 */
	private static final String[][] HELP = {
		{"info <plugin>", "Shows the version, description and authors of a plugin"},
		{"list", "Lists all plugins, enabled in green and disabled in red"},
		{"version <plugin>", "Shows the version of a plugin"},
		{"author <plugin>", "Shows the authors of a plugin"},
		{"desc <plugin>", "Shows the description of a plugin"},
		{"permissions <plugin>", "Lists the permissions of a plugin"},
		{"cmd <plugin>", "Lists the commands of a plugin"},
		{"enable <plugin>", "Enables a plugin"},
		{"disable <plugin>", "Disables a plugin"},
		{"load <pluginfilename>", "Loads plugins/<pluginfilename>.jar"},
		{"unload <plugin>", "Unloads a plugin"},
		{"reload <plugin> [pluginfilename]", "Unloads a plugin and loads its jar again"},
		{"help [argument]", "Shows this help"}
	};
	
	public static String load(String name) {
		File file = new File("plugins", name + ".jar");
		if(!file.isFile()) {
			return ChatColor.RED + name + ".jar could not be found in the plugins Directory";
		}
		try {
			PluginManager pm = Bukkit.getServer().getPluginManager();
			Plugin p = pm.loadPlugin(file);
			// loadPlugin only registers the plugin, so onLoad runs here, before enabling.
			p.onLoad();
			pm.enablePlugin(p);
			return ChatColor.AQUA + "Plugin: " + ChatColor.GREEN + p.getName() + " is now Loaded";
		}catch(Exception e) {
			return ChatColor.RED + "Could not Load Plugin: " + name + " (" + e.getMessage() + ")";
		}
	}
	
	/**
	 * getDeclaredField needs the manager's runtime class itself to declare plugins and
	 * lookupNames; otherwise NoSuchFieldException is caught, leaving p disabled but still
	 * registered.
	 */
	public static String unload(Plugin p) {
		PluginManager pm = Bukkit.getServer().getPluginManager();
		try {
			pm.disablePlugin(p);
			Field plugins = pm.getClass().getDeclaredField("plugins");
			Field lookupNames = pm.getClass().getDeclaredField("lookupNames");
			plugins.setAccessible(true);
			lookupNames.setAccessible(true);
			((List<?>) plugins.get(pm)).remove(p);
			((Map<?, ?>) lookupNames.get(pm)).values().removeAll(Collections.singleton(p));
			if(p.getClass().getClassLoader() instanceof URLClassLoader) {
				((URLClassLoader) p.getClass().getClassLoader()).close();
			}
			return ChatColor.AQUA + "Plugin: " + ChatColor.GREEN + p.getName() + " is now Unloaded";
		}catch(Exception e) {
			// Uses e rather than its message so the type shows, e.g.
			// java.lang.NoSuchFieldException: plugins.
			return ChatColor.RED + "Could not Unload Plugin: " + p.getName() + " (" + e + ")";
		}
	}
	
	public static String help(String[] args) {
		String help = "";
		for(String[] h : HELP) {
			// With fewer than two args every row matches and args[1] is never read; otherwise
			// matching ignores case, so LOAD finds load.
			if(args.length < 2 || h[0].split(" ")[0].equalsIgnoreCase(args[1])) {
				help = help + (help.isEmpty() ? "" : "\n") + ChatColor.AQUA + "/pluginfinder " + h[0] + ChatColor.GREEN + " - " + h[1];
			}
		}
		// Reachable only when args[1] matched no row, so args[1] exists here.
		if(help.isEmpty()) {
			return ChatColor.RED + "Unknown argument: " + args[1];
		}
		return help;
	}
	
}
