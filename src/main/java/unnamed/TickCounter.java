package unnamed;

public class TickCounter
{
    public int minValue = 0;
    public int maxValue = 0;

    private int period;

    public boolean enabled = false;
    public int value = minValue;

    public java.util.Timer timer;
    public java.util.TimerTask task;

    /**
     * Restart the timer (automatically called when changing period)
     */
    private void restartTimer()
    {
        if(task!=null) {
            // The previous timer is cancelled before a new one is made, so at most one tick
            // schedule runs per counter.
            timer.cancel();
        }
        timer = new java.util.Timer();
        task = new java.util.TimerTask() {
            public final void run()
            {
                // Ticks still fire while disabled but leave the value unchanged.
                if(enabled) tick();
            }
        };
        // Set the timer to run with 1 tick period
        timer.scheduleAtFixedRate(task,period,period);
    }

    /**
     * Set the timer tick period and restart
     */
    public void setPeriod(int period)
    {
        this.period = period;
        restartTimer();
    }

    /**
     * Advance timer
     */
    public void tick()
    {
        // The value counts from minValue up to maxValue inclusive and then wraps; for min 0 and
        // max 3 it runs 0,1,2,3,0. A value above maxValue keeps rising, because the wrap only
        // happens on equality.
        if(value == maxValue)
        {
            value = minValue;
        }
        else
        {
            value++;
        }
    }
}
