/*
 * Handles the pluginfinder command for a Bukkit server, choosing a subcommand by the first
 * argument and usually naming a plugin by the second. Read-only subcommands look the plugin up in
 * the server's plugin manager and send fields from its description file. Enable, disable, load,
 * unload and reload also need the control permission and either call the plugin manager or hand
 * the work to Functions, whose returned text is sent to the sender. Reload chains unload and then
 * load, retrying the load with an optional third argument when the returned text reports a missing
 * jar.
 */
package me.Privorix.PluginFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin main class; it keeps no fields, so every call works only from its arguments and the live
 * plugin manager.
 */
public class PluginFinder extends JavaPlugin {
	
	/**
	 * Returns true once a pluginfinder command has been answered and false when the command
	 * belongs to another name, so Bukkit can show that command's usage text instead.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Only callers holding the use permission get past this check; senders without it are
		// handled by the else-if branch at the end.
		if ((cmd.getName().equalsIgnoreCase("pluginfinder")) && (sender.hasPermission("pluginfinder.command.use"))) {
			PluginManager pm = Bukkit.getServer().getPluginManager();
			// With no arguments the usage text is sent, but nothing is returned here, so control
			// falls to the final return false.
			if (args.length <= 0) {
				sender.sendMessage(ChatColor.RED + "Please specify an argument (info, list, version, author, desc, permissions, enable, disable, load, unload, reload, help)");
			}else if(args[0].equalsIgnoreCase("list")) {
				Plugin[] p = pm.getPlugins();
				String pl = "";
				// The counter tracks the position so a separator goes after every name except the
				// last one.
				int i = 0;
				for(Plugin pw : p) {
					if(pw.isEnabled()) {
						// Colour marks state: enabled plugins appear green and disabled ones red,
						// e.g. A enabled and B disabled gives "Plugins: A, B" with A green and B
						// red.
						pl = pl + ChatColor.GREEN + pw.getName();
					}else{
						pl = pl + ChatColor.RED + pw.getName();
					}
					if(i != p.length - 1) {
						pl = pl + ", ";
					}
					i++;
				}
				sender.sendMessage(ChatColor.AQUA + "Plugins: " + pl);
				return true;
			}else if(args[0].equalsIgnoreCase("info")) {
				// Every subcommand that names a plugin checks for args[1] before reading it, which
				// avoids an ArrayIndexOutOfBoundsException on a bare subcommand.
				if(args.length < 2) {sender.sendMessage(ChatColor.RED + "Please Specify a Plugin"); return true;}
				Plugin p1 = pm.getPlugin(args[1]);
				if(p1 != null) {
					PluginDescriptionFile pdf = p1.getDescription();
					String version = pdf.getVersion();
					String description = pdf.getDescription();
					List<String> Author = pdf.getAuthors();
					sender.sendMessage(ChatColor.AQUA + args[1] + ", version: " + ChatColor.GREEN + version);
					sender.sendMessage(ChatColor.AQUA + args[1] + ", Description: " + ChatColor.GREEN + description);
					// The author list is joined through List.toString, so two authors print in
					// brackets as "[Alice, Bob]" and an empty list prints "[]".
					sender.sendMessage(ChatColor.AQUA + args[1] + ", Authors: " + ChatColor.GREEN + Author);
					return true;
				}else{
					sender.sendMessage(ChatColor.RED + "Plugin: " + args[1] + " not found");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("permissions")) {
				if(args.length < 2) {sender.sendMessage(ChatColor.RED + "Please Specify a Plugin"); return true;}
				Plugin p1 = pm.getPlugin(args[1]);
				if(p1 != null) {
					int i = 0;
					PluginDescriptionFile pdf = p1.getDescription();
					List<Permission> permList = pdf.getPermissions();
					sender.sendMessage(ChatColor.AQUA + args[1] + " permissions: ");
					// Only the permission names are sent, one message per node; a plugin declaring
					// none gets just the header line.
					for(; i < permList.size(); i++) {
						Permission permissionNode = permList.get(i);
						sender.sendMessage(ChatColor.GREEN + permissionNode.getName());
					}
					return true;
				}else{
					sender.sendMessage(ChatColor.RED + "Plugin: " + args[1] + " not found");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("version")) {
				if(args.length < 2) {sender.sendMessage(ChatColor.RED + "Please Specify a Plugin"); return true;}
				Plugin p1 = pm.getPlugin(args[1]);
				if(p1 != null) {
					PluginDescriptionFile pdf = p1.getDescription();
					String version = pdf.getVersion();
					sender.sendMessage(ChatColor.AQUA + args[1] + ", version: " + ChatColor.GREEN + version);
					return true;
				}else{
					sender.sendMessage(ChatColor.RED + "Plugin: " + args[1] + " not found");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("author")) {
				if(args.length < 2) {sender.sendMessage(ChatColor.RED + "Please Specify a Plugin"); return true;}
				Plugin p1 = pm.getPlugin(args[1]);
				if(p1 != null) {
					PluginDescriptionFile pdf = p1.getDescription();
					List<String> Author = pdf.getAuthors();
					sender.sendMessage(ChatColor.AQUA + args[1] + ", author: " + ChatColor.GREEN + Author);
					return true;
				}else{
					sender.sendMessage(ChatColor.RED + "Plugin: " + args[1] + " not found");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("desc")) {
				if(args.length < 2) {sender.sendMessage(ChatColor.RED + "Please Specify a Plugin"); return true;}
				Plugin p1 = pm.getPlugin(args[1]);
				if(p1 != null) {
					PluginDescriptionFile pdf = p1.getDescription();
					String description = pdf.getDescription();
					sender.sendMessage(ChatColor.AQUA + args[1] + ", Description: " + ChatColor.GREEN + description);
					return true;
				}else{
					sender.sendMessage(ChatColor.RED + "Plugin: " + args[1] + " not found");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("disable")) {
				// State-changing subcommands check the extra control permission on top of the use
				// permission already required.
				if(sender.hasPermission("pluginfinder.command.control")) {
					if(args.length < 2) {sender.sendMessage(ChatColor.RED + "Please Specify a Plugin"); return true;}
					Plugin p1 = pm.getPlugin(args[1]);
					if(p1 != null) {
						// The plugin manager is fetched again here, but it is the same manager
						// held in pm.
						Bukkit.getServer().getPluginManager().disablePlugin(p1);
						sender.sendMessage(ChatColor.AQUA + "Plugin: " + ChatColor.GREEN + args[1] + " is now Disabled");
						return true;
					}else{
						sender.sendMessage(ChatColor.RED + "Plugin: " + args[1] + " not found");
						return true;
					}
				}else{
					sender.sendMessage(ChatColor.RED + "You Are Not Allowed To Disable plugins");
				}
			}else if(args[0].equalsIgnoreCase("enable")) {
				if(sender.hasPermission("pluginfinder.command.control")) {
					if(args.length < 2) {sender.sendMessage(ChatColor.RED + "Please Specify a Plugin"); return true;}
					Plugin p1 = pm.getPlugin(args[1]);
					if(p1 != null) {
						Bukkit.getServer().getPluginManager().enablePlugin(p1);
						sender.sendMessage(ChatColor.AQUA + "Plugin: " + ChatColor.GREEN + args[1] + " is now Enabled");
						return true;
					}else{
						sender.sendMessage(ChatColor.RED + "Plugin: " + args[1] + " not found");
						return true;
					}
				}else{
					sender.sendMessage(ChatColor.RED + "You Are Not Allowed To Enable plugins");
				}
			}else if(args[0].equalsIgnoreCase("load")) {
				if(sender.hasPermission("pluginfinder.command.control")) {
					// Load differs from the other subcommands: its argument is the jar file name
					// and not the plugin's declared name.
					if(args.length < 2) {sender.sendMessage(ChatColor.RED + "Please Specify a plugin to load (uses .jar file name not plugins actual name"); return true;}
					// Functions.load reports its result as a message string, which is passed to
					// the sender unchanged.
					String loadreturn = Functions.load(args[1]);
					sender.sendMessage(loadreturn);
					return true;
				}else{
					sender.sendMessage(ChatColor.RED + "You are Not Allowed to Load Plugins!");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("unload")) {
				if(sender.hasPermission("pluginfinder.command.control")) {
					if(args.length < 2) {sender.sendMessage(ChatColor.RED + "Please Specify a Plugin to Unload."); return true;}
					Plugin p1 = pm.getPlugin(args[1]);
					if(p1 != null) {
						// Unload needs the live Plugin object, so the lookup must succeed first;
						// an unknown name never reaches Functions.unload.
						String unloadreturn = Functions.unload(p1);
						sender.sendMessage(unloadreturn);
					}else{
						sender.sendMessage(ChatColor.RED + "Plugin: " + args[1] + " not found");
						return true;
					}
					return true;
				}else{
					sender.sendMessage(ChatColor.RED + "You are Not Allowed to Unload Plugins.");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("reload")) {
				if(sender.hasPermission("pluginfinder.command.control")) {
					if(args.length < 2) {sender.sendMessage(ChatColor.RED + "Please Specify a Plugin to Reload."); return true;}
					Plugin p1 = pm.getPlugin(args[1]);
					if(p1 != null) {
						sender.sendMessage(ChatColor.GREEN + "Now Reloading Plugin: " + ChatColor.AQUA + p1.getName());
						// The plugin is unloaded before loading so that the fresh copy does not
						// meet a still-registered instance with the same name.
						String unloadreturn = Functions.unload(p1);
						sender.sendMessage(unloadreturn);
						// The plugin's name is first tried as the jar file name, which only works
						// when the jar is named after the plugin.
						String loadreturn = Functions.load(args[1]);
						// Failure is spotted by matching the text that Functions.load returns, so
						// changing that message there would stop this retry from running.
						if(loadreturn.contains(".jar could not be found in the plugins Directory")) {
							// an optional third argument gives the jar file name to retry with
							if(args.length >= 3) {
								loadreturn = Functions.load(args[2]);
							}
							// This text is checked again because the retry may also fail, or may
							// not run at all when no third argument was given. For example,
							// "reload Foo Foo-1.0" tries "Foo", then "Foo-1.0".
							if(loadreturn.contains(".jar could not be found in the plugins Directory")) {
								sender.sendMessage(loadreturn);
								sender.sendMessage(ChatColor.RED + "Please Use /pluginfinder load <pluginfilename> to finnish reloading it!");
							}else{
								sender.sendMessage(loadreturn);
								sender.sendMessage(ChatColor.GREEN + "Reload of Plugin: " + ChatColor.AQUA + p1.getName() + ChatColor.GREEN + " is complete");
							}
						}else{
							sender.sendMessage(loadreturn);
							sender.sendMessage(ChatColor.GREEN + "Reload of Plugin: " + ChatColor.AQUA + p1.getName() + ChatColor.GREEN + " is complete");
						}
					}else{
						sender.sendMessage(ChatColor.RED + "Plugin: " + args[1] + " not found");
						return true;
					}
					return true;
				}else{
					sender.sendMessage(ChatColor.RED + "You are Not Allowed to Reload Plugins.");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("CMD")){
				if(args.length < 2) {sender.sendMessage(ChatColor.RED + "Please Specify a Plugin"); return true;}
				Plugin p = pm.getPlugin(args[1]);
				if(p != null) {
					List<String> parsedCommands = new ArrayList<String>();
					// Each declared command maps to its attribute map, e.g. description and
					// aliases.
					Map<String, Map<String, Object>> commands = p.getDescription().getCommands();
					if (commands != null) {
		                // Map.Entry.toString gives "name=attributes", so each line shows the
		                // command name followed by its raw attribute map.
		                for (Object thisEntry : commands.entrySet()){
		                	if(thisEntry != null) {
		                		parsedCommands.add(thisEntry.toString());
		                	}
		                }
	                    // A plugin can return a non-null but empty command map, which this check
	                    // reports separately from the null case.
	                    if (parsedCommands.isEmpty()) {
	                        sender.sendMessage(ChatColor.RED + "No commands registered.");
	                        return true;
	                    }else{
	                    	for (String c : parsedCommands) {
	                    		sender.sendMessage(ChatColor.GREEN + c);
	                    	}
	                    	return true;
	                    }
					}else{
						sender.sendMessage(ChatColor.RED + "No Registered Commands for this Plugin: " + args[1]);
						return true;
					}
				}else{
					sender.sendMessage(ChatColor.RED + "Plugin: " + args[1] + " not found");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("help")){
				sender.sendMessage(ChatColor.RED + "/pluginfinder <argument> <plugin>");
				// The help text is built by Functions.help from the full argument array, so a
				// topic after "help" can shape the reply.
				String helpmsg = Functions.help(args);
				sender.sendMessage(helpmsg);
				return true;
			}else{
				sender.sendMessage(ChatColor.RED + "Please specify an argument (info, list, version, author, desc, permissions, enable, disable, load, unload, reload, help)");
				return true;
			}
			
		}else if((cmd.getName().equalsIgnoreCase("pluginfinder"))&&(!sender.hasPermission("pluginfinder.command.use"))){
			// Senders lacking the use permission get this refusal and a true return, so Bukkit
			// shows them no usage text.
			sender.sendMessage(ChatColor.RED + "You Are Not Allowed To Use This Command");
			return true;
		}
		return false;
	}

}
