/*
 * Runs the plugin's commands end to end against StandInServer. Before each test, plugins/ is
 * emptied and refilled with a PluginFinder jar holding only the plugin.yml from classes/ and an
 * Other jar built from OTHER, and a fresh server loads and enables both. Each test sends a line
 * through dispatch and checks the captured replies and the plugin manager's state. run grants both
 * permissions and strips colors, while as grants only the named permissions and keeps color codes.
 */
package me.Privorix.PluginFinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.junit.Before;
import org.junit.Test;

import stub.StandInServer;

public class PluginFinderTest {
	
	/**
	 * Other reuses PluginFinder's main class, which its jar lacks, so the class comes through the
	 * class loader's parent; declaring command other keeps pluginfinder lines routed to
	 * PluginFinder.
	 */
	static final String OTHER = "name: Other\nmain: me.Privorix.PluginFinder.PluginFinder\nversion: '1.0'\nauthor: Ann\ndescription: Another plugin\n"
			+ "commands:\n  other:\n    usage: /other\npermissions:\n  other.use: {}\n";
	StandInServer server;
	
	/**
	 * With yml null the only entry is readme, holding the text null, which gives a jar with no
	 * plugin.yml.
	 */
	static void jar(String name, String yml) throws IOException {
		try(JarOutputStream out = new JarOutputStream(new FileOutputStream("plugins/" + name + ".jar"))) {
			out.putNextEntry(new ZipEntry(yml == null ? "readme" : "plugin.yml"));
			out.write(String.valueOf(yml).getBytes());
		}
	}
	
	/**
	 * Replies are joined, each ending in a newline; the one-element array lets the anonymous
	 * sender append to the result.
	 */
	String as(String line, String... permissions) {
		String[] said = {""};
		server.dispatch(new CommandSender() {
			public void sendMessage(String message) {said[0] = said[0] + message + "\n";}
			public boolean hasPermission(String name) {return Arrays.asList(permissions).contains(name);}
		}, line);
		return said[0];
	}
	
	String run(String line) {
		return ChatColor.stripColor(as(line, "pluginfinder.command.use", "pluginfinder.command.control"));
	}
	
	Plugin other() {
		return Bukkit.getServer().getPluginManager().getPlugin("Other");
	}
	
	@Before
	public void start() throws IOException {
		new File("plugins").mkdirs();
		// Emptying plugins/ keeps jars from earlier tests, such as Third, Empty or Renamed, from
		// being loaded.
		for(File f : new File("plugins").listFiles()) {f.delete();}
		jar("PluginFinder", new String(Files.readAllBytes(Paths.get("classes/plugin.yml"))));
		jar("Other", OTHER);
		// Constructing the server replaces the one Bukkit holds, so nothing carries over between
		// tests.
		server = new StandInServer();
	}
	
	@Test
	public void list() {
		// Disabling Other makes list show it in red; as keeps the colors that run would strip.
		Bukkit.getServer().getPluginManager().disablePlugin(other());
		String said = as("pluginfinder list", "pluginfinder.command.use");
		assertTrue(said.startsWith(ChatColor.AQUA + "Plugins: "));
		assertTrue(said.contains(ChatColor.GREEN + "PluginFinder") && said.contains(ChatColor.RED + "Other"));
	}
	
	@Test
	public void info() {
		assertEquals("Other, version: 1.0\nOther, Description: Another plugin\nOther, Authors: [Ann]\n", run("/pluginfinder info Other"));
	}
	
	@Test
	public void version() {
		assertEquals("Other, version: 1.0\n", run("pluginfinder version Other"));
	}
	
	@Test
	public void author() {
		assertEquals("Other, author: [Ann]\n", run("pluginfinder author Other"));
	}
	
	@Test
	public void desc() {
		assertEquals("Other, Description: Another plugin\n", run("pluginfinder desc Other"));
	}
	
