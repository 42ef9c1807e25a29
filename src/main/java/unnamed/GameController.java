package unnamed;

import fentelin.CommonMidlet;
import fentelin.Ticker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * "Game screen" instance, forwards events to the level instance
 */
public class GameController implements Ticker
{
    // Level instance
    public LevelScreen level;

    // GameScreen instance
    public BaseScreen screen;

    public CommonMidlet midlet;

    private TimerTask repaintTask;

    public Timer timer;

    public boolean busy = false;

    /**
    * Level intro popup
    */
    public MessagePopup introScreen;

    public int currentLevel;

    /**
    * Initializes screens (but does not run anything)
    */
    public GameController(CommonMidlet midlet)
    {
        this.midlet = midlet;

        // Add renderable View instance for level
        switch(midlet.modeIndex)
        {
        case 0:
        case 1:
        default:
            // Every mode plays on the board; modes past 1 show their level popup first.
            screen = new GameScreen();
            level = new StageLevel(this);
            break;
        }

        screen.setFullScreenMode(true);
        GameUtil.updateScreenSize(screen);

        screen.inputHandler = level;

        // Timer can be canceled, so it can be re-created
        timer = new Timer();
    }

    /**
    * Run a level directly, or show the level intro popup first
    */
    public void loadLevel(int index)
    {
        System.gc();

        this.currentLevel = index;

        // Modes 0 and 1 start at once, and the other modes first show the intro popup, which calls
        // tick through listener.
        if(midlet.modeIndex <= 1) {
        level.startLevel(index);
        } else {

        introScreen = MessagePopup.createLevelPopup(GameUtil.levelProgress[midlet.modeIndex]);

        introScreen.listener = this;
        CommonMidlet.showCanvas(introScreen);
        CommonMidlet.setCanvasListener(null);
        CommonMidlet.updateCommands(false,false,false);
        introScreen.fullBackground = true;
        introScreen.backgroundColor = 0xFFBB55;
        introScreen.show();
        }
    }

    /**
    * Starts the next level, or saves the progress and ends the series
    */
    public void tick()
    {
        GameUtil.flashColor = 0;

        GameUtil.flashScreen();

        // introScreen is used without a check, so tick is only valid after loadLevel has shown the
        // popup.
        introScreen.icon = null;
        introScreen = null;
        System.gc();

        // Proceed to the next level
        if(GameUtil.levelProgress[midlet.modeIndex] <= GameUtil.levelLimits[midlet.modeIndex])
        {
            level.onEvent(GameUtil.levelNames[midlet.modeIndex],GameUtil.levelProgress[midlet.modeIndex]);
            level.startLevel(0);
        }
        else
        {
            level.levelCompleteSound.stopPlayback();
            level.progress.bestFixed = true;
            level.progress.best = GameUtil.levelProgress[midlet.modeIndex];
            GameUtil.levelProgress[midlet.modeIndex] = 1;
            GameUtil.saveSettings();
            exitToMidlet();
        }
    }

    /**
    * Returns handling to the CommonMidlet
    */
    public void exitToMidlet()
    {
        midlet.showResults();
    }

    public void dispose()
    {
        stopRepaintTimer();

        level.release();

        // After the shared timer is cancelled it cannot schedule again, so this controller cannot
        // be reused after dispose.
        timer.cancel();

        midlet = null;
        screen = null;
        level = null;
    }

    // Timer

    /**
    * Start the repaint task
    */
    public void startRepaintTimer()
    {
        repaintTask = new TimerTask() {
            public final void run()
            {
                CommonMidlet.canvas.repaint();
            }
        };
        // Each call schedules one more task without cancelling the previous one, so calls must
        // alternate with stopRepaintTimer.
        timer.schedule(repaintTask, 100, 100);
    }

    /**
    * Halt the repaint task
    */
    public void stopRepaintTimer()
    {
        // A level that never started (a series that ends at its popup) has no task yet.
        if(repaintTask != null) repaintTask.cancel();
    }
}
