package fentelin;

import static fentelin.Emu.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LanguageTest {
	@Test
	public void chosenLanguageIsSavedAndAppliesAtTheNextStart() throws Exception {
		start();
		choose("Deutsch");
		// The German first item shows that the choice took effect.
		assertEquals("Abr\u00e4umen", items().elementAt(0));

		// The next start: a fresh VM has no language chosen and no strings until startApp loads them.
		set("unnamed.GameUtil", "selectedLang", -1);
		set("unnamed.GameUtil", "strings", null);
		// Starts the same MIDlet again; the language must now come from the saved choice in the
		// in-memory RMS.
		MIDletBridge.getMIDletAccess().startApp();
		waitForCanvas("menu");
		assertEquals("Abr\u00e4umen", items().elementAt(0));

		choose(string(37));
		choose(string(30));
		choose("Fran\u00e7ais");
		// A third language shows that the choice can be changed again from the settings.
		assertEquals("\u00c0 propos", items().elementAt(4));
	}
}
