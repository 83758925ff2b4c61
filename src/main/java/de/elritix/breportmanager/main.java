/*
 * Bungee proxy plugin entry point: on enable it stores itself in a static field, then registers
 * the report command, whose constructor reads that field, so the assignment must come first.
 */
package de.elritix.breportmanager;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class main extends Plugin {
	
	private static main plugin;
	
	public static main getPlugin() {
		return plugin;
	}

	public void onEnable(){
		plugin = this;
		registerCommands();//Registrieren der Commands
		System.out.println("[ReportManager] Geladen !");
	}
	
	public void onDisable(){
		System.out.println("[ReportManager] Beendet !");
	}
	
	public void registerCommands(){
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new report("report"));
	}
	
}
