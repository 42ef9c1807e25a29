package unnamed;

/**
 * Edge coordinates only; this class checks nothing about them.
 */
public abstract class Rect {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
