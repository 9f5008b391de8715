/**
 * A phrase on the board of 4 rows of 14 cells. Words are wrapped onto the rows; 37 ('%') marks an
 * empty cell. Cells that hold no letter are shown from the start.
 */
public final class Puzzle
{
    /** The puzzles of the current language, "category|phrase" a line. */
    private static String[] all;

    /** The line dealt in each round of the game (3 is the bonus round). */
    private static int[] dealt = {-1, -1, -1, -1};

    public String category;
    public String text;
    public byte[][] letters = new byte[4][14];
    public boolean[][] revealed = new boolean[4][14];

    public Puzzle(String category, String text)
    {
        this.category = category;
        this.text = text;
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 14; col++)
                letters[row][col] = 37;
        int row = 0;
        int col = 0;
        int start = 0;
        while (start < text.length())
        {
            int end = text.indexOf(' ', start);
            if (end < 0)
                end = text.length();
            if (col > 0 && col + end - start > 14)
            {
                row++;
                col = 0;
            }
            for (int i = start; i < end; i++, col++)
            {
                letters[row][col] = (byte) text.charAt(i);
                revealed[row][col] = !isLetter(letters[row][col]);
            }
            col++;
            start = end + 1;
        }
    }

    public static boolean isLetter(byte cell)
    {
        return cell >= 'A' && cell <= 'Z';
    }

    /** A puzzle picked at random from the puzzle resource for a round, other than those of the rounds before it. */
    public static Puzzle random(int round)
    {
        if (all == null)
            all = Strings.readLines("/puzzles_" + WoFApp.getResourceSuffix() + ".txt");
        int pick = MathUtil.random(all.length);
        for (int r = 0; r < round; r++)
            if (dealt[r] == pick)
            {
                pick = MathUtil.random(all.length);
                r = -1;
            }
        dealt[round] = pick;
        String line = all[pick];
        int bar = line.indexOf('|');
        return new Puzzle(line.substring(0, bar), line.substring(bar + 1));
    }
}
