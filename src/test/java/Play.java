/** Plays games on the phone with the keys, as a player would, over puzzles the test picks. */
public final class Play
{
    /** Player 0 has a name and a look, so Play opens the game list. */
    public static GameState named()
    {
        GameState game = Phone.app.gameScreen.game;
        game.players[0].name = "ANN";
        game.players[0].needsSetup = false;
        return game;
    }

    /** From the main menu of a player with a name: Play, standard game, the entry of list 3. */
    public static void standard(int entry) throws Exception
    {
        named();
        Phone.press(Phone.FIRE, Phone.FIRE);
        for (int i = 0; i < entry; i++)
            Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
    }

    /** Waits until the condition of the game holds. */
    public static void until(String what, int seconds) throws Exception
    {
        GameState game = Phone.app.gameScreen.game;
        for (int i = 0; i < seconds * 20 && !holds(what, game); i++)
            Thread.sleep(50);
        if (!holds(what, game))
            throw new AssertionError("not " + what + ": step " + game.step + ", turn " + game.turn);
    }

    private static boolean holds(String what, GameState game)
    {
        if (what.equals("my move"))
            return game.step == GameState.CHOOSE && game.turn == 0;
        return game.step == GameState.SPIN ? false : what.equals("stopped");
    }

    /** Chooses a move (1 spin, 2 vowel, 0 solve) from the human's list. */
    public static void move(int move) throws Exception
    {
        GameState game = Phone.app.gameScreen.game;
        for (int i = 0; i < 3 && game.moves()[game.choice] != move; i++)
            Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
    }

    /** Spins, and waits for the wheel to stop. */
    public static void spin() throws Exception
    {
        move(1);
        until("stopped", 12);
    }

    /**
     * Plays a round from its banner: the computers lose their turns until the human's, who spins
     * a wedge of 500, calls the phrase's first letter and solves it.
     */
    public static void winRound(String phrase) throws Exception
    {
        Phone.waitFor(GameState.MESSAGE, 5);
        Phone.arrange(phrase, -3);
        Phone.press(Phone.FIRE);
        until("my move", 40);
        Phone.arrange(phrase, 500);
        spin();
        Phone.type(phrase.substring(0, 1));
        Phone.press(Phone.FIRE);
        move(0);
        Phone.type(phrase.substring(1));
        Phone.press(Phone.FIRE);
    }

    /** The bonus round from its banner: spin, three consonants and a vowel, then the solve. */
    public static void bonus(String phrase, String consonants, String vowel, String solve) throws Exception
    {
        Phone.waitFor(GameState.MESSAGE, 5);
        Phone.arrange(phrase, 0);
        Phone.press(Phone.FIRE);
        Phone.waitFor(GameState.BONUS_SPIN, 2);
        Phone.press(Phone.FIRE);
        Phone.waitFor(GameState.BONUS_LETTERS, 12);
        Phone.type(consonants + vowel);
        Phone.type(solve);
        Phone.waitFor(GameState.MESSAGE, 2);
        Phone.press(Phone.FIRE);
    }

    /** A whole game won: three rounds and the bonus round, to the post-game list. */
    public static void wholeGame() throws Exception
    {
        winRound("BIG");
        winRound("CAT");
        winRound("DOG");
        bonus("BIG", "BCD", "A", "IG");
    }
}
