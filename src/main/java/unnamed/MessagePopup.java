/*
 * Draws a vertically centred block of text lines, with an optional full-screen colour fill, icon
 * and bordered box. When timed, the popup dismisses itself through a Timer after durationMs.
 * Dismissal calls listener.tick, so the listener decides what happens next. BaseScreen draws one
 * as its messageBox while waiting for the start.
 */
package unnamed;

import fentelin.CommonMidlet;
import fentelin.Ticker;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MessagePopup extends MainCanvas {
    public Timer timer;
    public TimerTask timeout;
    public Ticker listener = null;

	private boolean autoHide, timed;
	private int durationMs;
    public boolean fullBackground = false;
    public int backgroundColor = 0xffffff;
    public boolean bordered = false;
    public int textSize = 0;
    public SpriteSheet icon = null;
    public int iconIndex = -1;
    public Vector lines = new Vector();
    
    public MessagePopup(int duration, boolean timed, boolean autohide) {
		durationMs=duration;
        this.timed=timed;
        autoHide=autohide;
    }
    public void renderGame(Graphics g) {
        drawText(g);
		if (GameUtil.flashing) {
            GameUtil.drawFlash(g, this);
        }
	}
    public void show() {
        CommonMidlet.canvas.repaint();
		if (timed) {
            // Each show starts its own Timer, which dismiss cancels.
            timer = new Timer();
            timeout = new TimerTask() {
                public void run() {
                    dismiss();
                }
            };
            timer.schedule(timeout, durationMs);
		}
	}

    public void addLine(String label) {
        lines.addElement(label);
    }
    public void drawText(Graphics g) {
        BitmapFont font;
        // A textSize of 0 or 1 picks the big or small bitmap font; 2 or more switches to
        // ItemList.font, drawn in white with drawString.
        if (textSize == 0)font = GameUtil.bigFont;
        else font = GameUtil.smallFont;
        int h;
        if (textSize <= 1)h = font.charHeight;
        else {
            h = ItemList.font.getHeight();
            g.setFont(ItemList.font);
        }
        if (fullBackground) {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, CommonMidlet.canvas.getWidth(), CommonMidlet.canvas.getHeight());
        }
        // With a 208-pixel-high canvas and four 12-pixel lines, y starts at (208 - 48) / 2 = 80.
        int x = CommonMidlet.canvas.getWidth() / 2, 
        y = (CommonMidlet.canvas.getHeight() - lines.size() * h) / 2;
        if (icon != null) {
            if (this.iconIndex >= 0)
                this.icon.drawRegion(g, x, CommonMidlet.canvas.getHeight() / 2, iconIndex);
            else
                icon.drawAt(g, 0, 0);
        }
        if (this.bordered) {
            // The box is sized to the widest line as measured in ItemList.font, with 5 pixels of
            // padding on every side.
            int w = 0;
            int h2 = lines.size() * h;
            for (int i=0; i < lines.size(); i++) {
                int iw = ItemList.font.stringWidth(((String)(lines.elementAt(i))));
                if (w < iw)w = iw;
            }
            g.setColor(0xaa1b5b);
            g.fillRect(x - (w / 2) - 5, y - 5, w + 10, h2 + 10);
            g.setColor(0xe2aec7);
            g.drawRect(x - (w / 2) - 5, y - 5, w + 10, h2 + 10);
        }
        for (int i=0; i < lines.size(); i++) {
            if (textSize <= 1)
                font.drawTextCentered(g, ((String)(lines.elementAt(i))), x, y);
            else {
                g.setColor(0xffffff);
                g.drawString(((String)(lines.elementAt(i))), x, y, 
                        Graphics.HCENTER | Graphics.TOP);
            }
            y += h;
        }
    }
	
	public void dismiss() {
        if (timed) {
            timer.cancel(); timeout.cancel();
        }
        // listener must be set before dismissal, since it is called without a null check.
        listener.tick();
	}

    //Show a dialog on the screen for a time
    public static MessagePopup createLevelPopup(int level) {
        // Shows string 47 followed by the level number for 4000 ms, over a full-screen background
        // with the level icon.
        MessagePopup msg = new MessagePopup(4000, true, true);
        msg.addLine(GameUtil.getString(47) + " " + String.valueOf(level));
        msg.fullBackground = true;
        msg.backgroundColor = 0xffbb55;
        msg.icon = SpriteSheet.load("level.png",0);
        return msg;
    }
}
