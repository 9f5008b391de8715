import java.io.File;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless phone, as the README's start does, and gives keys
 * to its canvas. Records are kept in files under user.home, so a second start is a restart.
 */
public final class Phone
{
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SELECT = -6, BACK = -7;

    public static WoFApp app;

    /** A new user: no records at all. */
    public static WoFApp fresh() throws Exception
    {
        stop();
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        return restart();
    }

    private static void stop()
    {
        if (app != null && app.gameScreen.running)
            app.destroyApp(true);
    }

    /** A new user who has chosen the first wheel, at the main menu. */
    public static WoFApp mainMenu() throws Exception
    {
        fresh();
        press(FIRE);
        if (app.menu.state != 0)
            throw new AssertionError("state " + app.menu.state + " instead of the main menu");
        return app;
    }

    /** Starts the MIDlet again over the records it left. */
    public static WoFApp restart() throws Exception
    {
        stop();
        // A phone starts the MIDlet in a new VM: the statics begin as they are declared.
        WoFApp.wheelChosen = false;
        WoFApp.setWheel(0);
        GameData.stats = new Stats();
        GameData.scores = new Scores();
        GameData.history = new History();
        GameData.progress = new Progress();
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] { "--rms", "file", "--resizableDevice", "240", "320", "--propertiesjad", "wof.jad", "--appclassloader", "system", "WoFApp" });
        for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == before || !(MIDletBridge.getCurrentMIDlet() instanceof WoFApp) || ((WoFApp) MIDletBridge.getCurrentMIDlet()).menu == null); i++)
            Thread.sleep(50);
        app = (WoFApp) MIDletBridge.getCurrentMIDlet();
        return app;
    }

    /** Presses keys on the canvas one after the other. */
    public static void press(int... keys) throws Exception
    {
        for (int key : keys)
            app.gameScreen.keyPressed(key);
        Thread.sleep(60);
    }

    /** Waits until the game reaches a step, for at most the seconds given. */
    public static void waitFor(int step, int seconds) throws Exception
    {
        for (int i = 0; i < seconds * 20 && app.gameScreen.game.step != step; i++)
            Thread.sleep(50);
        if (app.gameScreen.game.step != step)
            throw new AssertionError("step " + app.gameScreen.game.step + " instead of " + step);
    }

    /** Moves the Board's cursor with the arrow keys until it shows the letter (or control). */
    public static void point(int letter) throws Exception
    {
        Board board = app.gameScreen.board;
        for (int row = 0; row < 5 && board.selectedLetter() != letter; row++)
        {
            for (int col = 0; col < 11 && board.selectedLetter() != letter; col++)
                press(RIGHT);
            if (board.selectedLetter() != letter)
                press(DOWN);
        }
        if (board.selectedLetter() != letter)
            throw new AssertionError("no " + letter + " on the board");
    }

    /** Types a name or letters with the Board: each one pointed at and fired. */
    public static void type(String letters) throws Exception
    {
        for (int i = 0; i < letters.length(); i++)
        {
            point(letters.charAt(i) == ' ' ? -3 : letters.charAt(i));
            press(FIRE);
        }
    }

    /** A new game's round gets a known puzzle and a wheel of one value. */
    public static void arrange(String phrase, int wedge)
    {
        GameState game = app.gameScreen.game;
        game.grid = new Grid(new Puzzle("TEST", phrase));
        for (int i = 0; i < 24; i++)
            app.gameScreen.wheel.slotValues[i] = wedge;
    }

    private static void delete(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }
}
