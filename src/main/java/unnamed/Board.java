package unnamed;

import java.util.Vector;

/**
 * The playing field: columns by rows of tiles, each cell cellWidth by cellHeight pixels. A cell
 * holds a tile colour 0 to 4 or is EMPTY; a busy cell waits for the tile falling into it.
 */
public class Board extends Rect {
	/**
	 * ClearOutTest checks a cleared cell against 14 directly, so keep this value.
	 */
	public static final int EMPTY = 14;

	public static final int COLOURS = 5;

	public static class Cell {
		public int type = EMPTY;
		public boolean busy = false;
	}

	/**
	 * Indexed [column][row], with row 0 at the top; tiles settle toward row rows - 1.
	 */
	public Cell[][] cells;

	public Board(int columns, int rows, int cellSize) {
		this.columns = columns;
		this.rows = rows;
		cellWidth = cellSize;
		cellHeight = cellSize;
		cells = new Cell[columns][rows];
		for (int c = 0; c < columns; c++) {
			for (int r = 0; r < rows; r++) {
				cells[c][r] = new Cell();
			}
		}
	}

	/**
	 * Empties the rows above firstRow and fills the others with random tiles.
	 */
	public void fill(int firstRow) {
		for (int c = 0; c < columns; c++) {
			for (int r = 0; r < rows; r++) {
				cells[c][r].type = r < firstRow ? EMPTY : GameUtil.randomInt(COLOURS);
				cells[c][r].busy = false;
			}
		}
	}

	/**
	 * Adds to group a Mark for each tile joined to the one at col,row through neighbours of its
	 * colour, that one included.
	 */
	public void collectGroup(int col, int row, Vector group) {
		if (cells[col][row].type != EMPTY) {
			// Each call gets a fresh seen array, so calls share no visits. An EMPTY start gives no
			// group; otherwise the empty cells would join into one.
			collect(col, row, cells[col][row].type, new boolean[columns][rows], group);
		}
	}

	/**
	 * Recursion depth grows with the group's size, up to 143 on the 11 by 13 board.
	 */
	private void collect(int col, int row, int type, boolean[][] seen, Vector group) {
		// Bounds come first, so seen and cells are never read outside the board.
		if (col < 0 || row < 0 || col >= columns || row >= rows || seen[col][row]
				|| cells[col][row].type != type) return;
		seen[col][row] = true;
		group.addElement(new Mark(col, row));
		collect(col - 1, row, type, seen, group);
		collect(col + 1, row, type, seen, group);
		collect(col, row - 1, type, seen, group);
		collect(col, row + 1, type, seen, group);
	}

	/**
	 * Whether two neighbouring tiles of one colour are left.
	 */
	public boolean hasMoves() {
		for (int c = 0; c < columns; c++) {
			for (int r = 0; r < rows; r++) {
				int t = cells[c][r].type;
				if (t == EMPTY) continue;
				// Checking only the right and lower neighbour still covers each pair once.
				if (c + 1 < columns && cells[c + 1][r].type == t) return true;
				if (r + 1 < rows && cells[c][r + 1].type == t) return true;
			}
		}
		return false;
	}

	/**
	 * Lets the tiles fall onto the ones below: each moves in the board at once, its target cell
	 * busy until it lands, and falling gets a FallingTile for it, the lower ones first.
	 */
	public void collectFalling(Vector falling) {
		for (int c = 0; c < columns; c++) {
			// to is the lowest row still free. Scanning bottom up keeps the tiles' order and lists
			// the lower ones first.
			int to = rows - 1;
			for (int r = rows - 1; r >= 0; r--) {
				if (cells[c][r].type == EMPTY) continue;
				if (r != to) {
					// For example, a tile from row 1 to row 2 with 15-pixel cells goes from y 15
					// to y 30. A tile already in place (r == to) keeps its busy flag.
					falling.addElement(new FallingTile(c * cellWidth, r * cellHeight, c * cellWidth, to * cellHeight, cells[c][r].type));
					cells[c][to].type = cells[c][r].type;
					cells[c][to].busy = true;
					cells[c][r].type = EMPTY;
				}
				to--;
			}
		}
	}

	/**
	 * Closes the emptied columns: the columns right of them move left, and rising gets a
	 * FallingTile for each moving tile, the left ones first.
	 */
	public void collectRising(Vector rising) {
		int to = 0;
		for (int c = 0; c < columns; c++) {
			// A column counts as empty when its bottom cell is empty, which holds only after
			// collectFalling has run.
			if (cells[c][rows - 1].type == EMPTY) continue;
			if (c != to) {
				for (int r = 0; r < rows; r++) {
					if (cells[c][r].type == EMPTY) continue;
					rising.addElement(new FallingTile(c * cellWidth, r * cellHeight, to * cellWidth, r * cellHeight, cells[c][r].type));
					cells[to][r].type = cells[c][r].type;
					cells[c][r].type = EMPTY;
				}
			}
			to++;
		}
	}

	/**
	 * Pushes a new random row in at the bottom, the board moving up one row, and marks every cell,
	 * as each has moved; false, with nothing pushed, when the top row is taken.
	 */
	public boolean pushRow(Vector marks) {
		for (int c = 0; c < columns; c++) {
			// Row 0 is the top, so a tile there would be pushed off the board.
			if (cells[c][0].type != EMPTY) return false;
		}
		for (int c = 0; c < columns; c++) {
			for (int r = 0; r < rows; r++) {
				// r runs top down, so row r + 1 is read before it is overwritten.
				cells[c][r].type = r + 1 < rows ? cells[c][r + 1].type : GameUtil.randomInt(COLOURS);
				// A tile still falling lands where the row was; the marks draw the cell anew.
				cells[c][r].busy = false;
				marks.addElement(new Mark(c, r));
			}
		}
		return true;
	}
}
