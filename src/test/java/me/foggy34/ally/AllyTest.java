/*
 * Drives the Ally plug-in end to end. Each test builds a Server on a fresh temporary plugins
 * folder, brings three players online and feeds it console lines. It then checks what those lines
 * printed, or what reached the "Minecraft" logger. Printed output is caught by swapping System.out
 * around each batch of lines, and log messages by a handler attached before and removed after
 * every test. Some tests write YAML into the Ally data folder before the server starts, so those
 * files already exist when the plug-in enables. Others stop the server and build a second one on
 * the same folder to see what state survives.
 */
package me.foggy34.ally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each command and event through Ally as the stand-in server loads it and its console runs it.
public class AllyTest {
	/**
	 * JUnit gives each test a new empty folder and deletes it afterwards, so no saved data leaks
	 * from one test into the next.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	/**
	 * Holds only each record's raw message, so the log assertions must match the exact text the
	 * plug-in logs.
	 */
	private final List<String> log = new ArrayList<String>();
	/**
	 * Nothing is buffered, so flush and close have no work to do.
	 */
	private final Handler logHandler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};
	/**
	 * Replaced by every startServer call; after "stop", the old instance is just dropped.
	 */
	private Server server;

	/**
	 * The logger is shared across the whole JVM, so the handler is added per test.
	 */
	@Before
	public void listenToLog() {
		Logger.getLogger("Minecraft").addHandler(logHandler);
	}

	/**
	 * Without removal, handlers from earlier tests would stay attached and keep filling their own
	 * lists.
	 */
	@After
	public void stopListening() {
		Logger.getLogger("Minecraft").removeHandler(logHandler);
	}

	// starts the server and brings playerA, playerB and playerC online
	private void startServer() throws Exception {
		// The constructor already enables the plug-in, so its files are written before anyone
		// joins.
		server = new Server(plugins.getRoot());
		// Players must join first: execute throws IllegalArgumentException for a sender or target
		// who is not online.
		run("join playerA", "join playerB", "join playerC");
	}

	// runs console lines and gives what they printed
	private String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Autoflush and UTF-8 on both ends keep the captured bytes complete and decodable.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			for (String line : lines) {
				server.execute(line);
			}
		} finally {
			// Restoring in finally means a line that throws still gives the console back before
			// the exception fails the test.
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	/**
	 * Each expected string may span several lines, which pins their order, but separate strings
	 * may appear in any order.
	 */
	private void assertPrinted(String printed, String... expected) {
		for (String line : expected) {
			assertTrue("expected " + line + " in:\n" + printed, printed.contains(line));
		}
	}

	/**
	 * Leaves playerA and playerB allied; later hit, list and remove checks depend on this.
	 */
	private void allies() throws Exception {
		run("playerA /ally playerB", "playerB /ally accept playerA");
	}

	/**
	 * Must be called before startServer so the file is in place when the plug-in enables; the
	 * folder name matches the data folder the server gives a plug-in named Ally.
	 */
	private File writeYaml(String name, String yaml) throws Exception {
		File folder = new File(plugins.getRoot(), "Ally");
		folder.mkdirs();
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(yaml.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void enableCopiesTheFilesAndLogs() throws Exception {
		startServer();
		// A missing file has length 0, so this catches both a missing and an empty copy.
		for (String name : new String[] { "config.yml", "groups.yml", "license.yml" }) {
			assertTrue(new File(plugins.getRoot(), "Ally/" + name).length() > 0);
		}
		assertTrue(log.contains("Ally Version 1.0 Has Been Enabled!"));
	}

	@Test
	public void stopSavesAndRestartRestores() throws Exception {
		startServer();
		allies();
		// Leaves a pending request from playerC to playerA, then "stop" runs onDisable before the
		// restart.
		run("playerC /ally playerA", "stop");
		assertTrue(log.contains("Ally Has Been Disabled!"));
		startServer();
		assertPrinted(run("playerA /ally list"), "[playerA] ---Your Ally Requests:---\n[playerA] playerC",
				"[playerA] ---Your Allys:---\n[playerA] playerB");
		// A cancelled hit shows the restored alliance still protects after the restart, not just
		// that it is listed.
		assertPrinted(run("playerA hit playerB"), "hit on playerB cancelled");
	}

	@Test
	public void groupsFileThatDidNotLoadIsNotSavedOver() throws Exception {
		// The flow sequence is never closed, so this YAML fails to parse when read.
		File groups = writeYaml("groups.yml", "players: [playerB\n");
		startServer();
		run("playerA /ally playerB", "stop");
		// Byte-for-byte equality shows the broken file was left as written after the stop.
		assertEquals("players: [playerB\n", new String(Files.readAllBytes(groups.toPath()), "UTF-8"));
	}

	@Test
	public void usageAndHelp() throws Exception {
		startServer();
		// The console sender gets the "[CONSOLE]" prefix, while players get their own name.
		assertPrinted(run("playerA /ally", "playerA /ally help", "playerA /ally accept", "playerA /ally deny",
				"playerA /ally remove", "console /ally help"), "proper usage: /ally playerName", "----Ally Help----",
				"Proper usage: /ally accept playerName", "Proper usage: /ally deny playerName",
				"Proper usage: /ally remove playerName", "[CONSOLE] only players can use /ally.");
	}

	@Test
	public void request() throws Exception {
		startServer();
		// "ghost" never joined, so the plug-in's lookup finds no player, and nothing throws.
		assertPrinted(run("playerA /ally playerB", "playerC /ally playerB", "playerA /ally ghost"),
				"[playerB] playerA would like to be allys with you. Type /ally accept playerA or /ally deny playerA",
				"[playerA] you sent an ally request", "[playerB] playerC would like to be allys with you.",
				"[playerA] player has to be online.");
		// Expects requests listed in the order playerA, herobrine, playerC.
		assertPrinted(run("playerB /ally list"), "[playerB] playerA\n[playerB] herobrine\n[playerB] playerC\n");
	}

	@Test
	public void acceptMakesBothAlliesInOneRun() throws Exception {
		startServer();
		assertPrinted(run("playerA /ally accept playerB", "playerA /ally accept ghost"),
				"[playerA] you don't have any requests.", "[playerA] player has to be online.");
		run("playerC /ally playerB");
		// playerB holds a request only from playerC at this point, so accepting playerA fails.
		assertPrinted(run("playerB /ally accept playerA"), "[playerB] You do not have a request from that player.");
		assertPrinted(run("playerA /ally playerB", "playerB /ally accept playerA"), "[playerB] playerA is now an ally!",
				"[playerA] playerB is now an ally!");
		// Accepting removes only playerA from playerB's requests; playerC and herobrine remain.
		assertPrinted(run("playerB /ally list"), "Requests:---\n[playerB] playerC\n[playerB] herobrine\n[playerB] ---",
				"Allys:---\n[playerB] playerA\n");
		assertPrinted(run("playerA /ally list"), "Allys:---\n[playerA] playerB\n");
	}

	@Test
	public void deny() throws Exception {
		startServer();
		// The second deny fails because the first one already consumed the request.
		assertPrinted(run("playerA /ally playerB", "playerB /ally deny playerA", "playerB /ally deny playerA"),
				"[playerB] playerA has been denied!", "[playerA] playerB has denied your ally request!",
				"[playerB] You do not have a request from that player.");
		// playerC never received any request.
		assertPrinted(run("playerC /ally deny playerA"), "[playerC] you don't have any requests.");
	}

	@Test
	public void removeDissolvesBothSides() throws Exception {
		startServer();
		assertPrinted(run("playerA /ally remove playerB"), "[playerA] you don't have any Ally's.");
		allies();
		assertPrinted(run("playerA /ally remove playerC"), "[playerA] You are not Allys with that player.");
		assertPrinted(run("playerB /ally remove playerA"), "[playerB] Your alliance with playerA has been disolved!",
				"[playerA] Your alliance with playerB has been disolved!");
		// After the dissolve, both lists show herobrine as the only entry.
		assertPrinted(run("playerA /ally list", "playerB /ally list"), "[playerA] ---Your Allys:---\n[playerA] herobrine\n",
				"[playerB] ---Your Allys:---\n[playerB] herobrine\n");
		assertPrinted(run("playerA hit playerB"), "hit on playerB landed");
	}

	@Test
	public void list() throws Exception {
		startServer();
		assertPrinted(run("playerA /ally list"), "[playerA] you don't have any Requests's to show.",
				"[playerA] you don't have any Allys to show.");
	}

	@Test
	public void adminHelpers() throws Exception {
		startServer();
		allies();
		// One expected string covers the output of nameme, namethem and adminversion in order.
		assertPrinted(run("playerA /ally nameme", "playerA /ally namethem playerB", "playerA /ally adminversion",
				"playerA /ally adminlisttp playerB", "playerA /ally adminlisttp playerC", "playerA /ally foo playerB"),
				"[playerA]  playerA\n[playerA] playerB\n[playerA] 1.0\n",
				"[playerA] ---playerB's Ally Requests:---\n[playerA] herobrine\n[playerA] ---playerB's Allys:---\n[playerA] playerA\n",
				"[playerA] they don't have any Requests's to show.\n[playerA] they don't have any Allys to show.",
				"[playerA] you did something wrong, try again.");
	}

	@Test
	public void meleeOnAllyIsCancelled() throws Exception {
		startServer();
		allies();
		assertPrinted(run("playerA hit playerB", "playerB hit playerA", "playerA hit playerC"),
				"hit on playerB cancelled", "hit on playerA cancelled", "hit on playerC landed");
	}

	@Test
	public void friendlyFireLetsHitsLand() throws Exception {
		// FriendlyFire lets the melee hit land, while the arrow is still cancelled.
		writeYaml("config.yml", "damages:\n  players:\n    main:\n      FriendlyFire: true\n");
		startServer();
		allies();
		assertPrinted(run("playerA hit playerB", "playerA arrow playerB"), "hit on playerB landed",
				"arrow on playerB cancelled");
	}

	@Test
	public void projectilesOnAllyAreCancelled() throws Exception {
		startServer();
		allies();
		assertPrinted(run("playerA arrow playerB", "playerA snowball playerB", "playerA egg playerB",
				"playerA fireball playerB", "playerA arrow playerC"), "arrow on playerB cancelled",
				"snowball on playerB cancelled", "egg on playerB cancelled", "fireball on playerB cancelled",
				"arrow on playerC landed");
	}

	@Test
	public void harmfulPotionsSpareAllies() throws Exception {
		startServer();
		allies();
		for (String effect : new String[] { "HARM", "BLINDNESS", "CONFUSION", "HUNGER", "POISON", "SLOW", "WEAKNESS",
				"SLOW_DIGGING" }) {
			// assertEquals on the whole output means no other line, such as a chat message, may be
			// printed.
			assertEquals("playerB intensity 0.0\nplayerC intensity 1.0\n",
					run("playerA potion " + effect + " playerB playerC"));
		}
		// SPEED is not among the harmful effects, so the ally keeps full intensity.
		assertEquals("playerB intensity 1.0\n", run("playerA potion SPEED playerB"));
	}

	@Test
	public void harmfulPotionReachesAllyWhenAllowed() throws Exception {
		// With POISON set to true, poison reaches the ally at full intensity.
		writeYaml("config.yml", "damages:\n  players:\n    POISON: true\n");
		startServer();
		allies();
		assertEquals("playerB intensity 1.0\n", run("playerA potion POISON playerB"));
	}
}