	@Test
	public void permissions() {
		assertEquals("Other permissions: \nother.use\n", run("pluginfinder permissions Other"));
	}
	
	@Test
	public void cmd() {
		assertEquals("other={usage=/other}\n", run("pluginfinder cmd Other"));
	}
	
	@Test
	public void disableAndEnable() {
		assertEquals("Plugin: Other is now Disabled\n", run("pluginfinder disable Other"));
		assertFalse(other().isEnabled());
		assertEquals("Plugin: Other is now Enabled\n", run("pluginfinder enable Other"));
		assertTrue(other().isEnabled());
	}
	
	@Test
	public void mistakes() {
		// A missing subcommand and an unknown one both get this reply.
		String noArgument = "Please specify an argument (info, list, version, author, desc, permissions, enable, disable, load, unload, reload, help)\n";
		assertEquals(noArgument, run("pluginfinder"));
		assertEquals(noArgument, run("pluginfinder nope"));
		assertEquals("Please Specify a Plugin\n", run("pluginfinder info"));
		assertEquals("Plugin: Nope not found\n", run("pluginfinder version Nope"));
		assertEquals(ChatColor.RED + "You Are Not Allowed To Use This Command\n", as("pluginfinder list"));
		assertEquals(ChatColor.RED + "You Are Not Allowed To Disable plugins\n", as("pluginfinder disable Other", "pluginfinder.command.use"));
		assertTrue(other().isEnabled());
	}
	
	@Test
	public void load() throws IOException {
		// Only name: Other holds the capitalized word, so Third keeps Other's command and
		// permission and differs in name alone.
		jar("Third", OTHER.replace("Other", "Third"));
		assertEquals("Plugin: Third is now Loaded\n", run("pluginfinder load Third"));
		assertTrue(as("pluginfinder list", "pluginfinder.command.use").contains(ChatColor.GREEN + "Third"));
	}
	
	@Test
	public void loadMistakes() throws IOException {
		assertEquals("Nope.jar could not be found in the plugins Directory\n", run("pluginfinder load Nope"));
		jar("Empty", null);
		assertEquals("Could not Load Plugin: Empty (Empty.jar has no plugin.yml)\n", run("pluginfinder load Empty"));
		// Both failed loads must leave only PluginFinder and Other registered.
		assertEquals(2, Bukkit.getServer().getPluginManager().getPlugins().length);
	}
	
	@Test
	public void unload() {
		assertEquals("Plugin: Other is now Unloaded\n", run("pluginfinder unload Other"));
		// null here shows the name map entry is gone; the list check shows the plugins list entry
		// is gone too.
		assertNull(other());
		assertFalse(run("pluginfinder list").contains("Other"));
	}
	
	@Test
	public void reload() throws IOException {
		// Version 2.0 is written before reload, so the version check proves the jar was read
		// again.
		jar("Other", OTHER.replace("1.0", "2.0"));
		run("pluginfinder reload Other");
		assertEquals("Other, version: 2.0\n", run("pluginfinder version Other"));
		new File("plugins/Other.jar").renameTo(new File("plugins/Renamed.jar"));
		// The file name Renamed is passed because Other.jar no longer exists.
		assertTrue(run("pluginfinder reload Other Renamed").endsWith("Reload of Plugin: Other is complete\n"));
		assertTrue(other().isEnabled());
	}
	
	@Test
	public void help() {
		String all = run("pluginfinder help");
		assertTrue(all.contains("/pluginfinder info <plugin>") && all.contains("/pluginfinder help [argument]"));
		// LOAD matches load ignoring case; the reply is a usage header plus that single row.
		assertEquals("/pluginfinder <argument> <plugin>\n/pluginfinder load <pluginfilename> - Loads plugins/<pluginfilename>.jar\n", run("pluginfinder help LOAD"));
		assertTrue(run("pluginfinder help nope").endsWith("Unknown argument: nope\n"));
	}
	
}
