package unnamed;

import fentelin.ActionHandler;
import fentelin.CommonMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A page of lines over the background: the menus, the help, about and score pages and the name
 * entry. Choices reach the handler as handleAction(page id, label), the label being the item's own
 * String instance, the typed name, or the command's label.
 */
public class ItemList extends MainCanvas {
	public static SpriteSheet background;

	public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	// The letters UP and DOWN go through at the name entry's cursor.
	private static final String LETTERS = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private ActionHandler handler;

	// The page id; drawn only where showTitle is set.
	private String title = "";

	// The first line shown, so that the selected line stays on screen.
	private int top;

	private char[] name;

	public Vector items = new Vector();

	/**
	 * Index into items. handleKeyPress only sets it within range of a non-empty list.
	 */
	public int selectedIndex;

	/**
	 * A choice page hands over its selected item on FIRE and OK; any other page hands over the OK
	 * label.
	 */
	public boolean selectable = true;

	public boolean active;

	public boolean scrollable;

	public boolean wrapAround;

	public boolean showCursor;

	public int cursorColor = 0xFDE9B3;

	public boolean showTitle;

	public boolean hasItems;

	public boolean editable;

	/**
	 * It may run past either end; readers wrap it to the name's length.
	 */
	public int cursorPosition;

	public ItemList(ActionHandler handler) {
		this.handler = handler;
	}

	/**
	 * Begins a new page: the old lines go and the page's settings are back to their defaults. The
	 * choice setting stays, as callers set it before or after.
	 */
	public void setTitle(String id) {
		title = id;
		items.removeAllElements();
		selectedIndex = 0;
		top = 0;
		wrapAround = true;
		showCursor = false;
		showTitle = false;
		editable = false;
		cursorPosition = 0;
		// Seven cells, a letter and six spaces, all drawn from LETTERS.
		name = "A      ".toCharArray();
	}

	/**
	 * The page is ready as a choice of its items.
	 */
	public void show() {
		selectable = true;
		refresh();
	}

	/**
	 * The page is ready as it is set.
	 */
	public void refresh() {
		CommonMidlet.canvas.repaint();
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setWrapping(boolean wrap) {
		wrapAround = wrap;
	}

	/**
	 * Shows a long text as lines wrapped to the screen's width.
	 */
	public void setMessage(String text) {
		// Leaves a four-pixel margin on each side.
		int width = CommonMidlet.canvas.getWidth() - 8;
		String line = "";
		int i = 0;
		// The <= lets the text after the last space be taken. An empty text still gives one empty
		// line, and a trailing space adds an empty word.
		while (i <= text.length()) {
			int end = text.indexOf(' ', i);
			if (end < 0) end = text.length();
			String word = text.substring(i, end);
			// A word wider than the screen still gets a line of its own, since the first word of a
			// line always goes in.
			if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
				items.addElement(line);
				line = word;
			} else {
				line = line.length() == 0 ? word : line + " " + word;
			}
			i = end + 1;
		}
		items.addElement(line);
		refresh();
	}

	private void choose() {
		// Handed over by pages that are neither a name entry nor a choice.
		String action = GameUtil.getString(34);
		if (editable) {
			action = new String(name);
		} else if (selectable) {
			// The item's own instance, not a copy.
			action = (String) items.elementAt(selectedIndex);
		}
		handler.handleAction(title, action);
	}

	/**
	 * OK chooses as FIRE does; Back hands over its label.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK) {
			choose();
		} else {
			handler.handleAction(title, c.getLabel());
		}
	}

	public void handleKeyPress(int key) {
		int action = getGameAction(key);
		if (action == FIRE) {
			choose();
			return;
		}
		// In the list UP moves toward index 0; in the name entry it steps to the next letter, as
		// the index is reduced by step.
		int step = action == UP ? -1 : action == DOWN ? 1 : 0;
		if (editable) {
			// Reads and writes at the wrapped position, so LEFT and RIGHT can run past either end.
			int at = GameUtil.wrapIndex(cursorPosition, name.length);
			name[at] = LETTERS.charAt(GameUtil.wrapIndex(LETTERS.indexOf(name[at]) - step, LETTERS.length()));
			// LEFT and RIGHT have step 0, so the letter above is written back unchanged.
			if (action == LEFT) cursorPosition--;
			if (action == RIGHT) cursorPosition++;
		} else if (step != 0 && items.size() > 0) {
			int next = selectedIndex + step;
			if (wrapAround) next = GameUtil.wrapIndex(next, items.size());
			// Without wrapping, a step past either end leaves the selection where it is.
			if (next >= 0 && next < items.size()) selectedIndex = next;
		}
		CommonMidlet.canvas.repaint();
	}

	public void renderGame(Graphics g) {
		int w = CommonMidlet.canvas.getWidth(), h = CommonMidlet.canvas.getHeight();
		int lineHeight = font.getHeight() + 2;
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		if (background != null) background.drawAt(g, 0, 0);
		g.setFont(font);
		g.setColor(0xffffff);
		int y = 4;
		if (showTitle) {
			g.drawString(title, w / 2, y, Graphics.HCENTER | Graphics.TOP);
			y += lineHeight + 4;
		}
		if (editable) {
			// The name in even cells, its letter at the cursor underlined.
			int cw = font.charWidth('W'), x = (w - cw * name.length) / 2;
			// Each cell is the width of 'W'; for example, cw 10, 7 cells and width 176 give x 53.
			y = h / 2 - lineHeight;
			for (int i = 0; i < name.length; i++) {
				g.drawChar(name[i], x + cw * i + cw / 2, y, Graphics.HCENTER | Graphics.TOP);
			}
			g.setColor(cursorColor);
			g.fillRect(x + cw * GameUtil.wrapIndex(cursorPosition, name.length), y + lineHeight, cw, 2);
		} else {
			// Lines that fit below the title; for example, height 208, y 4 and line height 18 give
			// 11.
			int rows = (h - y) / lineHeight;
			if (items.size() <= rows) {
				top = 0;
				// A short list is centred, but never placed over the title.
				y = Math.max(y, (h - items.size() * lineHeight) / 2);
			} else if (selectedIndex < top) {
				top = selectedIndex;
			} else if (selectedIndex >= top + rows) {
				top = selectedIndex - rows + 1;
			}
			for (int i = top; i < items.size() && i < top + rows; i++) {
				// showCursor lets a page that is not a choice still show its highlight.
				if (i == selectedIndex && (selectable || showCursor)) {
					g.setColor(cursorColor);
					g.fillRect(0, y, w, lineHeight);
					g.setColor(0x000000);
				} else {
					g.setColor(0xffffff);
				}
				g.drawString((String) items.elementAt(i), w / 2, y + 1, Graphics.HCENTER | Graphics.TOP);
				y += lineHeight;
			}
		}
		if (GameUtil.flashing) {
			GameUtil.drawFlash(g, this);
		}
	}
}
