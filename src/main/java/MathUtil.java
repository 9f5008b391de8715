import java.util.Random;

/**
 * Random numbers and 16.16 fixed-point trigonometry, in which 205887 is pi.
 */
public final class MathUtil
{
    private static final Random random = new Random();

    /** A number from 0 to n - 1. */
    public static int random(int n)
    {
        return random.nextInt(n);
    }

    public static int sin(int angle)
    {
        return (int) (Math.sin(angle / 65536.0) * 65536.0);
    }

    public static int cos(int angle)
    {
        return (int) (Math.cos(angle / 65536.0) * 65536.0);
    }
}
