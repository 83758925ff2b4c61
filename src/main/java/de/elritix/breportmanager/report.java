/*
 * Handles the report command on a Bungee proxy: a permitted sender names an online player and a
 * reason, and the report goes to every online player with the see permission. Sender names kept in
 * this instance's list block further reports until a scheduled task removes them after sekunden
 * seconds.
 */
package de.elritix.breportmanager;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class report extends Command {

	String prefix = "§8[§4Report§8] ";
	/**
	 * Holds names of senders in cooldown; execute adds them and the scheduled task removes them.
	 */
	Vector<String> spamschutz = new Vector<String>();
	private int sekunden = 15;
	private main plugin;
	
	public report(String name) {
		super(name);
		// Reads the static instance, so the command must be built after onEnable sets it, or the
		// scheduler would be given a null owner.
		plugin = main.getPlugin();
	}
	
	@Override
	public void execute(CommandSender sender, String[] args) {		
		if(sender.hasPermission("ReportManager.use")){
			
			// Checked before the arguments, so a sender in cooldown gets only the wait message
			// even with bad syntax.
			if(spamschutz.contains(sender.getName())){
				sender.sendMessage(prefix+"§cBitte warte kurz!");
				return;
			}
			
			if(args.length == 0){
				sender.sendMessage(prefix+ " §cSyntax: §7/report <Spieler> <Grund>");
				sender.sendMessage(prefix+" §4Der Missbrauch wird bestraft !");
				return;
			}
			
			if(args.length == 1){
				sender.sendMessage(prefix+ " §cSyntax: §7/report <Spieler> <Grund>");
				sender.sendMessage(prefix+" §4Der Missbrauch wird bestraft !");
				return;
			}
			
			if(args.length >= 2){
                String grund = "";
                ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
                
                // Joins every argument after the target name, each followed by a space: for
                // /report Max hack fly, grund is "hack fly " with a trailing space.
                for(int i = 1; i<args.length; i++){
                    grund = grund + args[i] + " ";
                }
                
                if(ProxyServer.getInstance().getPlayer(args[0]) == null){
                    sender.sendMessage(prefix+" §cDieser Spieler ist nicht Online ! Melde ihn bitte im Forum !");
                    return;
                }
                
                // Compares the looked-up player object with the sender, so a player reporting
                // their own name is refused.
                if(ProxyServer.getInstance().getPlayer(args[0]) == sender){
                	sender.sendMessage(prefix+" §cDu kannst dich nicht selber melden !");
                    return;
                }
               
                sender.sendMessage(prefix+ " §3Du hast erfolgreich§e "+ target.getName() + " §3gemeldet !");
                // The cooldown starts only after a valid report, so rejected attempts never block
                // the sender.
                spamschutz.add(sender.getName());
                
                ProxyServer.getInstance().getScheduler().schedule(plugin, new Runnable() {
					public void run() {
						 spamschutz.remove(sender.getName());
					}
                }, sekunden, TimeUnit.SECONDS);
                
                for(ProxiedPlayer pp : ProxyServer.getInstance().getPlayers()){
                	if(pp.hasPermission("ReportManager.see")){
                        pp.sendMessage(" ");
                		pp.sendMessage(prefix+ " §7Von:§3 "+sender.getName());
                		pp.sendMessage(prefix+ " §7Spieler:§3 "+target.getName());
                		// The target's server can be null, so a dash is shown in its place.
                		pp.sendMessage(prefix+ " §7Server:§3 "+(target.getServer() == null ? "-" : target.getServer().getInfo().getName()));
                		pp.sendMessage(prefix+ " §7Grund:§3 "+grund);
                        pp.sendMessage(" ");
                	}
                }

			}
			
		}else{
			sender.sendMessage(prefix+" §cDu hast keine Rechte hierfür !");
		}

	}
	
}
