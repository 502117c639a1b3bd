/*
 * Runs the LogBlockStats plug-in end to end through ConsoleServer, feeding console lines on
 * standard input and checking the captured output. Two players are written into lb-players once
 * for the class, and config.yml is rewritten before each test to point at that database. The
 * shared connection db seeds the table and counts server-wide connections, which catches
 * connections left open by the online-time path.
 */
package me.Mitanex.LogBlockStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.ConsoleServer;
import org.bukkit.command.CommandSender;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Runs the plug-in on the console start against the lbstats database and user that .ci/run makes.
public class LogBlockStatsCoreTest {
	static final File CONFIG = new File("plugins/LogBlockStats/config.yml");

	static Connection db;

	@BeforeClass
	public static void fillPlayers() throws Exception {
		db = DriverManager.getConnection("jdbc:mariadb://localhost:3306/lbstats", "lbstats", "lbstats");
		db.createStatement().execute("DELETE FROM `lb-players`");
		PreparedStatement insert = db.prepareStatement("INSERT INTO `lb-players` VALUES (?, ?, ?, ?), (?, ?, ?, ?)");
		// Rows are read in table-column order, which the tests use as name, first seen, last seen
		// and online seconds: 3725 s is 01:02:05 and 360000 s is 100:00:00.
		String[] values = "alice,2026-01-02,2026-12-01,3725,bob,2025-05-06,2026-12-15,360000".split(",");
		for (int i = 0; i < 8; i++) {
			insert.setString(i + 1, values[i]);
		}
		insert.executeUpdate();
	}

	static int connections() throws Exception {
		// Threads_connected counts every client, db included, so only before and after counts are
		// compared.
		ResultSet count = db.createStatement().executeQuery("SHOW GLOBAL STATUS LIKE 'Threads_connected'");
		count.next();
		return count.getInt(2);
	}

	@Before
	public void pointAtDatabase() throws Exception {
		CONFIG.getParentFile().mkdirs();
		// Rewritten every time because firstStartWritesDatabaseDefaults leaves the plug-in's
		// default settings in the file.
		Files.writeString(CONFIG.toPath(), "mysql: {host: localhost, port: '3306', dbName: lbstats, dbUser: lbstats, password: lbstats}\n");
	}

	static String console(String input) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ConsoleServer reads until stop or end of input, so an empty string just enables and
		// disables the plug-in.
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(out, true));
		try {
			ConsoleServer.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	@Test
	public void firstStartWritesDatabaseDefaults() throws Exception {
		// With no file, the plug-in saves its defaults in block style, and that exact text is
		// compared.
		CONFIG.delete();
		console("stop\n");
		assertEquals("mysql:\n  host: localhost\n  port: '3306'\n  dbName: myDB\n  dbUser: root\n  password: passwd\n", Files.readString(CONFIG.toPath()));
	}

	@Test
	public void disable() throws Exception {
		assertTrue(console("").endsWith("[LogBlockStats] UnLoaded!\n"));
	}

	@Test
	public void lastSeen() throws Exception {
		// The lbstats lastlogin form must give the same line as lastseen.
		assertTrue(console("lastseen alice\nlbstats lastlogin bob\n").contains("alice was last seen on 2026-12-01 00:00:00\nbob was last seen on 2026-12-15 00:00:00\n"));
	}

	@Test
	public void firstSeen() throws Exception {
		assertTrue(console("firstseen bob\n").contains("bob was first seen on 2025-05-06 00:00:00\n"));
	}

	@Test
	public void onlineTime() throws Exception {
		int before = connections();
		assertTrue(console("onlinetime alice\nlbstats playtime bob\n").contains("alice was 01:02:05 online\nbob was 100:00:00 online\n"));
		// The pause gives the server time to drop the connection the plug-in closed.
		Thread.sleep(200);
		assertEquals(before, connections());
	}

	@Test
	public void topList() throws Exception {
		// The longest time comes first, and the padding is part of the check.
		assertTrue(console("lbstats top\n").contains("100:00:00         bob\n01:02:05          alice\n"));
	}

	@Test
	public void unknownPlayerAndSubcommand() throws Exception {
		// An unknown player prints Error instead of a time; the four malformed lbstats lines and
		// the bare lastseen make onCommand return false, so each prints its usage from plugin.yml.
		assertTrue(console("onlinetime nobody\nlbstats foo nobody\nlbstats lastseen\nlbstats firstseen\nlbstats playtime\nlastseen\n").contains("nobody was Error online\n" + "/lbstats <lastseen|firstseen|onlinetime|top> [player]\n".repeat(4) + "/lastseen <player>\n"));
	}

	@Test
	public void senderWithoutPermission() {
		StringBuilder said = new StringBuilder();
		CommandSender player = new CommandSender() {
			public void sendMessage(String message) {
				// Drops the two-character colour code at the start of each message.
				said.append(message.substring(2)).append('\n');
			}

			public boolean hasPermission(String permission) {
				return false;
			}
		};
		// The plug-in is never enabled here, so the calls only pass if the permission check comes
		// before any config or database use.
		LogBlockStatsCore plugin = new LogBlockStatsCore();
		plugin.showLastLogin("alice", player);
		plugin.showFirstLogin("alice", player);
		plugin.showOnlineTime("alice", player);
		plugin.showTopPlayers(player);
		assertEquals("You don't have permission to do this\n".repeat(4), said.toString());
	}
}
