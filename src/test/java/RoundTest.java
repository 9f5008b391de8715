/*
 * Checks one round played with the keys: spinning, calling consonants, buying vowels, solving, the
 * special wedges and a wrong solve, each over a puzzle and wheel set with Phone.arrange. The tests
 * also drive WheelScreen's steps and WordGuesser's choices directly. The puzzle is arranged while
 * the round's banner shows, before FIRE starts the round.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** A round: the wheel, letters, vowels, solving and the computer players. */
public class RoundTest
{
    /**
     * Entry 1 of the standard list gives game type 0. The wait for the banner lets the caller
     * arrange the round before it starts.
     */
    private GameState startEasy() throws Exception
    {
        Phone.mainMenu();
        Play.standard(1);
        GameState game = Phone.app.gameScreen.game;
        assertEquals(1, Phone.app.gameScreen.mode);
        assertEquals(0, game.gameType);
        Phone.waitFor(GameState.MESSAGE, 2);
        return game;
    }

    @Test
    public void spinCallBuyAndSolve() throws Exception
    {
        GameState game = startEasy();
        Phone.arrange("HELLO WORLD", 500);
        Phone.press(Phone.FIRE);
        // At the first move of the round the list holds only spin.
        assertArrayEquals(new int[] { 1 }, game.moves());
        Play.spin();
        assertEquals(GameState.CONSONANT, game.step);
        Phone.type("L");
        // L shows three times in HELLO WORLD at 500 each, giving 1500.
        assertEquals(1500, game.players[0].progress);
        Phone.press(Phone.FIRE);
        Play.move(2);
        Phone.type("O");
        // Buying O lowers progress from 1500 to 1250, a cost of 250 even though O shows twice.
        assertEquals(1250, game.players[0].progress);
        Phone.press(Phone.FIRE);
        Play.move(0);
        Phone.type("HEWRD");
        // Solving moves the round's 1250 into the total, and the grid has no hidden letters left.
        assertEquals(1250, game.players[0].totalScore);
        assertEquals(0, game.grid.hiddenCount());
        Phone.press(Phone.FIRE);
        Play.winRound("BIG");
        assertEquals(2, game.round);
        // Winning the next round adds 500, making 1750 in round 2.
        assertEquals(1750, game.players[0].totalScore);
    }

    @Test
    public void loseATurnBankruptMissAndWrongSolve() throws Exception
    {
        GameState game = startEasy();
        Phone.arrange("HELLO WORLD", -3);
        Phone.press(Phone.FIRE);
        // A wedge of -3 passes the turn to player 1. The computers then play until it is the
        // human's move again.
        Play.spin();
        Phone.press(Phone.FIRE);
        assertEquals(1, game.turn);
        Play.until("my move", 40);
        assertArrayEquals(new int[] { 1 }, game.moves());
        game.players[0].progress = 700;
        // A wedge of -1 takes the 700 back to 0.
        Phone.arrange("HELLO WORLD", -1);
        Play.spin();
        assertEquals(0, game.players[0].progress);
        Phone.press(Phone.FIRE);
        Play.until("my move", 40);
        Phone.arrange("HELLO WORLD", 0);
        Play.spin();
        Phone.type("L");
        // With every wedge at 0, calling L gives 5000, and the slot the test reads now holds 800.
        assertEquals(5000, game.players[0].progress);
        // Adding 24 before the modulo keeps the index within 0–23 when offset is above 19.
        assertEquals(800, Phone.app.gameScreen.wheel.slotValues[(19 - Phone.app.gameScreen.wheel.offset + 24) % 24]);
        Phone.press(Phone.FIRE);
        Play.move(0);
        // A wrong solve shows a message, passes the turn and leaves the 5000 in place.
        Phone.type("A");
        assertEquals(GameState.MESSAGE, game.step);
        Phone.press(Phone.FIRE);
        assertEquals(1, game.turn);
        assertEquals(5000, game.players[0].progress);
    }

    /** The wheel turns exactly the steps it is given, and the wedge read is slot 4's. */
    @Test
    public void theWheelLandsAfterTheGivenSteps() throws Exception
    {
        Phone.fresh();
        WheelScreen wheel = Phone.app.gameScreen.wheel;
        int[] before = (int[]) wheel.slotValues.clone();
        wheel.spin(5);
        // update is called directly until no steps remain, so no time passes. After 5 steps the
        // value read is the one that started at index 9, which is slot 4 plus 5.
        while (wheel.steps > 0)
            wheel.update();
        assertEquals(before[9], wheel.landedValue(1));
    }

    /** A computer solves once most of the puzzle shows, and calls only letters of the kind asked. */
    @Test
    public void computersChooseByTheBoard() throws Exception
    {
        Phone.fresh();
        GameState game = Phone.app.gameScreen.game;
        game.grid = new Grid(new Puzzle("TEST", "HELLO WORLD"));
        // Everything but the first cell is revealed, so with solving allowed the computer solves
        // (move 0).
        game.grid.reveal((byte) 0);
        game.grid.puzzle.revealed[0][0] = false;
        game.solveDisabled = false;
        WordGuesser computer = new WordGuesser(2, 0, 0, 0, 1);
        assertEquals(0, computer.chooseMove(game));
        game.grid = new Grid(new Puzzle("TEST", "HELLO WORLD"));
        game.solveDisabled = true;
        // On an unrevealed grid with solving disabled the computer spins (move 1).
        assertEquals(1, new WordGuesser(0, 0, 0, 0, 1).chooseMove(game));
        for (int i = 0; i < 20; i++)
            assertFalse(Board.isVowel(new WordGuesser(1, 0, 0, 0, 1).guessLetter(game.grid, (byte) 2)));
        // A prefix that ends at the end of a row, after a blank, fits there too.
        game.grid = new Grid(new Puzzle("TEST", "EVERYTHING OUT"));
        // Only T is revealed, yet asked for a letter of kind 2 the computer still gives a
        // consonant.
        game.grid.reveal((byte) 'T');
        assertFalse(Board.isVowel(new WordGuesser(2, 0, 0, 0, 1).guessLetter(game.grid, (byte) 2)));
    }
}
