// A plain stand-in for the BungeeCord proxy, which no registry serves: it loads plug-in jars
// through the API's PluginManager and runs typed commands. It is not the proxy (see README).
import static org.mockito.Mockito.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.logging.Logger;
import net.md_5.bungee.api.*;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.*;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class Proxy {

	static final List<String> messages = new CopyOnWriteArrayList<>();
	static final Map<String, ProxiedPlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	static final CommandSender console = sender(CommandSender.class, "CONSOLE", permission -> true);
	static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	static final TaskScheduler scheduler = mock(TaskScheduler.class);
	static PluginManager pluginManager;

	static void start(File folder, String... players) {
		ProxyServer.setInstance(mock(ProxyServer.class, call -> switch (call.getMethod().getName()) {
			case "getPlayer" -> Proxy.players.get(call.getArgument(0));
			case "getPlayers" -> Proxy.players.values();
			case "getPluginManager" -> pluginManager;
			case "getScheduler" -> scheduler;
			case "getLogger" -> Logger.getLogger("Proxy");
			case "getConfig" -> mock(ProxyConfig.class);
			default -> RETURNS_DEFAULTS.answer(call);
		}));
		for (String player : players) {
			List<String> fields = List.of(player.split(":"));
			ProxiedPlayer sender = sender(ProxiedPlayer.class, fields.get(0), fields.subList(2, fields.size())::contains);
			when(sender.getServer().getInfo().getName()).thenReturn(fields.get(1));
			Proxy.players.put(fields.get(0), sender);
		}
		// In this stub, schedule only hands the task to a single-thread timer and returns null.
		// BungeeCord's TaskScheduler returns a ScheduledTask handle.
		when(scheduler.schedule(any(), any(), anyLong(), any())).thenAnswer(call -> {
			timer.schedule((Runnable) call.getArgument(1), call.getArgument(2), call.getArgument(3));
			return null;
		});
		pluginManager = new PluginManager(ProxyServer.getInstance());
		pluginManager.detectPlugins(folder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	static <T extends CommandSender> T sender(Class<T> type, String name, Predicate<String> permissions) {
		T sender = mock(type, RETURNS_DEEP_STUBS);
		when(sender.getName()).thenReturn(name);
		when(sender.hasPermission(anyString())).thenAnswer(call -> permissions.test(call.getArgument(0)));
		doAnswer(call -> {
			String message = name + ": " + ChatColor.stripColor(call.getArgument(0));
			System.out.println(message);
			return messages.add(message);
		}).when(sender).sendMessage(anyString());
		return sender;
	}

	/** Runs "<sender> <command line>" as typed by the sender. */
	static void type(String line) {
		String[] words = line.split(" ", 2);
		CommandSender sender = words[0].equals("CONSOLE") ? console : players.get(words[0]);
		if (sender != null) {
			pluginManager.dispatchCommand(sender, words.length > 1 ? words[1] : "");
		}
	}

	static void stop() {
		pluginManager.getPlugins().forEach(Plugin::onDisable);
	}

	public static void main(String[] args) {
		start(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
		new BufferedReader(new InputStreamReader(System.in)).lines().forEach(Proxy::type);
		stop();
		System.exit(0);
	}
}
