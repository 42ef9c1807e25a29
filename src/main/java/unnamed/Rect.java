package unnamed;

/**
 * A grid: columns by rows of cells, each cellWidth by cellHeight pixels; this class checks nothing
 * about them.
 */
public abstract class Rect {
	public int columns;
	public int rows;
	public int cellWidth;
	public int cellHeight;
}
