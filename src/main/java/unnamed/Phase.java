package unnamed;

/**
 * A step that GameScreen's action queue runs; kind picks the branch in drawFrame.
 */
public class Phase {
	public int kind;
}
