/*
 * Drives the ReportManager plug-in through the Proxy harness: start loads the jars in target once
 * for all tests and sets up the players, and type runs one command line and returns only the chat
 * lines it produced. All tests share that proxy and the plug-in's state, so a reporter's wait
 * carries across tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.List;
import org.junit.jupiter.api.*;

/** Each reporter succeeds in one test at most. */
class ReportIT {

	@BeforeAll
	static void start() {
		// Each entry is name:server:permissions. Bob lacks ReportManager.use, and only Carl holds
		// ReportManager.see, so Carl alone receives the broadcast block.
		Proxy.start(new File("target"), "Alice:lobby:ReportManager.use", "Bob:survival",
				"Carl:lobby:ReportManager.see", "Dora:lobby:ReportManager.use", "Erik:lobby:ReportManager.use");
	}

	static List<String> type(String line) {
		int before = Proxy.messages.size();
		Proxy.type(line);
		// The copy is needed because subList is a view of the shared list, which later messages
		// would change.
		return List.copyOf(Proxy.messages.subList(before, Proxy.messages.size()));
	}

	static List<String> report(String from, String reported) {
		// The reason comes back with a trailing space, so "uses fly" is expected as "uses fly ".
		return List.of(from + ": [Report]  Du hast erfolgreich Bob gemeldet !", "Carl:  ", "Carl: [Report]  Von: " + from,
				"Carl: [Report]  Spieler: Bob", "Carl: [Report]  Server: survival", "Carl: [Report]  Grund: " + reported, "Carl:  ");
	}

	@Test
	void loadsFromJarRegistersReportAndDisables() {
		assertNotNull(Proxy.pluginManager.getPlugin("ReportManager"));
		assertTrue(Proxy.pluginManager.isExecutableCommand("report", Proxy.console));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Only output printed while the plug-ins disable is captured, and System.out is restored
		// before the assertion.
		System.setOut(new PrintStream(printed));
		Proxy.stop();
		System.setOut(out);
		assertEquals("[ReportManager] Beendet !", printed.toString().trim());
	}

	@Test
	void reportReachesSeeHoldersOnly() {
		assertEquals(report("Alice", "uses fly "), type("Alice report Bob uses fly"));
		assertEquals(report("CONSOLE", "x "), type("CONSOLE report Bob x"));
	}

	@Test
	void badReportsAreRefused() {
		assertEquals(List.of("Bob: [Report]  Du hast keine Rechte hierfür !"), type("Bob report Alice x"));
		List<String> syntax = List.of("Erik: [Report]  Syntax: /report <Spieler> <Grund>", "Erik: [Report]  Der Missbrauch wird bestraft !");
		assertEquals(syntax, type("Erik report"));
		assertEquals(syntax, type("Erik report Bob"));
		assertEquals(List.of("Erik: [Report]  Dieser Spieler ist nicht Online ! Melde ihn bitte im Forum !"), type("Erik report Zed x"));
		assertEquals(List.of("Erik: [Report]  Du kannst dich nicht selber melden !"), type("Erik report Erik x"));
	}

	@Test
	void reporterWaitsFifteenSecondsAfterSuccess() throws InterruptedException {
		// A report refused because the player is offline does not start the wait, as Dora's next
		// report still succeeds.
		type("Dora report Zed x");
		assertEquals(report("Dora", "x "), type("Dora report Bob x"));
		List<String> wait = List.of("Dora: [Report] Bitte warte kurz!");
		assertEquals(wait, type("Dora report Bob x"));
		// Even a bare report gets the wait message, so the wait is checked before the syntax.
		assertEquals(wait, type("Dora report"));
		// 12 s after the success is still inside the 15 s wait. After a further 3.5 s, 15.5 s have
		// passed, so the next report is accepted.
		Thread.sleep(12000);
		assertEquals(wait, type("Dora report Bob x"));
		Thread.sleep(3500);
		assertEquals(report("Dora", "x "), type("Dora report Bob x"));
	}
}
