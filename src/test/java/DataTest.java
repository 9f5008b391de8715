/*
 * Checks statistics, score tables, history, the reset of all data and the change of wheel, driving
 * the menus by key presses or filling GameData and PerformanceRecords directly, then restarting
 * the app to show each value was saved and read back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Statistics, high scores, history, reset of all data and the change of wheel. */
public class DataTest
{
    @Test
    public void gamesAreRecordedAndKept() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        Play.standard(1);
        Play.wholeGame();
        Phone.press(Phone.FIRE);
        int total = app.gameScreen.game.players[0].totalScore;
        app = Phone.restart();
        Phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertEquals(12, app.menu.state);
        Phone.press(Phone.FIRE);
        assertEquals(13, app.menu.state);
        assertTrue(app.menu.items[0].startsWith("Games played: 1\nGames won: 1\nPuzzles solved (easy): 3\n"));
        assertTrue(app.menu.items[0].contains("Money banked: " + total + "\nBonus rounds won: 1\n"));
        Phone.press(Phone.BACK, Phone.DOWN, Phone.FIRE);
        assertEquals("Games played: 1\nGames won: 1\nBonus rounds won: 1\n", app.menu.items[0]);
        Phone.press(Phone.BACK, Phone.BACK, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertEquals(3, app.gameScreen.mode);
        // The table was empty, so Scores.add finds every name null and walks place down from 5 to
        // 0.
        assertEquals("ANN", GameData.scores.names[0][0]);
        assertEquals(total, GameData.scores.totals[0][0]);
        Phone.press(Phone.BACK, Phone.BACK, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(4, app.gameScreen.mode);
        assertEquals(1, GameData.history.count);
        assertEquals(0, GameData.history.types[0]);
    }

    @Test
    public void resetEmptiesEverything() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        // Fills every kind of data the reset must clear; keep(0, ...) also sets savedProgress[0]
        // to 0.
        GameData.scores.add(1, "ANN", 900);
        GameData.history.add((byte) 1, 900, true);
        GameData.stats.counts[7] = 2;
        app.performance.addValue(2, 0, 1);
        app.gameScreen.game.players[0].name = "ANN";
        app.records.keep(0, new byte[] { 1 });
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.UP, Phone.FIRE);
        assertEquals(9, app.menu.state);
        Phone.press(Phone.FIRE);
        assertEquals(10, app.menu.state);
        app = Phone.restart();
        assertNull(GameData.scores.names[1][0]);
        assertEquals(0, GameData.history.count);
        assertEquals(0, GameData.stats.counts[7]);
        assertEquals(0, app.performance.levels1[0]);
        // Records.reset puts a new WordGuesser in player 0's place and sets savedProgress[0] to
        // -1.
        assertEquals("", app.gameScreen.game.players[0].name);
        assertTrue(app.gameScreen.game.players[0].needsSetup);
        assertEquals(-1, app.savedProgress[0]);
    }

    @Test
    public void changingTheWheelResetsAndIsKept() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        GameData.history.add((byte) 1, 900, true);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        // State 29 is the one startApp opens when wheel selection is on and no wheel was chosen
        // yet.
        assertEquals(29, app.menu.state);
        Phone.press(Phone.FIRE);
        assertEquals(8, app.menu.state);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(30, app.menu.state);
        Phone.press(Phone.FIRE);
        assertEquals(0, GameData.history.count);
        // reloadWheel sets showFrame only for wheel 0; after the restart startApp calls it again
        // because getWheel() is not 0.
        assertFalse(app.gameScreen.wheel.showFrame);
        app = Phone.restart();
        assertEquals(1, WoFApp.getWheel());
        assertFalse(app.gameScreen.wheel.showFrame);
    }

    /** The best five of a level, highest first; a lower total past them is left out. */
    @Test
    public void scoreTablesKeepTheBestFiveInOrder()
    {
        Scores scores = new Scores();
        int[] totals = { 300, 900, 100, 500, 700, 200 };
        for (int i = 0; i < totals.length; i++)
            scores.add(2, "P" + i, totals[i]);
        // The first five adds give 900, 700, 500, 300, 100; for 200, place stops at 4 since 300 is
        // not below it, so 200 overwrites 100 and no shift runs.
        assertArrayEquals(new int[] { 900, 700, 500, 300, 200 }, scores.totals[2]);
        assertEquals("P1", scores.names[2][0]);
        assertNull(scores.names[0][0]);
    }

    /** The totals sum the levels' columns and copy the statistics, and survive a restart. */
    @Test
    public void performanceTotalsAndRecordLayout() throws Exception
    {
        WoFApp app = Phone.fresh();
        app.performance.addValue(1, 0, 2);
        app.performance.addValue(3, 0, 3);
        app.performance.addValue(2, 2, 1);
        GameData.stats.counts[15] = 4;
        GameData.progress.value = 1234;
        app.performance.recomputeTotals();
        // The first argument of addValue picks the column (2 gives levels1, 3 gives levels2, as
        // the asserts after the restart show), so totals[0] is 2 + 3 = 5.
        assertEquals(5, app.performance.totals[0]);
        // counts[15] is index 2 * 7 + 1 of Stats.counts; totals[8] copies the Progress value.
        assertEquals(4, app.performance.totals[7]);
        assertEquals(1234, app.performance.totals[8]);
        assertEquals(1, app.performance.totals[9]);
        app = Phone.restart();
        assertEquals(5, app.performance.totals[0]);
        assertEquals(3, app.performance.levels2[0]);
        assertEquals(1, app.performance.levels1[2]);
    }
}
