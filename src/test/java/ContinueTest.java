/*
 * Quits games from the pause list by key presses, restarts the app and checks that Continue brings
 * the saved game back. Records keeps a standard game in slot 0 and an amount challenge in slot 2,
 * and savedProgress[0] names the slot kept last, so each test reads these after the restart.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Continue a game quit from the pause list, after a restart. */
public class ContinueTest
{
    /** Plays round 1 of a game and quits it in round 2 from the pause list. */
    private void quitInRoundTwo() throws Exception
    {
        Play.winRound("BIG");
        Phone.waitFor(GameState.MESSAGE, 5);
        Phone.press(Phone.BACK);
        // The amount challenge's message box shows again over the pause list until a key closes it.
        if (Phone.app.menu.messageShowing)
            Phone.press(Phone.FIRE);
        // Each UP, FIRE pair picks an entry and confirms it; the quit must end on state 0, the
        // state startApp opens the menu with.
        Phone.press(Phone.UP, Phone.FIRE, Phone.UP, Phone.FIRE);
        assertEquals(0, Phone.app.menu.state);
    }

    @Test
    public void aStandardGameContinuesAfterARestart() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        Play.standard(3);
        quitInRoundTwo();
        app = Phone.restart();
        // assertSame checks identity: the first item shown is the very string loaded for state 0.
        assertSame(app.menuItems[0][0], app.menu.items[0]);
        Phone.press(Phone.FIRE);
        GameState game = app.gameScreen.game;
        assertEquals(1, app.gameScreen.mode);
        assertEquals(2, game.gameType);
        // Rounds count from 0 (Puzzle keeps rounds 0 to 3, 3 the bonus round), so 1 is the second
        // round, where the game was quit.
        assertEquals(1, game.round);
        assertEquals(500, game.players[0].totalScore);
        Phone.press(Phone.BACK, Phone.UP, Phone.FIRE, Phone.UP, Phone.FIRE);
        Phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertEquals(2, app.menu.state);
        Phone.press(Phone.FIRE);
        assertEquals(1, game.round);
        assertEquals(2, game.gameType);
    }

    @Test
    public void anAmountChallengeContinuesFromItsList() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        GameState game = Play.named();
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.FIRE);
        int amount = game.amount;
        quitInRoundTwo();
        app = Phone.restart();
        Phone.press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(4, app.menu.state);
        Phone.press(Phone.FIRE);
        game = app.gameScreen.game;
        assertEquals(6, game.gameType);
        assertEquals(amount, game.amount);
        assertEquals(1, game.round);
    }

    @Test
    public void aNewGameOverASavedOneAsksFirst() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        Play.standard(1);
        quitInRoundTwo();
        Phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        // A new standard game over the kept one asks first at state 28; backing out leaves slot 0
        // kept, while confirming runs grant, whose keep(0, null) empties slot 0 and, since
        // savedProgress[0] was 0, sets it to -1.
        assertEquals(28, app.menu.state);
        Phone.press(Phone.BACK);
        assertEquals(2, app.menu.state);
        assertTrue(app.records.isUnlocked(0));
        Phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertEquals(3, app.menu.state);
        assertFalse(app.records.isUnlocked(0));
        assertEquals(-1, app.savedProgress[0]);
    }
}
