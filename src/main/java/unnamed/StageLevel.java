package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The level of modes 0 and 1: FIRE clears the group of two or more tiles under the cursor, the
 * tiles above fall and emptied columns close. Mode 0 ends when no group is left; in mode 1 a new
 * row comes in at each period of the ticker, and the level ends when the board is full.
 */
public class StageLevel extends LevelScreen {
	/**
	 * 11 columns, 13 rows and 15-pixel cells; the tests rely on these sizes.
	 */
	public Board board = new Board(11, 13, 15);

	public HudOverlay stats = new HudOverlay();

	public boolean finished = false;

	private GameScreen screen;

	public StageLevel(GameController manager) {
		super(manager);
		screen = (GameScreen) manager.screen;
		ticker = new GameTimer(progress, board, screen, this, stats);
		screen.model = board;
		screen.stats = stats;
		screen.loadAssets();
		newGame();
	}

	private void newGame() {
		progress.reset();
		// Mode 1 starts half full, so that rows can come in.
		board.fill(progress.mode == 1 ? board.rows / 2 : 0);
		stats.cursorX = 0;
		// The cursor starts at the bottom left.
		stats.cursorY = board.rows - 1;
		finished = false;
	}

	public boolean handleKey(int gameAction, int keyCode) {
		// When super refuses the key, neither the cursor nor the board changes.
		if (!super.handleKey(gameAction, keyCode)) return false;
		// Holding the board's lock makes the key's changes to cells and queues one step.
		synchronized (board) {
			int col = stats.cursorX, row = stats.cursorY;
			if (gameAction == Canvas.UP && row > 0) stats.cursorY--;
			if (gameAction == Canvas.DOWN && row < board.rows - 1) stats.cursorY++;
			if (gameAction == Canvas.LEFT && col > 0) stats.cursorX--;
			if (gameAction == Canvas.RIGHT && col < board.columns - 1) stats.cursorX++;
			if (col != stats.cursorX || row != stats.cursorY) {
				// The old cell is redrawn so the cursor leaves no trace.
				screen.markCell(col, row);
				pickObjectSound.play();
			}
			// Tiles on their way must land before the next group goes.
			if (gameAction == Canvas.FIRE && screen.currentPhase == null && screen.actionQueue.isEmpty()) {
				clearGroup();
			}
		}
		return true;
	}

	private void clearGroup() {
		Vector group = new Vector();
		board.collectGroup(stats.cursorX, stats.cursorY, group);
		// A lone tile is never cleared; nothing changes and no sound plays.
		if (group.size() < 2) return;
		for (int i = 0; i < group.size(); i++) {
			Mark m = (Mark) group.elementAt(i);
			board.cells[m.col][m.row].type = Board.EMPTY;
		}
		// The score grows with the square of the group: 2 tiles give 40, 5 give 250.
		progress.score += 10 * group.size() * group.size();
		// The cells are emptied first, so collectFalling drops the tiles above into them.
		screen.queueTiles(group);
		explodeSound.play();
		board.collectFalling(screen.fallingTiles);
		if (!screen.fallingTiles.isEmpty()) {
			dropSound.play();
			screen.actionQueue.enqueue(screen.phaseFallDown);
			return;
		}
		// The fall phase goes on to the closing columns only once a tile has landed.
		board.collectRising(screen.risingTiles);
		if (!screen.risingTiles.isEmpty()) {
			screen.actionQueue.enqueue(screen.phaseRiseUp);
		} else if (progress.mode != 1 && !board.hasMoves()) {
			screen.pendingGameOver = true;
		}
	}

	/**
	 * Ends the game and hands back to the midlet, which ranks the score.
	 */
	public void endLevel() {
		finished = true;
		running = false;
		ticker.markIdle();
		// An emptied board has its bottom left cell empty too.
		if (board.cells[0][board.rows - 1].type == Board.EMPTY) {
			levelCompleteSound.play();
		} else {
			gameOverSound.play();
		}
		manager.exitToMidlet();
	}

	/**
	 * Retry: a new board and score, started again.
	 */
	public void onLevelReady() {
		synchronized (board) {
			// A fresh queue and cleared lists, so no phase of the old game runs on the new board.
			screen.actionQueue = new Queue();
			screen.currentPhase = null;
			screen.activeTiles.removeAllElements();
			screen.fallingTiles.removeAllElements();
			screen.risingTiles.removeAllElements();
			screen.pendingGameOver = false;
			newGame();
		}
		// Resets the ticker period, which tests shorten.
		ticker.timeLimit = 6000;
		startLevel(0);
	}

	public void onLevelExit() {
		finished = true;
	}
}
