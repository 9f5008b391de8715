/*
 * Plays whole games on the headless phone through Phone and Play and checks the running GameState,
 * the menu and GameData after each stage. Each test begins with Phone.mainMenu, which deletes the
 * records and restarts, so every game starts from a fresh user. The game object is the one the
 * game screen holds, so its fields show what the MIDlet did after each key. Some fields are set
 * directly, such as the challenge amount, to fix the outcome.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Whole games: three rounds and the bonus, the amount challenge, pause and the post-game list. */
public class GameTest
{
    @Test
    public void wholeGameToThePostGameListThenPlayAgain() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        // Entry 2 is reached with two DOWN presses in the standard list.
        Play.standard(2);
        GameState game = app.gameScreen.game;
        Play.winRound("BIG");
        // After the first won round the counter reads 1, so it counts from 0.
        assertEquals(1, game.round);
        Play.winRound("CAT");
        Play.winRound("DOG");
        // Each won round uses a wheel of 500 and calls the phrase's first letter, which shows once
        // in BIG, CAT and DOG: 3 × 500 = 1500.
        assertEquals(1500, game.players[0].totalScore);
        Play.bonus("BIG", "BCD", "A", "IG");
        assertTrue(game.prize >= 25000);
        // The bonus prize is added on top of the 1500 from the three rounds.
        assertEquals(1500 + game.prize, game.players[0].totalScore);
        assertFalse(game.active);
        assertEquals(0, app.gameScreen.mode);
        assertEquals(23, app.menu.state);
        assertTrue(app.menu.messageShowing);
        // Two FIREs from the list after the game start a new game with the round and the total
        // back at 0.
        Phone.press(Phone.FIRE, Phone.FIRE);
        assertTrue(game.active);
        assertEquals(1, game.gameType);
        assertEquals(0, game.round);
        assertEquals(0, game.players[0].totalScore);
    }

    @Test
    public void amountChallengeWonAndLost() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        GameState game = Play.named();
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(6, app.menu.state);
        // The drawn amount lies between amountLimit1 (included) and amountLimit2 (excluded) in
        // steps of 50.
        assertTrue(game.amount >= app.amountLimit1 && game.amount < app.amountLimit2 && game.amount % 50 == 0);
        Phone.press(Phone.FIRE);
        assertEquals(6, game.gameType);
        // The three rounds of wholeGame already earn 1500, so this target is reached and the game
        // is recorded as won.
        game.amount = 1500;
        Play.wholeGame();
        assertEquals(1, GameData.history.count);
        assertTrue(GameData.history.won[0]);
        assertEquals(4, app.menu.itemCount);
        Phone.press(Phone.FIRE);
        // Returns straight to the main menu so that the same key path starts a second challenge.
        app.menu.changeState((byte) 0);
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.FIRE);
        // wholeGame cannot reach this target, and index 0 of the history then holds a lost game.
        game.amount = 1000000;
        Play.wholeGame();
        assertFalse(GameData.history.won[0]);
    }

    @Test
    public void pauseOptionsHelpResumeAndQuit() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        Play.standard(0);
        GameState game = app.gameScreen.game;
        Phone.waitFor(GameState.MESSAGE, 2);
        Phone.arrange("HELLO WORLD", 500);
        Phone.press(Phone.FIRE);
        Play.until("my move", 5);
        // BACK during the human's move opens list 24 and pauses the game screen.
        Phone.press(Phone.BACK);
        assertEquals(24, app.menu.state);
        assertTrue(app.gameScreen.paused);
        // The second pause entry opens a list of one entry, whose first FIRE turns the fresh
        // user's sound off.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(1, app.menu.itemCount);
        Phone.press(Phone.FIRE);
        assertFalse(app.sound.enabled);
        Phone.press(Phone.BACK, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(18, app.menu.state);
        Phone.press(Phone.BACK);
        assertEquals(24, app.menu.state);
        // The first pause entry resumes the game at the same step and turn.
        Phone.press(Phone.FIRE);
        assertEquals(1, app.gameScreen.mode);
        assertEquals(GameState.CHOOSE, game.step);
        assertEquals(0, game.turn);
        Phone.press(Phone.BACK, Phone.UP, Phone.FIRE);
        assertEquals(25, app.menu.state);
        Phone.press(Phone.FIRE);
        assertEquals(24, app.menu.state);
        // These keys end at the main menu with the game no longer active.
        Phone.press(Phone.UP, Phone.FIRE, Phone.UP, Phone.FIRE);
        assertEquals(0, app.menu.state);
        assertFalse(game.active);
    }
}
