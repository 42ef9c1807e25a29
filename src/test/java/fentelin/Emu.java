package fentelin;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletTimer;

/**
 * Test helper: runs CommonMidlet in MicroEmulator's headless mode, in-memory RMS, presses keys and
 * reads the MIDlet's public fields by reflection, as its classes come from the emulator's loader.
 */
public final class Emu {
	/**
	 * Negative codes, as the emulated device sends them for the game keys and soft keys.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public static Object midlet;

	/** Starts the MIDlet and waits past the splash and the title for its first menu. */
	public static void start() throws Exception {
		// Runs without a window; the MIDlet comes up on another thread, hence the wait.
		Headless.main(new String[] { "fentelin.CommonMidlet" });
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MIDletBridge.getCurrentMIDlet() != null;
			}
		});
		midlet = MIDletBridge.getCurrentMIDlet();
		waitForCanvas("menu");
	}

	/** Presses and releases a key, and gives the emulator's event thread time to handle it. */
	public static void key(int code) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(code);
		display.keyReleased(code);
		// The sleep lets the event take effect before the caller reads any state.
		Thread.sleep(150);
	}

	/** The public field at a dotted path from o, or null past a null; o may name a class for a static field. */
	public static Object get(Object o, String path) throws Exception {
		for (String name : path.split("\\.")) {
			if (o == null) return null;
			// A String names a class, loaded through the MIDlet's loader so its statics are the
			// ones the MIDlet uses.
			Class<?> c = o instanceof String ? midlet.getClass().getClassLoader().loadClass((String) o) : o.getClass();
			// getField finds public fields only, inherited ones included.
			Field f = c.getField(name);
			o = f.get(o instanceof String ? null : o);
		}
		return o;
	}

	public static void set(Object o, String path, Object value) throws Exception {
		int dot = path.lastIndexOf('.');
		// Resolves all but the last step and sets that field on its owner; with no dot, o itself
		// owns the field.
		Object owner = dot < 0 ? o : get(o, path.substring(0, dot));
		Class<?> c = owner instanceof String ? midlet.getClass().getClassLoader().loadClass((String) owner) : owner.getClass();
		c.getField(path.substring(dot + 1)).set(owner instanceof String ? null : owner, value);
	}

	/** The items of the list on screen. */
	public static Vector items() throws Exception {
		return (Vector) get("fentelin.CommonMidlet", "canvas.self.items");
	}

	public static String string(int index) throws Exception {
		return ((String[]) get("unnamed.GameUtil", "strings"))[index];
	}

	/** Moves the menu's cursor to the item with this text and presses FIRE. */
	public static void choose(final String label) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return items() != null && items().contains(label);
			}
		});
		int at = items().indexOf(label);
		while ((Integer) get("fentelin.CommonMidlet", "canvas.self.selectedIndex") < at) key(DOWN);
		while ((Integer) get("fentelin.CommonMidlet", "canvas.self.selectedIndex") > at) key(UP);
		key(FIRE);
	}

	/** Waits until the canvas on screen is the MIDlet's field of this name. */
	public static void waitForCanvas(final String field) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Compared by identity: the canvas on screen must be that very object.
				return get("fentelin.CommonMidlet", "canvas.self") == get(midlet, field);
			}
		});
	}

	/** Starts the MIDlet in English, then a new game of the main menu's item for its mode. */
	public static Object startGame(int modeItem) throws Exception {
		start();
		choose("English");
		choose(string(modeItem));
		choose(string(14));
		return waitForLevel();
	}

	/** Opens the in-game menu with the Menu soft key, and waits out the second it blocks keys. */
	public static void openMenu() throws Exception {
		key(RIGHT_SOFT);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return items() != null && items().contains(string(45));
			}
		});
		// Keys pressed during the first second would be dropped.
		Thread.sleep(1100);
	}

	/** Waits until a level has started and takes keys. */
	public static Object waitForLevel() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.TRUE.equals(get(midlet, "session.level.running"));
			}
		});
		return get(midlet, "session.level");
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Fails after thirty seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(100);
			wakeTimers();
		}
	}

	/**
	 * MicroEmulator's timer (it stands in for java.util.Timer) can miss the wake-up of a task
	 * scheduled while its thread starts, and then never runs it; waking every MIDlet timer while a
	 * test waits lets such a task run. A timer that has nothing due goes back to waiting.
	 */
	private static void wakeTimers() throws Exception {
		Field midlets = MIDletTimer.class.getDeclaredField("midlets");
		Field tasks = MIDletTimer.class.getDeclaredField("tasks");
		midlets.setAccessible(true);
		tasks.setAccessible(true);
		try {
			// Reads the emulator timer's private maps, so these field names must match that class.
			for (Object timers : ((Map) midlets.get(null)).values()) {
				for (Object timer : ((Map) timers).keySet()) {
					Object list = tasks.get(timer);
					synchronized (list) {
						// Java requires holding the list's monitor to call notifyAll.
						list.notifyAll();
					}
				}
			}
		} catch (ConcurrentModificationException e) {
			// A timer came or went meanwhile: the next wait wakes them.
		}
	}
}
