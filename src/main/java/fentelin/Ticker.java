/*
 * Declares tick, the callback CommonMidlet uses to advance its phases.
 */
package fentelin;

public interface Ticker {
	public void tick();
}
