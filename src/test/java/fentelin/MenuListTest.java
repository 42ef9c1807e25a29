/*
 * Walks the menu tree from the language list, checking each page by its items: the music toggle,
 * the version line, the help, score and game items of the mode menu, and the exit item.
 */
package fentelin;

import static fentelin.Emu.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuListTest {
	@Test
	public void menusLeadWhereCommonMidletSays() throws Exception {
		start();
		assertEquals(Arrays.asList("English", "Espa\u00f1ol", "Deutsch", "Fran\u00e7ais"), items());
		choose("English");
		assertEquals(Arrays.asList(string(10), string(11), string(37), string(39), string(33), string(44)), items());

		choose(string(37));
		choose(string(28));
		assertEquals(Boolean.FALSE, get("unnamed.GameUtil", "musicOn"));
		// The toggle shows its other label in the same place, as the very String held in
		// GameUtil.strings.
		assertSame(string(29), items().elementAt(0));
		key(RIGHT_SOFT);
		choose(string(33));
		assertEquals("v1.2.0", items().lastElement());
		key(RIGHT_SOFT);

		choose(string(10));
		assertEquals(Arrays.asList(string(14), string(16), string(39), string(35)), items());
		choose(string(39));
		int lines = items().size();
		assertTrue(lines > 3);
		for (int i = 0; i < lines + 2; i++) key(DOWN);
		// The help page does not wrap, so extra DOWN presses stop on its last line.
		assertEquals(lines - 1, get(midlet, "menu.selectedIndex"));
		key(RIGHT_SOFT);
		assertSame(string(14), items().elementAt(0));

		choose(string(16));
		assertEquals(Boolean.TRUE, get(midlet, "menu.showTitle"));
		assertEquals(10, items().size());
		// The titled score page leads back to the mode menu by either soft key.
		key(LEFT_SOFT); // OK
		assertSame(string(14), items().elementAt(0));
		choose(string(16));
		key(RIGHT_SOFT); // Back
		assertSame(string(14), items().elementAt(0));

		// A mode past 1 shows its level popup, then ends at its own table.
		set(midlet, "modeIndex", 2);
		choose(string(14));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return get(midlet, "session") != null;
			}
		});
		waitForCanvas("menu");
		assertEquals("BOLT    1 - 30", items().elementAt(0));
		key(RIGHT_SOFT);
		assertSame(string(14), items().elementAt(0));
		// Back from the table reaches the mode menu, and Back again reaches the main menu.
		key(RIGHT_SOFT);
		assertSame(string(10), items().elementAt(0));

		choose(string(44));
		// The exit item ends the MIDlet, so the emulator no longer holds it as current.
		assertFalse(MIDletBridge.getCurrentMIDlet() == midlet);
	}
}
