package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An entry that a HighScoreStore ranks, stores and shows.
 */
public interface Rankable {
	public boolean isBetterThan(Rankable other);

	public Rankable copy();

	public void save(DataOutputStream out);

	public void load(DataInputStream in) throws IOException;

	public String getModeTitle();

	public String getScoreText();
}
