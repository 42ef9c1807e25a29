package unnamed;

import fentelin.CommonMidlet;

import javax.microedition.lcdui.Graphics;

//Used for all game activities
public abstract class BaseScreen extends MainCanvas {
    public MessagePopup popup = null;//dialog currently running inside canvas
    public LevelScreen inputHandler;//handles game input/model logic
    public Rect model;//game data structure
    public HudOverlay stats;//cursor position on the board
    public SpriteSheet tileSprites;//tile graphics
	public MessagePopup messageBox;
	public boolean levelActive=false;
	public boolean waitingForStart=false;
	private boolean repaintPending = false;

	public BaseScreen() {
		messageBox=new MessagePopup(5000, true, true);
	}

    public abstract void drawFrame(Graphics g);//draw frame
    /**
     * Repeated requests coalesce into a single repaint until renderGame clears the flag.
     */
    public final void requestRepaint() {
		if (repaintPending)return;
        repaintPending = true;
		CommonMidlet.canvas.repaint();
	}
    /**
     * The full background is redrawn only on frames that follow requestRepaint; other frames draw
     * only the foreground.
     */
    public final void renderGame(Graphics g) {
        if (repaintPending) {
            repaintPending = false;
            drawBoard(g);//draw background 
        }
        drawFrame(g);//draw foreground
        //draw dialog if any
        if (popup != null) {
            popup.drawText(g);
        }
        if (GameUtil.flashing) {
            GameUtil.drawFlash(g, this);
        }
		if (waitingForStart)
			messageBox.drawText(g);
	}
    public abstract void drawBoard(Graphics g);//draw background of the game
    public void handleKeyPress(int key) {
        int game = getGameAction(key);
        if (inputHandler != null)inputHandler.handleKey(game, key);
    }
    public void handleKeyRelease(int key) {
        int game = getGameAction(key);
        if (inputHandler != null)inputHandler.handleKeyRelease(game, key);
    }

}
