/**
 * The best five games, name and total, of each level.
 */
public final class Scores
{
    public String[][] names = new String[3][5];
    public int[][] totals = new int[3][5];

    /** Puts a total in its place in the level's table, when it is among the best five. */
    public final void add(int level, String name, int total)
    {
        int place = 5;
        while (place > 0 && (names[level][place - 1] == null || totals[level][place - 1] < total))
            place--;
        for (int i = 4; i > place; i--)
        {
            names[level][i] = names[level][i - 1];
            totals[level][i] = totals[level][i - 1];
        }
        if (place < 5)
        {
            names[level][place] = name;
            totals[level][place] = total;
        }
    }

    public final void clear()
    {
        names = new String[3][5];
        totals = new int[3][5];
        GameData.save();
    }
}
