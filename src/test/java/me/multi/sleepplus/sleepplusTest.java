/*
 * Runs the SleepPlus plug-in end to end. Each test builds a stub Server over a JUnit temp folder,
 * feeds it console lines, and then checks either the captured "[name] text" output or the
 * config.yml written under plugins/SleepPlus. Every run enables and then disables the plug-in on
 * the same folder, so a later run in one test sees the settings that earlier runs saved.
 */
package me.multi.sleepplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test drives the stand-in server's console with lines, as the start command does.
public class sleepplusTest {
	/**
	 * Words after the player name become that player's permission set, so ann holds all four
	 * sleepy permissions.
	 */
	private static final String ALL = "join ann sleepy.seetarget sleepy.settarget sleepy.reload sleepy.config\n";

	/**
	 * A fresh folder per test keeps one test's saved config from reaching another.
	 */
	@TempDir
	File folder;

	private Path config() {
		return folder.toPath().resolve("plugins/SleepPlus/config.yml");
	}

	/**
	 * Constructing a Server also points Bukkit's static broadcasts at it. Output is captured as
	 * UTF-8 so section signs compare exactly.
	 */
	private String run(BufferedReader lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new Server(folder, new PrintStream(bytes, true, StandardCharsets.UTF_8)).run(lines);
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private String run(String lines) throws Exception {
		return run(new BufferedReader(new StringReader(lines)));
	}

	/**
	 * The limit of -1 keeps trailing empty pieces, so the piece count minus one is the number of
	 * matches even at the end: "x ab ab" split on "ab" gives 3 pieces, so 2 matches. Pattern.quote
	 * makes "[" and "/" literal.
	 */
	private static int count(String out, String line) {
		return out.split(Pattern.quote(line), -1).length - 1;
	}

	@Test
	public void startwritesdefaultsandkeepssettings() throws Exception {
		// With no input lines the run only enables and disables the plug-in. The defaults are
		// checked byte for byte, including key order and YAML quoting.
		run("");
		assertEquals("usepercentage: true\nannouncesleep: true\nwakemsg: '&6Rise and shine!'\ntargetmsg: '&6The sleep target is'\n"
				+ "setmsg: '&6The sleep target is now'\nreloadmsg: '&6Sleepy config reloaded'\nwaketime: 0\ntarget: 50\n", Files.readString(config()));
		run(ALL + "ann /sleepy set 30\n");
		assertTrue(run(ALL + "ann /sleepy target\n").contains("[ann] \u00a76The sleep target is 30.0% of online players"));
	}

	@Test
	public void usagefollowspermissions() throws Exception {
		String out = run(ALL + "join bob\nann /sleepy\nbob /sleepy help\nbob /sleepy foo\n");
		// A player without permissions sees only the help line, once for "help" and once for the
		// unknown "foo".
		assertEquals(2, count(out, "[bob] /sleepy help: Displays this help screen"));
		for (String line : new String[] {"target: Displays", "set <new target>", "reload: Reloads", "config [config node]"}) {
			assertTrue(out.contains("[ann] /sleepy " + line));
			assertFalse(out.contains("[bob] /sleepy " + line));
		}
	}

	@Test
	public void consoleisrefused() throws Exception {
		// A line that starts with "/" is sent by the console.
		assertTrue(run("/sleepy help\n").contains("[console] Only a player may issue this command"));
	}

	@Test
	public void targetinbothmodes() throws Exception {
		// Switching usepercentage off shows the same stored 50 as a player count.
		String out = run(ALL + "join bob\nann /sleepy target\nann /sleepy config usepercentage false\nann /sleepy target\nbob /sleepy target\n");
		assertTrue(out.contains("[ann] \u00a76The sleep target is 50.0% of online players"));
		assertTrue(out.contains("[ann] \u00a76The sleep target is 50.0 players"));
		assertTrue(out.contains("[bob] \u00a7cYou do not have permission to do this"));
	}

	@Test
	public void setstoresonlyanumber() throws Exception {
		// "abc" gives the number error and a bare "set" prints usage; neither changes the 30
		// stored first.
		String out = run(ALL + "ann /sleepy set 30\nann /sleepy set abc\nann /sleepy set\nann /sleepy target\n");
		assertTrue(out.contains("[ann] \u00a76The sleep target is now 30%"));
		assertTrue(out.contains("[ann] \u00a7cYou need to input a valid number"));
		assertTrue(out.contains("[ann] /sleepy help: Displays this help screen"));
		assertTrue(out.contains("[ann] \u00a76The sleep target is 30.0% of online players"));
	}

	@Test
	public void reloadreadstheeditedfile() throws Exception {
		String out = run(new BufferedReader(new StringReader(ALL + "ann /sleepy reload\nann /sleepy target\n")) {
			@Override
			public String readLine() throws IOException {
				String line = super.readLine();
				// Edits the file on disk just before the server handles the reload line, so only a
				// fresh read can show 20. This needs config.yml to exist already by then.
				if ("ann /sleepy reload".equals(line)) {
					Files.writeString(config(), Files.readString(config()).replace("target: 50", "target: 20"));
				}
				return line;
			}
		});
		assertTrue(out.contains("[ann] \u00a76Sleepy config reloaded"));
		assertTrue(out.contains("[ann] \u00a76The sleep target is 20.0% of online players"));
	}

	@Test
	public void configlistsshowsandsets() throws Exception {
		// "yes" is refused for a boolean, so usepercentage stays true. Text is colour-translated
		// in the reply but saved with "&". waketime is stored as the double 1000.0.
		String out = run(ALL + "ann /sleepy config\nann /sleepy config announcesleep\nann /sleepy config announcesleep false\n"
				+ "ann /sleepy config usepercentage yes\nann /sleepy config setmsg &aNow at\nann /sleepy config waketime 1000\n");
		assertTrue(out.contains("[ann] - target: the target value to check for"));
		assertTrue(out.contains("[ann] announcesleep: true"));
		assertTrue(out.contains("[ann] announcesleep set to: false"));
		assertTrue(out.contains("[ann] You need to input true/false"));
		assertTrue(out.contains("[ann] Set setmsg to: \u00a7aNow at"));
		assertTrue(out.contains("[ann] waketime set to: 1000.0"));
		String saved = Files.readString(config());
		assertTrue(saved.contains("usepercentage: true\n") && saved.contains("announcesleep: false\n") && saved.contains("setmsg: '&aNow at'\n") && saved.contains("waketime: 1000.0\n"));
	}

	@Test
	public void sleepingwakesattarget() throws Exception {
		// Percentage mode, 50% of 4; the refused bed counts for nothing.
		String out = run("join a\njoin b\njoin c\njoin d\ntime 13000\nbed a NOT_SAFE\nbed a\nbed b\ntime\n");
		// Four players at 50% need 2. The NOT_SAFE bed is not announced, so exactly one "needing 1
		// more" line appears, and b's bed reaches the target.
		assertEquals(1, count(out, "[console] a is now sleeping, needing 1 more player!"));
		// The wake message goes to each player and then to the console, and time is reset to
		// waketime 0.
		assertTrue(out.contains("[d] \u00a76Rise and shine!\n[console] \u00a76Rise and shine!\n[console] The time is 0"));
		// Count mode, 2 players.
		out = run(ALL + "join b\nann /sleepy config usepercentage false\nann /sleepy set 2\nann /sleepy config waketime 1000\n"
				+ "time 13000\nbed b\nbed ann\ntime\n");
		// Count mode, target 2 and waketime 1000 stay saved for the later runs in this test. In
		// the next run, 3.5 minus ann's 1 asleep leaves 2.5, which rounds up to 3.
		assertTrue(out.contains("[console] b is now sleeping, needing 1 more player!"));
		assertTrue(out.contains("[console] \u00a76Rise and shine!\n[console] The time is 1000"));
		// Players still needed are rounded up.
		assertTrue(run(ALL + "ann /sleepy set 3.5\njoin b\njoin c\nbed ann\n").contains("[console] ann is now sleeping, needing 3 more players!"));
		// 7 of 10 asleep meets 70%.
		StringBuilder lines = new StringBuilder(ALL + "ann /sleepy config usepercentage true\nann /sleepy set 70\n");
		// Percentage mode is switched back on above because earlier runs left it off. ann plus p1
		// to p9 make 10 players online.
		for (int i = 1; i < 10; i++) {
			lines.append("join p" + i + "\n");
		}
		// p1 to p7 asleep is 7 of 10, exactly 70%.
		for (int i = 1; i < 8; i++) {
			lines.append("bed p" + i + "\n");
		}
		assertTrue(run(lines.toString()).contains("[console] \u00a76Rise and shine!"));
	}

	@Test
	public void leavingisannouncedatnightandcountsdown() throws Exception {
		String out = run("join a\njoin b\njoin c\nbed a\nleave a\ntime 13000\nbed a\nleave a\nbed b\n");
		// The first leave comes at time 0 and is not announced. Three players at 50% need 2, so b
		// still needing 1 and no wake show that a's later leave took a off the count.
		assertEquals(1, count(out, "[console] a has left their bed"));
		assertTrue(out.contains("[console] b is now sleeping, needing 1 more player!"));
		assertFalse(out.contains("Rise and shine"));
	}
}
