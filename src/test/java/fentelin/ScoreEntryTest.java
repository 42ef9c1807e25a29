package fentelin;

import static fentelin.Emu.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoreEntryTest {
	/** Plays a mode 0 game to the given score and leaves it through the in-game menu. */
	private static void playTo(int score) throws Exception {
		choose(string(14));
		set(waitForLevel(), "progress.score", score);
		openMenu();
		choose(string(40));
	}

	@Test
	public void placingScoreTakesATypedNameIntoTheSavedTable() throws Exception {
		start();
		choose("English");
		choose(string(10));
		playTo(5000);
		// 5000 places in the table, so the page is a name entry.
		assertEquals(Boolean.TRUE, get(midlet, "menu.editable"));
		key(UP); // the cursor starts one past the place: the second letter
		key(LEFT);
		key(UP);
		key(LEFT_SOFT); // OK
		// Seven name cells, a space, then the score.
		assertEquals("BA      5000", items().elementAt(0));
		Object saved = midlet.getClass().getClassLoader().loadClass("unnamed.ScoreRecord")
				.getMethod("createScoreTable", int.class).invoke(null, 0);
		assertEquals("BA     ", get(((Object[]) get(saved, "slots"))[0], "label"));

		key(LEFT_SOFT); // back to the mode menu
		// A score too low to place shows the table without asking for a name.
		playTo(100);
		assertFalse((Boolean) get(midlet, "menu.editable"));
		assertTrue((Boolean) get(midlet, "menu.showTitle"));
		assertEquals("BA      5000", items().elementAt(0));
	}
}
