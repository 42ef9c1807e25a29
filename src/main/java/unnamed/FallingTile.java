package unnamed;

/**
 * A tile on its way, in board pixels, from x,y to targetX,targetY; speed grows while it moves.
 */
public class FallingTile {
	/**
	 * These are pixels within the board; column 3 gives x 45 with 15-pixel cells.
	 */
	public int x;
	public int y;
	public int targetX;
	public int targetY;
	public int speed = 0;
	public int type;

	public FallingTile(int x, int y, int targetX, int targetY, int type) {
		this.x = x;
		this.y = y;
		this.targetX = targetX;
		this.targetY = targetY;
		this.type = type;
	}
}
