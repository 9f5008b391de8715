/**
 * Money banked: all that the player has won in every game.
 */
public final class Progress
{
    public int value = 0;

    public final int getTotal()
    {
        return value;
    }
}
