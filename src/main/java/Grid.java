/**
 * The puzzle of a round and the letters called in it.
 */
public final class Grid
{
    public boolean[] used = new boolean[26];
    public Puzzle puzzle;

    public Grid(Puzzle puzzle)
    {
        this.puzzle = puzzle;
    }

    /** Letter cells not yet shown. */
    public final int hiddenCount()
    {
        return count(false);
    }

    /** Letter cells shown. */
    public final int revealedCount()
    {
        return count(true);
    }

    private int count(boolean shown)
    {
        int n = 0;
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 14; col++)
                if (Puzzle.isLetter(puzzle.letters[row][col]) && puzzle.revealed[row][col] == shown)
                    n++;
        return n;
    }

    /** Shows every hidden cell of a letter (or of every letter when letter is 0) and returns how many. */
    public final int reveal(byte letter)
    {
        int n = 0;
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 14; col++)
                if (!puzzle.revealed[row][col] && Puzzle.isLetter(puzzle.letters[row][col]) && (letter == 0 || puzzle.letters[row][col] == letter))
                {
                    puzzle.revealed[row][col] = true;
                    n++;
                }
        return n;
    }

    /** Whether a letter of the kind (1 vowels, 2 consonants) is still to be called. */
    public final boolean hasLetter(int kind)
    {
        return firstLetter(kind) != 0;
    }

    /** The first letter not called yet of the kind (1 vowels, 2 consonants, 0 any), 0 when none. */
    public final byte firstLetter(int kind)
    {
        for (int i = 0; i < 26; i++)
            if (!used[i] && (kind == 0 || Board.isVowel((byte) (i + 65)) == (kind == 1)))
                return (byte) (i + 65);
        return 0;
    }
}
