import javax.microedition.media.Manager;

/**
 * Short tunes played with the device's tone generator.
 */
public final class Sound implements Runnable
{
    /** Notes of each tune, by id: 0 sound on, 1 letter found, 2 miss or bankrupt, 3 puzzle solved. */
    private static final byte[][] tunes = { { 72, 76, 79 }, { 79, 84 }, { 55, 48 }, { 72, 76, 79, 84 } };

    public boolean enabled = true;

    /** The tune playing, null when none. */
    byte[] tune;

    /** Plays a tune when sound is on and the MIDlet is not paused. */
    public final void play(byte id)
    {
        if (!enabled || Options.soundPaused)
            return;
        tune = tunes[id];
        new Thread(this).start();
    }

    public final void stop()
    {
        tune = null;
    }

    public final void run()
    {
        byte[] notes = tune;
        for (int i = 0; notes != null && notes == tune && i < notes.length; i++)
        {
            try
            {
                Manager.playTone(notes[i], 120, 80);
                Thread.sleep(130);
            }
            catch (Exception e)
            {
                break;
            }
        }
        if (notes == tune)
            tune = null;
    }
}
