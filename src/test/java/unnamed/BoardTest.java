/*
 * Builds small boards from strings and checks Board's group search, fall, column closing, move
 * test and row push against the expected cells, tile counts and pixel coordinates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class BoardTest {
	private static final int E = Board.EMPTY;

	/** A board from rows of types, top row first; each string a row, '.' empty, digits colours. */
	private static Board board(String... rows) {
		// Cell size 15, so a tile in row 1 lies at pixel 15 and column 3 at 45.
		Board b = new Board(rows[0].length(), rows.length, 15);
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length(); c++) {
				char ch = rows[r].charAt(c);
				b.cells[c][r].type = ch == '.' ? E : ch - '0';
			}
		}
		return b;
	}

	private static String row(Board b, int r) {
		StringBuffer s = new StringBuffer();
		for (int c = 0; c < b.columns; c++) {
			s.append(b.cells[c][r].type == E ? '.' : (char) ('0' + b.cells[c][r].type));
		}
		return s.toString();
	}

	@Test
	public void groupTakesJoinedTilesOfOneColourOnly() {
		Board b = board(
				"0011",
				"1000",
				"0222");
		Vector group = new Vector();
		b.collectGroup(1, 1, group);
		assertEquals(5, group.size()); // the 0s joined to (1,1); the one at (0,2) touches them only at a corner
		Vector single = new Vector();
		b.collectGroup(0, 1, single);
		// The 1 at (0,1) has only 0s as neighbours, so its group is itself alone.
		assertEquals(1, single.size());
		Vector none = new Vector();
		// An empty cell starts no group.
		board("..", "..").collectGroup(0, 0, none);
		assertEquals(0, none.size());
	}

	@Test
	public void tilesFallIntoTheGapsBelowThemLowerOnesFirst() {
		Board b = board(
				"1.",
				"2.",
				"..",
				"3.");
		Vector falling = new Vector();
		b.collectFalling(falling);
		assertEquals("..", row(b, 0));
		assertEquals("1.", row(b, 1));
		assertEquals("2.", row(b, 2));
		assertEquals("3.", row(b, 3));
		// The 3 already rests at the bottom; the 2 drops from row 1 to 2 first, then the 1 from
		// row 0 to 1, giving two tiles with busy targets.
		assertEquals(2, falling.size());
		FallingTile first = (FallingTile) falling.elementAt(0);
		assertEquals(2, first.type);
		assertEquals(15, first.y);
		assertEquals(30, first.targetY);
		assertTrue(b.cells[0][2].busy && b.cells[0][1].busy && !b.cells[0][3].busy);
	}

	@Test
	public void emptiedColumnsCloseFromTheRight() {
		Board b = board(
				"...2",
				"1..3");
		Vector rising = new Vector();
		b.collectRising(rising);
		// Column 3's tiles move to column 1, the first free one after column 0, so from x 45 to
		// 15, with row 0's tile first.
		assertEquals(".2..", row(b, 0));
		assertEquals("13..", row(b, 1));
		assertEquals(2, rising.size());
		FallingTile t = (FallingTile) rising.elementAt(0);
		assertEquals(45, t.x);
		assertEquals(15, t.targetX);
		assertEquals(t.y, t.targetY);
	}

	@Test
	public void movesAreLeftWhileTwoNeighboursShareAColour() {
		assertTrue(board("12", "32", "..").hasMoves());
		assertTrue(board("11").hasMoves());
		// hasMoves compares each tile only with its right and lower neighbours, so a checkerboard
		// has none.
		assertFalse(board("12", "21").hasMoves());
		assertFalse(board("..", "..").hasMoves());
	}

	@Test
	public void pushedRowMovesTheBoardUpUntilTheTopRowIsTaken() {
		Board b = board(
				"...",
				".1.",
				"234");
		b.cells[1][1].busy = true;
		Vector marks = new Vector();
		assertTrue(b.pushRow(marks));
		assertEquals(".1.", row(b, 0));
		assertEquals("234", row(b, 1));
		for (int c = 0; c < 3; c++) assertTrue(b.cells[c][2].type < Board.COLOURS);
		// Every cell's busy flag is cleared, and each of the nine cells is marked.
		assertFalse(b.cells[1][0].busy);
		assertEquals(9, marks.size());

		Vector none = new Vector();
		// The 1 now sits in row 0, so the push fails and neither the board nor the marks change.
		assertFalse(b.pushRow(none));
		assertEquals(".1.", row(b, 0));
		assertEquals(0, none.size());
	}
}
