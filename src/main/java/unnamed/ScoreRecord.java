/*
 * Holds one result in one of four modes and defines how it ranks, shows and is stored, with the
 * mode deciding which fields matter. Modes 0 and 1 rank by score, mode 1 breaking ties by bonus,
 * while modes 2 and 3 never rank above another record. save and load use the same per-mode fields
 * followed by the label. createScoreTable builds a HighScoreStore with a blank record of the mode
 * as its template and the mode's storage name.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ScoreRecord implements Rankable {
	public int mode;
	public int score;
	public int bonus;
	public int lines;
	public boolean done;
	public String tag;
	
	public int moves;
	public int combo;
	public int secondsLeft;
	public int timeBest;
	public int best;
	
	public boolean bestFixed;
	
	public static String[] modeNames = { "clearout", "chaos", "blockers", "lightup" };
	
	public String label;
	
	public ScoreRecord(int mode) {
		this.reset();
		this.mode = mode;
	}
	
	public void reset() {
		bonus = 0;
		score = 0;
		lines = 0;
		done = false;
		tag = "";
		moves = 0;
		combo = 0;
		secondsLeft = 0;
		timeBest = 0;
		best = 0;
		label = "";
		bestFixed = false;
	}
	
	/**
	 * Strictly better only: in mode 1, 50 with bonus 3 beats 50 with bonus 2, but two equal
	 * records both return false.
	 */
	public boolean isBetterThan(Rankable other_record) {
		ScoreRecord other = (ScoreRecord) other_record;
		boolean greater = false;
		if (mode == 0) {
			if (this.score > other.score) {
				greater = true;
			}
		} else if (mode == 1) {
			if (this.score > other.score) {
				greater = true;
			}
			if (this.score == other.score && this.bonus > other.bonus) {
				greater = true;
			}
		} else {
			greater = false;
		}
		return greater;
	}
	
	/**
	 * Returns a blank record of the same mode; none of the field values are carried over.
	 */
	public Rankable copy() {
		return new ScoreRecord(mode);
	}
	
	public String getModeTitle() {
		if (mode == 0) {
			return GameUtil.getString(24);
		}
		if (mode == 1) {
			return GameUtil.getString(25);
		}
		if (mode == 2) {
			return GameUtil.getString(26);
		}
		return GameUtil.getString(27);
	}
	
	public String getScoreText() {
		String prefix = "";
		if (mode == 0) {
			prefix = "" + score;
		} else if (mode == 1) {
			prefix = "" + score + " - " + bonus;
		} else if (mode == 2) {
			prefix = "" + best + " - " + timeBest;
		} else {
			prefix = "" + best + " - " + lines;
		}
		return "" + label + " " + prefix;
	}
	
	/**
	 * Errors while writing are swallowed, so a failed save leaves the stream partly written
	 * without telling the caller.
	 */
	public void save(DataOutputStream recstore) {
		try {
			if (mode == 0) {
				recstore.writeInt(score);
			} else if (mode == 1) {
				recstore.writeInt(score);
				recstore.writeInt(bonus);
			} else if (mode == 2) {
				recstore.writeInt(best);
				recstore.writeInt(timeBest);
			} else {
				recstore.writeInt(best);
				recstore.writeInt(lines);
			}
			GameUtil.writeString(recstore,label);
		} catch (Exception e) {
		}
	}
	
	public void load(DataInputStream recstore) throws IOException {
		int field1 = recstore.readInt();
		// Mode 0 stores one int and the others two, so the second read happens only for a nonzero
		// mode; reading must use the same mode that wrote the data.
		int field2 = mode != 0 ? recstore.readInt() : 0;
		
		if (mode == 0) {
			score = field1;
		} else if (mode == 1) {
			score = field1;
			bonus = field2;
		} else if (mode == 2) {
			best = field1;
			timeBest = field2;
		} else {
			best = field1;
			lines = field2;
		}
		label = GameUtil.readString(recstore);
	}
	
	/**
	 * Modes 2 and 3 take best from levelProgress unless bestFixed is set, and their second field
	 * from highScore or bestTime; the label is cleared so a name can be entered.
	 */
	public void updateBest() {
		if (mode == 2) {
			if (!bestFixed) {
				best = GameUtil.levelProgress[2];
			}
			timeBest = GameUtil.highScore;
		} else if (mode == 3) {
			if (!bestFixed) {
				best = GameUtil.levelProgress[3];
			}
			lines = GameUtil.bestTime;
		}
		label = "";
	}
	
	public static HighScoreStore createScoreTable(int modeIndex) {
		return new HighScoreStore(new ScoreRecord(modeIndex), 10, ScoreRecord.modeNames[modeIndex]);
	}
	
}
