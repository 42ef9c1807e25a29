/*
 * Runs the application's screens as a MIDlet. startApp loads strings, fonts and commands and shows
 * a splash popup. Each transition popup gets this MIDlet as its listener, and tick then moves
 * phase from splash (0) to title (1) to the main menu, or, after the loading popup, to a new
 * GameController (2). One static MainCanvas draws every screen, and showCanvas and
 * setCanvasListener swap which screen it shows and who hears its commands. handleAction branches
 * on the action string and on menuState, and showResults leads through optional name entry into
 * showScoreTable, after which the session is disposed and menu music restarts.
 */
package fentelin;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameController;
import unnamed.GameUtil;
import unnamed.HighScoreStore;
import unnamed.ItemList;
import unnamed.MainCanvas;
import unnamed.MessagePopup;
import unnamed.MusicPlayer;
import unnamed.ScoreRecord;
import unnamed.SpriteSheet;

public class CommonMidlet extends MIDlet
		implements CommandListener, Ticker, ActionHandler {

	/**
	 * Transition step that tick acts on: 0 after the splash popup, 1 after the title popup, 2
	 * after the loading popup; it is always set before the matching popup's show call.
	 */
	private int phase;
	
	/**
	 * Which menu is open: 0 language, 1 first-run, 2 mode, 6 options, 8 about, 10 name entry, and
	 * 11 or 9 for the string-39 page opened from the first-run menu or from elsewhere; the back
	 * label in handleAction branches on it.
	 */
	private int menuState;
	
	/**
	 * One canvas shared by every screen, kept static so the static helpers below can switch
	 * screens and commands without a MIDlet reference.
	 */
	public static MainCanvas canvas = new MainCanvas();
	
	public GameController session;
	
	public HighScoreStore scoreTable;

	/**
	 * Game mode 0 to 3; it indexes modeNames, ScoreRecord.modeNames and GameUtil.levelProgress,
	 * and only modes 0 and 1 get ranked results.
	 */
	public int modeIndex;
	
	public MusicPlayer music = new MusicPlayer();
	
	/**
	 * Non-null only from startApp until tick's phase 1 closes it, which is why pause and resume
	 * check it for null.
	 */
	public MusicPlayer splashMusic;
	
	private MessagePopup transition; 

	public ItemList menu = new ItemList(this);
	
	public Display display = Display.getDisplay(this);
	
	public Form helpForm;
	
	public Form settingsForm;
	
	public static Command backCommand;
	
	public static Command okCommand;
	
	/**
	 * Empty-label command that updateCommands removes from the canvas on every call.
	 */
	public static Command blankCommand = new Command("", Command.BACK, 1);
	
	public static Command menuCommand;
	
	public static String[] modeNames; 
	
	/**
	 * Set by showScoreTable; the next OK-label or back-label action clears it and returns to the
	 * mode menu.
	 */
	public boolean awaitingReturn = false;
	
	public static void showCanvas(MainCanvas screen) {
		canvas.self = screen;
		canvas.repaint();
	}
	
	public static void setCanvasListener(CommandListener listener) {
		canvas.commandListener = listener;
	}
	
	/**
	 * Labels come from the currently loaded strings, so the commands must be rebuilt after a
	 * language change; resetCommands does that.
	 */
	public static void createCommands() {
		backCommand = new Command(GameUtil.getString(35),
				Command.BACK, 1);
		okCommand = new Command(GameUtil.getString(34),
				Command.OK, 1);
		menuCommand = new Command(GameUtil.getString(42), Command.BACK, 1);
	}
	
	/**
	 * Removal has to come first: removeCommand works on the command objects, so once
	 * createCommands replaced them, the old ones could no longer be taken off the canvas.
	 */
	public static void resetCommands() {
		updateCommands(false,false,false);
		createCommands();
	}
	
	/**
	 * Every flag either adds or removes its command, so each call sets all three at once; for
	 * example (true,true,false) leaves only OK and back on the canvas.
	 */
	public static void updateCommands(boolean okOn, boolean backOn, boolean menuOn) {
		canvas.removeCommand(blankCommand);
		if (okOn) {
			canvas.addCommand(okCommand);
		} else {
			canvas.removeCommand(okCommand);
		}
		if (backOn) {
			canvas.removeCommand(blankCommand);
			canvas.addCommand(backCommand);
		} else {
			canvas.removeCommand(backCommand);
		}
		if (menuOn) {
			canvas.addCommand(menuCommand);
		} else {
			canvas.removeCommand(menuCommand);
		}
	}
	
	
	/**
	 * Runs on first launch and on resume; MainCanvas.paused, set by pauseApp, tells them apart,
	 * and a resume only restarts the music and skips all loading.
	 */
	public void startApp() throws MIDletStateChangeException {
		canvas.midlet = this;
		//resume if starting from paused state
		if (MainCanvas.paused) {
			MainCanvas.paused = false;
			music.play();
			if (splashMusic != null) splashMusic.play();
			return;
		}
		canvas.setFullScreenMode(true);
		
		GameUtil.strings = GameUtil.loadLanguage();
		// The canvas goes on screen before fonts, strings and images load, so something is
		// displayed during that work.
		display.setCurrent(canvas); //initially display canvas before any loading is done
		System.gc();
		GameUtil.initFonts();
		// initFonts has read the saved language, so its strings are loaded now.
		GameUtil.strings = GameUtil.loadLanguage();
		// Order matches modeIndex 0 to 3; showModeMenu uses the entry as its title.
		modeNames = new String[] { GameUtil.getString(8),
				GameUtil.getString(9),
				GameUtil.getString(12),
				GameUtil.getString(13) };
		//show some splash screen and play music
		splashMusic = new MusicPlayer();
		splashMusic.load("/CompanyLogo");
		ItemList.background = SpriteSheet.load("bkg_beach.png",0);
		createCommands();
		canvas.setCommandListener(canvas);
		setCanvasListener(null);
		updateCommands(false,false,false);
		resetCommands();
		MessagePopup initialPopup = new MessagePopup(4000, true, true);
		initialPopup.fullBackground = true;
		initialPopup.backgroundColor = 0x000000;
		initialPopup.icon = GameUtil.loadLogo();
		initialPopup.iconIndex = 0;
		initialPopup.textSize = 1;
		transition = initialPopup;
		// When this popup finishes, tick runs with phase 0 and swaps in the title popup.
		transition.listener = this;
		showCanvas(transition);
		// phase 0 - show splash screen, continue when it closes
		phase = 0;
		transition.show();
		splashMusic.play();
	}

	/**
	 * Called back by each transition popup; phase, set before that popup was shown, decides the
	 * next step.
	 */
	public void tick() {
		System.gc();
		GameUtil.flashColor = 0xFFFFFF;
		if (phase == 2) {
			//start playing
			session = new GameController(this);
			// Only modes 0 and 1 hand the canvas and its commands to the new session here; for
			// modes 2 and 3 this method leaves them as they are.
			if (modeIndex<=1) {
				setCanvasListener(session.level);
				showCanvas(session.screen);
				updateCommands(false,false,true);
			}
			// Dropping the popup lets it be collected before the level loads.
			transition = null;
			session.loadLevel(0);
		} else if (phase == 0) {
			//end of splash screen phase, start of main menu phase
			MessagePopup titlePopup = new MessagePopup(4000, true, true);
			titlePopup.fullBackground = true;
			titlePopup.backgroundColor = 0x000000;
			titlePopup.icon = SpriteSheet.load("title.png",0);
			transition = titlePopup;
			transition.listener = this;
			showCanvas(transition);
			// phase 1 - show title screen, continue when it closes
			phase = 1;
			transition.show();
		} else if (phase == 1) {
			//start of main menu				
			// free music and assets, set up menu
			splashMusic.close();
			splashMusic = null;
			music.load("/MenuMusic");
			GameUtil.flashScreen();
			showCanvas(menu);
			setCanvasListener(menu);
			updateCommands(true,false,false);
			// A selectedLang of -1 means no language is saved yet, so the language menu comes
			// first.
			if (GameUtil.selectedLang==-1) {
				showLanguageMenu();
			} else {
				showFirstRunMenu();
			}
			music.play();
			transition = null;
		}
	}

	/**
	 * The paused flag makes the next startApp resume instead of reloading everything.
	 */
	public void pauseApp() {
		//pause music
		music.stopPlayback();
		if (splashMusic != null) splashMusic.stopPlayback();
		MainCanvas.paused = true;
	}

	/**
	 * Also called from handleAction to quit, which is why it ends by calling notifyDestroyed
	 * itself.
	 */
	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		//free assets
		if (session!=null) {
			session.dispose();
		}
		session = null;
		//free music
		music.close();
		//tell the app to die
		notifyDestroyed();
	}

	/**
	 * Entry order is the language index: the chosen entry's selectedIndex is saved as
	 * GameUtil.selectedLang. The names are literals because no language may be loaded yet.
	 */
	private void showLanguageMenu() {
		menuState = 0;
		menu.setTitle("lang");
		menu.items.addElement("English");
		menu.items.addElement("Espa"+"ñ"+"ol");
		menu.items.addElement("Deutsch");
		menu.items.addElement("Fran"+"ç"+"ais");
		menu.setActive(false);
		updateCommands(true,false,false);
		menu.show();
		canvas.repaint();
	}
	
	private void showFirstRunMenu() {
		menuState = 1;
		menu.setTitle("first");
		menu.scrollable = false;
		menu.items.addElement(GameUtil.getString(10));
		menu.items.addElement(GameUtil.getString(11));
		menu.items.addElement(GameUtil.getString(37));
		menu.items.addElement(GameUtil.getString(39));
		menu.items.addElement(GameUtil.getString(33));
		menu.items.addElement(GameUtil.getString(44));
		menu.setSelectable(true);
		menu.setActive(false);
		updateCommands(true,false,false);
		menu.show();
		canvas.repaint();
	}
	
	
	/**
	 * For modes 2 and 3, the string-15 entry, which starts a game without resetting progress,
	 * appears only once levelProgress for that mode is above 1.
	 */
	private void showModeMenu() {
		menuState = 2;
		menu.setTitle(modeNames[modeIndex]);
		updateCommands(true,true,false);
		menu.scrollable = false;
		
		if (modeIndex == 2 || modeIndex == 3) {
			if (GameUtil.levelProgress[modeIndex] > 1) {
				menu.items.addElement(GameUtil.getString(15));
			}
		}
		menu.items.addElement(GameUtil.getString(14));
		menu.items.addElement(GameUtil.getString(16));
		menu.items.addElement(GameUtil.getString(39));
		menu.items.addElement(GameUtil.getString(35));
		
		menu.show();
		canvas.repaint();
	}
	
	/**
	 * The first entry's label shows the current music state (28 when on, 29 when off);
	 * handleAction flips the setting for whichever label was chosen.
	 */
	private void showOptionsMenu() {
		menuState = 6;
		menu.setTitle(GameUtil.getString(37));
		
		updateCommands(true,true,false);
		
		menu.scrollable = true;
		if(GameUtil.musicOn){
			menu.items.addElement(GameUtil.getString(28));
		}
		else {
			menu.items.addElement(GameUtil.getString(29));
		}
		menu.items.addElement(GameUtil.getString(30));
		menu.items.addElement(GameUtil.getString(35));
		menu.show();
		canvas.repaint();
		
	}

	
	
	/**
	 * Stops and frees the menu music, then shows a short loading popup with phase 2, so the
	 * GameController is built in tick only after the loading text has been shown.
	 */
	public void startGame() {
		menu.setSelectable(false);
		menu.setActive(false);
		updateCommands(false,false,false);
		music.stopPlayback();
		music.close();
		//show "loading" text and proceed to creating a session when this text is shown
		phase = 2;
		MessagePopup loadingPopup = new MessagePopup(100, true, false);
		loadingPopup.fullBackground = true;
		loadingPopup.backgroundColor = 0x000000;
		loadingPopup.addLine(GameUtil.getString(43));
		loadingPopup.listener = this;
		transition = loadingPopup;
		setCanvasListener(null);
		updateCommands(false,false,false);
		// tick sets the flash color back on its next call.
		GameUtil.flashColor = 0;
		GameUtil.flashScreen();
		showCanvas(transition);
		transition.show();
	}

	/**
	 * Actions are compared with == against GameUtil.getString results, so each label must be the
	 * very String object that getString returns. The first if-chain matches at most one branch,
	 * and the second chain after it is tested independently.
	 */
	public void handleAction(String id, String action) {
		if (action == GameUtil.getString(34)) {
			if (awaitingReturn) {
				awaitingReturn = false;
				showModeMenu();
			}
		} else if (action == GameUtil.getString(38)) {
			// nothing to do
		} else if (action == GameUtil.getString(8) || 
				action == GameUtil.getString(10)) {
			modeIndex = 0;
			showModeMenu();
		} else if (action == GameUtil.getString(9) ||
				 action == GameUtil.getString(11)) {
			modeIndex = 1;
			showModeMenu();
		} else if (action == GameUtil.getString(30)) {
			showLanguageMenu();
		} else if (action == GameUtil.getString(35)) {
			// The back label is resolved by menuState: from the language menu it quits, from
			// first-run it goes to the language menu, from options or about to first-run, from 9
			// to the mode menu, and otherwise to the mode menu after a score table or to
			// first-run.
			if (menuState == 0) {
				try {
					destroyApp(false);
				} catch (Exception e) {
				}
			} else if (menuState == 1) {
				showLanguageMenu();
			} else if (menuState == 6 || menuState == 8) {
				showFirstRunMenu();
			} else if (menuState == 9) {
				if (menuState == 11) {
					showFirstRunMenu();
				} else {
					showModeMenu();
				}
			} else {
				if (awaitingReturn) {
					awaitingReturn = false;
					showModeMenu();
				} else {
					showFirstRunMenu();
				}
			}
		} else if (action == GameUtil.getString(14)) {
			menu.setSelectable(false);
			menu.setActive(false);
			updateCommands(false,false,false);
			// For modes 2 and 3 this entry starts over: levelProgress drops to 1, highScore (mode
			// 2) or bestTime (mode 3) is zeroed, and the change is saved before the game starts.
			if (modeIndex > 1) {
				//restart from the first level
				GameUtil.levelProgress[modeIndex] = 1;
				if (modeIndex==2) {
					GameUtil.highScore = 0;
				} else {
					GameUtil.bestTime = 0;
				}
				GameUtil.saveSettings();
			}
			startGame();
		} else if (menuState == 0) {
			menu.setSelectable(false);
			menu.setActive(false);
			updateCommands(false,false,false);
			//selected an option in language menu
			GameUtil.selectedLang = menu.selectedIndex;
			GameUtil.strings = GameUtil.loadLanguage();
			GameUtil.saveSettings();
			
			resetCommands();
			showFirstRunMenu();
		} else if (action == GameUtil.getString(15)) {
			startGame();
		}
		
		// About page, menuState 8, which the back label returns to the first-run menu.
		if (action == GameUtil.getString(33)) {
			menuState = 8;
			menu.setTitle("about");
			menu.items.addElement("Example Games");
			menu.items.addElement("games.example");
			menu.items.addElement("");
			menu.items.addElement("Example Developers");
			menu.items.addElement("developers.example");
			menu.items.addElement("");
			menu.items.addElement("(c) 2004 Example Games");
			menu.items.addElement("v1.2.0");
			menu.setSelectable(false);
			menu.show();
			menu.wrapAround = false;
			menu.showCursor = true;
			menu.cursorColor = 0xFDE9B3;
			updateCommands(false,true,false);
			canvas.repaint();
		} else if (action == GameUtil.getString(39)) {
			// Remembering where the page came from picks its text: 11 shows string 1; otherwise
			// mode 0 shows string 2 and mode 1 string 3, while other modes only repaint.
			if (menuState == 1) {
				menuState = 11;
			} else {	
				menuState = 9;
			}	
			menu.setTitle(GameUtil.getString(39));
			menu.wrapAround = false;
			menu.showCursor = true;
			menu.cursorColor = 0xFDE9B3;
			menu.scrollable = true;
			menu.setSelectable(false);
			updateCommands(false,true,false);
			
			if (menuState == 11) {
				menu.setMessage(GameUtil.getString(1));
			} else if (modeIndex == 0) {
				menu.setMessage(GameUtil.getString(2));
			} else if (modeIndex == 1) {
				menu.setMessage(GameUtil.getString(3));
			} else {
				canvas.repaint();
			}
			
		} else if (action == GameUtil.getString(44)) {
			try {
				destroyApp(true);
			} catch (Exception e) {
			}
		} else if (action == GameUtil.getString(37)){
			showOptionsMenu();
		}else if (action == GameUtil.getString(28)){
			GameUtil.musicOn = false;
			GameUtil.saveSettings();
			music.stopPlayback();
			showOptionsMenu();
		}else if (action == GameUtil.getString(29)){
			GameUtil.musicOn = true;
			GameUtil.saveSettings();
			music.play();
			showOptionsMenu();
		} else if (action == GameUtil.getString(16)) {

			menu.setSelectable(false);
			menu.setActive(false);
			updateCommands(false,false,false);
			showScoreTable(ScoreRecord.createScoreTable(modeIndex));

		} else if (menuState == 10) {

			menu.setSelectable(false);
			//store entered name and proceed to scores
			updateCommands(false,false,false);
			if (modeIndex <= 1) {
				session.level.progress.label = action;
				scoreTable.insert(session.level.progress);
			}
			scoreTable.save(ScoreRecord.modeNames[modeIndex]);
			showScoreTable(scoreTable);
			
			music.load("/MenuMusic"); 
			music.play();
			session.dispose();
			session = null;
		}
	}

	

	/**
	 * Only the back label acts: it returns to the mode menu and, if a form had been shown, puts
	 * the canvas back on the display.
	 */
	public void commandAction(Command cmd, Displayable can) {
		if (cmd.getLabel() == GameUtil.getString(35)) {
			showModeMenu();
			if (helpForm!=null || settingsForm!=null) {
				display.setCurrent(canvas);
			}
			
			showCanvas(menu);
			setCanvasListener(menu);
			
			helpForm = null;
			settingsForm = null;
		} else if (cmd.getLabel() == GameUtil.getString(34)) {
		}
	}

	/**
	 * Sets awaitingReturn so that the next OK or back action leaves the table for the mode menu.
	 */
	public void showScoreTable(HighScoreStore table) {
		menu.setSelectable(false);
		menu.setActive(false);
		updateCommands(false,false,false);
		awaitingReturn = true;
		table.showOn(menu);
		if (table.size() > 0) {
			menu.hasItems = true;
		}
		menu.wrapAround = false;
		menu.showCursor = true;
		menu.cursorColor = 0xFDE9B3;
		updateCommands(true,true,false);
		showCanvas(menu);
		setCanvasListener(menu);
	}

	
	/**
	 * A mode 0 or 1 result is ranked. Name entry runs when it placed; otherwise the session is
	 * freed at once.
	 */
	public void showResults() {
		menu.setSelectable(false);
		menu.setActive(false);
		updateCommands(false,false,false);
		scoreTable = ScoreRecord.createScoreTable(modeIndex);
		
		int insertedAt = -1;
		// updateBest fills the record, and indexOf gives its place in the table, or -1 when it
		// does not place.
		if (modeIndex <= 1) {
			session.level.progress.updateBest();
			insertedAt = scoreTable.indexOf(session.level.progress);
		}
		
		if (insertedAt != -1 && (
				(modeIndex <= 1) || session.busy)) {
			menuState = 10;
			menu.setTitle("name");
			menu.editable = true;
			menu.cursorPosition = insertedAt+1;
			showCanvas(menu);
			menu.setActive(false);
			setCanvasListener(menu);
			updateCommands(true,false,false);
			
		} else {
			// No place in the table: the session is freed now, and the table and menu music follow
			// directly.
			session.dispose();
			session = null;
			System.gc();
			showScoreTable(scoreTable);
			music.load("/MenuMusic");
			music.play();
			
		}
	}
}
