package unnamed;

/**
 * A board cell, by column and row, to be drawn again.
 */
public class Mark {
	public int col;
	public int row;

	public Mark(int col, int row) {
		this.col = col;
		this.row = row;
	}
}
