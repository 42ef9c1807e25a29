/*
 * Plays the mode of main-menu item 11 with a short ticker period and waits for progress.bonus to
 * reach 1. It then retries through the in-game menu, and takes the top row so that the game ends
 * at the titled score menu.
 */
package fentelin;

import static fentelin.Emu.*;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

public class ChaosTest {
	@Test
	public void rowsComeInUntilTheBoardIsFull() throws Exception {
		final Object level = startGame(11);
		set(level, "ticker.timeLimit", 1000);
		key(LEFT_SOFT); // ends the waiting message
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Integer) get(level, "progress.bonus") == 1;
			}
		});
		assertEquals(11, get(level, "stats.cursorY"));

		openMenu();
		choose(string(41));
		assertEquals(0, get(level, "progress.bonus"));
		assertEquals(12, get(level, "stats.cursorY"));
		assertEquals(Boolean.TRUE, get(level, "manager.screen.waitingForStart"));
		set(level, "ticker.timeLimit", 1000);
		key(FIRE);
		Object[][] cells = (Object[][]) get(level, "board.cells");
		set(cells[5][0], "type", 3); // the top row is taken
		waitForCanvas("menu");
		assertEquals(0, get(level, "progress.bonus"));
		assertEquals(Boolean.TRUE, get(midlet, "menu.showTitle"));
	}
}
