/**
 * The last games played, the newest first: type, total and whether it was won.
 */
public final class History
{
    public static final int SIZE = 8;
    public int count = 0;
    public byte[] types = new byte[SIZE];
    public int[] totals = new int[SIZE];
    public boolean[] won = new boolean[SIZE];

    public final void add(byte type, int total, boolean win)
    {
        for (int i = SIZE - 1; i > 0; i--)
        {
            types[i] = types[i - 1];
            totals[i] = totals[i - 1];
            won[i] = won[i - 1];
        }
        types[0] = type;
        totals[0] = total;
        won[0] = win;
        count = Math.min(SIZE, count + 1);
    }

    public final void reset()
    {
        count = 0;
        GameData.save();
    }
}
