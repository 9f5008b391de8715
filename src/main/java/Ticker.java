/**
 * A one-shot timer polled by the screens.
 */
public final class Ticker
{
    public boolean running = false;
    private long endTime;

    public final void start(long ms)
    {
        endTime = System.currentTimeMillis() + ms;
        running = true;
    }

    /** True once, on the first poll after the time has passed; that poll clears running. */
    public final boolean expired()
    {
        if (running && System.currentTimeMillis() >= endTime)
        {
            running = false;
            return true;
        }
        return false;
    }
}
