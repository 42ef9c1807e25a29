package unnamed;

/**
 * The cursor GameScreen draws over the board, in cells.
 */
public class HudOverlay {
	/**
	 * Column and row; StageLevel keeps both within the board.
	 */
	public int cursorX;
	public int cursorY;
}
