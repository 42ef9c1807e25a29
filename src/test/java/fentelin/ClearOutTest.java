package fentelin;

import static fentelin.Emu.*;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ClearOutTest {
	@Test
	public void groupClearsTilesFallAndTheGameEndsWhenNoGroupIsLeft() throws Exception {
		final Object level = startGame(10);
		Object[][] cells = (Object[][]) get(level, "board.cells");
		// Columns 0 and 1 lie one row off a checkerboard, over a pair of 2s at the bottom: once the
		// pair is cleared and they fall, no two neighbours share a colour.
		for (int c = 0; c < 11; c++) {
			for (int r = 0; r < 13; r++) {
				set(cells[c][r], "type", r == 12 && c < 2 ? 2 : (c + r + (c < 2 ? 1 : 0)) % 2);
			}
		}
		key(FIRE); // ends the waiting message
		openMenu();
		assertEquals(Arrays.asList(string(45), string(41), string(40)), items());
		choose(string(45));
		waitForCanvas("session.screen");
		// UP then DOWN leaves the cursor at the bottom left, on the pair of 2s.
		key(UP);
		key(DOWN);
		key(FIRE);
		waitForCanvas("menu");
		// The pair scores 10 * 2 * 2 = 40.
		assertEquals(40, get(level, "progress.score"));
		// The top of column 0 is empty because its tiles fell one row.
		assertEquals(14, get(cells[0][0], "type"));
		assertEquals(0, get(cells[0][12], "type"));
		assertEquals(Boolean.TRUE, get(level, "finished"));
		assertEquals(Boolean.TRUE, get(midlet, "menu.showTitle"));
	}
}
