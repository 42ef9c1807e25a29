package unnamed;

import fentelin.CommonMidlet;
import fentelin.ActionHandler;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public abstract class LevelScreen implements ActionHandler, CommandListener
{
    /**
    * Current GameController
    */
    public GameController manager;

    /**
    * Overlay made visible while the level is active
    */
    public LevelStats overlay;

    /**
    * MenuList used for menu button (ingame)
    */
    public ItemList menu = new ItemList(this);

	public MusicPlayer levelCompleteSound = new MusicPlayer();

	public MusicPlayer gameOverSound = new MusicPlayer();

	public MusicPlayer explodeSound = new MusicPlayer();

	public MusicPlayer pickObjectSound = new MusicPlayer();

	public MusicPlayer dropSound = new MusicPlayer();

    /**
    * Task scheduled on a fixed interval while the level runs
    */
    public GameTimer ticker;

    public GameModel view;

    /**
    * Progress record for the current mode
    */
    public ScoreRecord progress;

    /**
    * Timer that schedules the ticker
    */
    private Timer timer;

    /**
    * Set while the level accepts key input
    */
    public boolean active = false;

    /**
    * Set while a level is running
    */
    public boolean running = false;

    public boolean ended = false;


    public LevelScreen(GameController manager)
    {
        levelCompleteSound.load("/LevelComplete");
		gameOverSound.load("/GameOver");
		explodeSound.load("/Explode");
        pickObjectSound.load("/PickObject");
        dropSound.load("/Drop");

        this.manager = manager;
		// The record is chosen by the current mode index, so manager.midlet must already be set.
		this.progress = new ScoreRecord(manager.midlet.modeIndex);
    }

    /**
    * Stop timers, delete references
    */
    public void release()
    {
        // Callers must not use manager after release, because it is cleared first.
        manager = null;

        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }

        // ticker is used without a null check, so it must be assigned before release is called.
        ticker.cancel();
        ticker.release();
        ticker = null;

        levelCompleteSound.close();
		gameOverSound.close();
		explodeSound.close();
        pickObjectSound.close();
        dropSound.close();
    }

    /**
    * Starts the level: schedules the ticker and shows the level screen
    */
    public void startLevel(int levelIndex)
    {
        System.gc();

        active = true;

        // Made false in pause()
        manager.screen.levelActive = true;

        // The timer is created only once per screen, so restarting a level does not schedule the
        // ticker twice. The ticker runs every 100 ms, starting after 100 ms.
        if(timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(ticker,100,100);
        }

        ticker.elapsedSeconds = 0;

        // Show the stats object at runtime
        if(overlay != null) overlay.visible = true;

        // In timed modes, beyond the first level of the series, the ticker starts at once.
        // Otherwise the screen waits for FIRE before it starts.
        if((manager.midlet.modeIndex > 1) && GameUtil.levelProgress[manager.midlet.modeIndex] != 1)
        {
            ticker.markActive();
        }
        else
        {
            manager.screen.waitingForStart = true;
        }

        manager.screen.requestRepaint();
        CommonMidlet.showCanvas(manager.screen);
        CommonMidlet.setCanvasListener(manager.level);

        CommonMidlet.updateCommands(false,false,true);

        manager.startRepaintTimer();

        running = true;
    }

    /**
    * Level specific setup, called when the level is retried from the ingame menu
    */
    public abstract void onLevelReady();

    /**
    * Level specific cleanup, called when returning to the main menu from the ingame menu
    */
    public abstract void onLevelExit();

    /**
    * Stops accepting input and marks the ticker idle
    */
    public void pause()
    {
        CommonMidlet.updateCommands(false, false, false);

        active = false;
		manager.screen.levelActive = false;
        ticker.markIdle();

        // Hide the stats
        if(overlay != null) overlay.visible = false;
    }


    /**
    * Handles a key while the level is active.
    * @return True, if the game instance handles this event. False, if the menu widget must do so.
    */
    public boolean handleKey(int gameAction, int keyCode)
    {
        if(!active)
        {
            return false;
        }

        // The left soft key, key code -6, is treated as FIRE, so both start the level from its
        // waiting state.
        if(keyCode == -6) gameAction = Canvas.FIRE;

        if(manager.screen.waitingForStart)
        {
            // FIRE leaves the waiting state and activates the ticker
            if(gameAction==Canvas.FIRE)
            {
				manager.screen.waitingForStart = false;
                manager.screen.requestRepaint();

                ticker.markActive();
            }
            // While the screen is waiting, every key is reported as unhandled, including the key
            // that starts it.
            return false;
        }

        return true;
    }

    /**
    * Handles a key release; the generic level ignores it
    */
    public void handleKeyRelease(int gameAction, int keyCode)
    {
    }

    /**
    * Generic implementation: Ingame menu button
    */
    public void handleAction(String id, String action)
    {
        menu.setSelectable(false);
        menu.setActive(false);

        CommonMidlet.updateCommands(false,false,false);

        // There is not really a level running
        if(!running) return;

        menu.setActive(true);

        // The labels are compared by reference against the strings table, so action must be the
        // String instance that getString returned.
        if((action==GameUtil.getString(35)) || (action==GameUtil.getString(45))) // Resume
		{
            CommonMidlet.showCanvas(manager.screen);
            manager.startRepaintTimer();
            manager.screen.requestRepaint();
            manager.screen.serviceRepaints();
            CommonMidlet.setCanvasListener(manager.level);
			CommonMidlet.updateCommands(false, false, true);
			ticker.markActive();
		}
		else if((action==GameUtil.getString(41)) || (action==GameUtil.getString(46))) // Retry
		{
			CommonMidlet.showCanvas(manager.screen);
			CommonMidlet.setCanvasListener(manager.level);
			CommonMidlet.updateCommands(false,false,true);

            onLevelReady();

			manager.screen.requestRepaint();
		}
		else if(action==GameUtil.getString(40)) // Main menu
		{
		    running = false;
		    onLevelExit();
			manager.exitToMidlet();
		}

		// The old background reference is dropped before the garbage collector runs, so the old
		// image and the new one are not both held in memory while it loads.
		ItemList.background = null;
		System.gc();
		ItemList.background = SpriteSheet.load("bkg_beach.png",0);
    }

    public void onEvent(String c, int event)
    {
    }

    public void commandAction(Command c, Displayable s)
    {
        if(c.getLabel().equals(GameUtil.getString(42)))
        {
            openMenu();
        }
    }

    private void openMenu()
    {
        // Keys are blocked for one second, so the key that opened the menu does not also select a
        // menu item.
        MainCanvas.blockKeys(1000);

        ticker.markIdle();

        menu.setSelectable(false);
        menu.setActive(false);

        CommonMidlet.updateCommands(false, false, false);

        manager.stopRepaintTimer();

        // Setup the (in-level) menu widget
        menu.setTitle("ingame");
        // The items must be added in the order resume, retry, main menu, because handleAction
        // matches these same strings.
        menu.items.addElement(GameUtil.getString(45));
        menu.items.addElement(GameUtil.getString(41));
        menu.items.addElement(GameUtil.getString(40));
        menu.show();

        CommonMidlet.showCanvas(menu);
        menu.setActive(false);
        CommonMidlet.setCanvasListener(menu);

        CommonMidlet.updateCommands(true,false,false);
    }
}
