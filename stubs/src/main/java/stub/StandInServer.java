// Stand-in for a Minecraft server: loads plugins/*.jar, enables them and hands console lines to their commands.
package stub;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public class StandInServer implements Server, CommandSender {
	private final PluginManager pm = new SimplePluginManager();

	public StandInServer() {
		Bukkit.setServer(this);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				pm.loadPlugin(jar).onLoad();
			} catch (Exception e) {
				System.out.println("Could not load " + jar + ": " + e.getMessage());
			}
		}
		for (Plugin plugin : pm.getPlugins()) {
			pm.enablePlugin(plugin);
		}
	}

	public PluginManager getPluginManager() {
		return pm;
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}

	public boolean hasPermission(String name) {
		return true;
	}

	public void dispatch(CommandSender sender, String line) {
		String[] words = line.replaceFirst("^/", "").split(" ");
		String name = words[0].toLowerCase();
		for (Plugin plugin : pm.getPlugins()) {
			Map<String, ?> commands = plugin.getDescription().getCommands();
			// Unlike Bukkit, aliases are not matched, a disabled plugin's command falls through to
			// Unknown command, and a false return from onCommand sends no usage message.
			if (plugin.isEnabled() && commands != null && commands.containsKey(name)) {
				plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	public static void main(String[] args) {
		StandInServer server = new StandInServer();
		Scanner console = new Scanner(System.in);
		String line;
		while (console.hasNextLine() && !(line = console.nextLine()).equals("stop")) {
			server.dispatch(server, line);
		}
	}
}
