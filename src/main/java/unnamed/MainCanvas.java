package unnamed;

import fentelin.CommonMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * Base for all game canvas classes
 */
public class MainCanvas extends Canvas implements CommandListener {
    /**
    * Reference to this MainCanvas; rendering and key events are dispatched through it
    */
    public MainCanvas self = this;

    /**
    * Internal command listener. If set, callbacks will be forwarded to this listener
    */
    public CommandListener commandListener = null;

    /**
     * Reference to CommonMidlet instance for this game
     */
    public CommonMidlet midlet;

    /**
    * Forwards commands to the internal command listener
    */
    public void commandAction(Command c, Displayable s)
    {
        // Ignore commands while keys are blocked (similar to keyPressed)
        if(keyBlocked) {
            // The difference is compared with zero rather than comparing the two times directly,
            // so the check still holds if the millisecond clock wraps.
            if( (System.currentTimeMillis()-keyBlockUntil) < 0) {
                return;
            } else {
                // The first accepted event after the deadline clears the flag, so later events
                // skip the clock read.
                keyBlocked = false;
            }
        }
        // Ignore even in paused mode
        if(paused) return;
        // Ignore list empty events
        if(c.getLabel() == "") return;
        if(commandListener != null) commandListener.commandAction(c,s);
    }

    // The commands the soft keys stand for: a full-screen canvas gets the soft keys as plain
    // key codes, left -6 and right -7, and no command fires by itself.
    private Command leftCommand, rightCommand;

    public void addCommand(Command c)
    {
        super.addCommand(c);
        if(c.getCommandType() == Command.OK) leftCommand = c;
        else rightCommand = c;
    }

    public void removeCommand(Command c)
    {
        super.removeCommand(c);
        if(c == leftCommand) leftCommand = null;
        if(c == rightCommand) rightCommand = null;
    }

    /**
     * Stores the new screen size in GameUtil
     */
    public void sizeChanged(int w, int h)
    {
        // Values wider than a short wrap when cast; the screen is assumed to be at most 32767
        // pixels.
        GameUtil.screenWidth = (short) w;
        GameUtil.screenHeight = (short) h;
    }

    /**
     * Render the given Graphics context (through double-buffer in a custom paint()
     * routine)
     */
    public void renderGame(Graphics g)
    {
    }

    public void handleKeyPress(int k)
    {
    }

    public void handleKeyRelease(int k)
    {
    }

    // Flag used to stop painting and key handling while the game is paused
    public static boolean paused = false;

    // Back-buffered paint method
    private Image backBuffer;
    private Graphics backGraphics;

    /**
     * Back-buffer wrapper for Canvas paint
     */
    public final void paint(Graphics g)
    {
        // A paused canvas draws nothing, so the previous frame stays on screen.
        if(paused) return;

        // The buffer is sized once from the first paint; later size changes do not resize it.
        if(backBuffer == null) {
            backBuffer = Image.createImage(getWidth(),getHeight());
            backGraphics = backBuffer.getGraphics();
        }

        // Rendering goes through self, so subclasses draw into the off-screen image and the whole
        // frame is then copied to the screen at once.
        self.renderGame(backGraphics);

        g.drawImage(backBuffer,0,0,Graphics.LEFT|Graphics.TOP);
    }

    // Key blocking mechanism
    private static long keyBlockUntil;
    private static boolean keyBlocked;

    /**
     * Block the key events for another timeInMillis
     */
    public static void blockKeys(long timeInMillis)
    {
        keyBlockUntil = System.currentTimeMillis() + timeInMillis;
        keyBlocked = true;
    }

    /**
     * Forward to a virtual method handleKeyPress(), but check the keyBlocked variable
     */
    public final void keyPressed(int k)
    {
        // A soft key with a command on its side acts as that command, otherwise as a plain key.
        if(k == -6 && leftCommand != null) { commandAction(leftCommand, this); return; }
        if(k == -7 && rightCommand != null) { commandAction(rightCommand, this); return; }

        if(keyBlocked) {
            // While the block window is still open the key press is dropped, even if the game is
            // not paused.
            if( (System.currentTimeMillis()-keyBlockUntil) < 0) {
                return;
            } else {
                keyBlocked = false;
            }
        }

        if(paused) return;

        self.handleKeyPress(k);
    }

    /**
     * Forward to a virtual method handleKeyRelease(), unless paused
     */
    public final void keyReleased(int k)
    {
        // Key releases ignore the key block and only check the pause flag.
        if(paused) return;

        self.handleKeyRelease(k);
    }
}
