package unnamed;

/**
 * Overlay a level shows while it is active.
 */
public class LevelStats {
	public boolean visible = false;
}
