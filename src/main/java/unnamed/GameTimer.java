/*
 * Counts play time and drives the timed mode. Once more than 1000 ms have passed since lastActive,
 * each run adds a second to elapsedSeconds and copies it into scoreEntry. In mode 1, each run also
 * pushes a row through stepGame whenever timeLimit runs out. markActive and markIdle switch the
 * task on and off, and nothing advances while MainCanvas.paused is set.
 */
package unnamed;

import java.util.TimerTask;

public class GameTimer extends TimerTask {
    public int timeLimit = 6000; // time limit in milliseconds
    public long startTime = System.currentTimeMillis();
    public LevelScreen level;
    public BaseScreen screen;
    public ScoreRecord scoreEntry;
    public Rect model;
    public HudOverlay stats;
    public int elapsedSeconds = 0;
    public long lastActive = System.currentTimeMillis();
    public boolean active = false;

	/**
	 * Resetting both timestamps restarts the one-second tick and the mode 1 countdown from the
	 * moment of activation.
	 */
	public synchronized void markActive(){
        active = true;
        lastActive = System.currentTimeMillis();
        startTime = System.currentTimeMillis();
	}
	public synchronized void markIdle(){
        active = false;
	}
    public GameTimer(ScoreRecord score, Rect data, BaseScreen screen, LevelScreen level, HudOverlay stats) {
        scoreEntry = score;
        model = data;
        this.screen = screen;
        this.level = level;
        this.stats = stats;
	}
    public void release() {
        scoreEntry = null;
        model = null;
        screen = null;
    }

    public synchronized void run() {
        if (MainCanvas.paused==true)return;
        if (System.currentTimeMillis() - lastActive > 1000L && active) { //once per second, advance the elapsed time
            if(level.progress.mode==3)GameUtil.bestTime++;
            elapsedSeconds++;
            scoreEntry.lines = elapsedSeconds;
            scoreEntry.tag = formatElapsed();
            lastActive = System.currentTimeMillis(); //restart the one-second tick
        }
		if (active==false)return;//we don't have to do anything when idle
		GameScreen gameScreen = (GameScreen)screen;
		if (level.progress.mode == 1) {
            level.progress.secondsLeft = (int)(timeLimit - (System.currentTimeMillis() - startTime)) / 1000;
			if ((System.currentTimeMillis() - startTime) > timeLimit) {
                // Each expiry shortens the next limit by 100 ms, so 6000 becomes 5900, then 5800,
                // and rows arrive faster.
                timeLimit -= 100;
				synchronized(model) {gameScreen.stepGame();startTime = System.currentTimeMillis();}
            }
        }
    }
        
    
    /**
     * Formats the elapsed seconds as minutes, an apostrophe, two-digit seconds and a double quote,
     * so 125 gives 2'05".
     */
    public String formatElapsed() {
        int mins = elapsedSeconds / 60;
        String tmp = String.valueOf(elapsedSeconds - (mins * 60));
        if(tmp.length() == 1)tmp = ("0" + tmp);
        return String.valueOf(mins) + "'" + tmp + "\"";
    }
}
