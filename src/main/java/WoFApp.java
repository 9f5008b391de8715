import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: loads the texts, records and screens, and shows the game canvas with the menu.
 */
public final class WoFApp extends MIDlet
{
    /** 0 is English, the only language shipped. */
    public static byte language = 0;
    /** 0 drops the "more games" entry, 1 opens the link directly, 2 shows state 27. */
    public static int menuVariant = 1;
    public static boolean alternateMenus = true;
    public static boolean wheelSelectEnabled = true;
    public static boolean wheelChosen = false;
    public static boolean messageDrawn = false;
    private static int wheel = 0;

    public GameCanvas gameScreen;
    public MenuScreen menu;
    public Records records;
    public Sound sound;
    public PerformanceRecords performance;
    public String[][] menuItems;
    /** [state][0][0] the left (select) label, [state][1][0] the right (back) label, null for none. */
    public String[][][] softKeys;
    public String[] menuMessages;
    /** [0] the slot of the last saved game, -1 for none. */
    public int[] savedProgress = { -1 };
    public byte nextState = 0;
    public boolean holdAnimation = false;
    /** The bounds of the amount challenge's three ranges. */
    public int amountLimit0 = 2000;
    public int amountLimit1 = 5000;
    public int amountLimit2 = 10000;
    public int amountLimit3 = 20000;

    protected final void startApp()
    {
        Options.soundPaused = false;
        if (gameScreen == null)
        {
            menuVariant = property("Menu-Variant", 1);
            alternateMenus = property("Alternate-Menus", 1) == 1;
            wheelSelectEnabled = property("Wheel-Select", 1) == 1;
            Strings.text = Strings.readLines("/text_" + getResourceSuffix() + ".txt");
            records = new Records(this);
            sound = new Sound();
            performance = new PerformanceRecords(this);
            GameData.load();
            gameScreen = new GameCanvas(this);
            TextRenderer.init(GameCanvas.width, GameCanvas.height);
            records.load();
            if (getWheel() != 0)
                reloadWheel(true);
            menu = new MenuScreen(this, GameCanvas.width, GameCanvas.height);
            menu.changeState(wheelSelectEnabled && !wheelChosen ? (byte) 29 : (byte) 0);
            new Thread(gameScreen).start();
        }
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    protected final void pauseApp()
    {
        Options.soundPaused = true;
    }

    public final void destroyApp(boolean unconditional)
    {
        records.save();
        gameScreen.running = false;
        notifyDestroyed();
    }

    private int property(String name, int otherwise)
    {
        String value = getAppProperty(name);
        return value == null ? otherwise : Integer.parseInt(value.trim());
    }

    /**
     * Reads the menu texts of states 0 to states - 1. A line "=state|left|right|message" starts a
     * state, an empty field standing for none, and each line after it is one of its items.
     */
    public final void loadText(int states)
    {
        menuItems = new String[states][];
        softKeys = new String[states][2][1];
        menuMessages = new String[states];
        String[] lines = Strings.readLines("/menu_" + getResourceSuffix() + ".txt");
        Vector items = new Vector();
        int state = -1;
        for (int i = 0; i <= lines.length; i++)
        {
            if (i < lines.length && !lines[i].startsWith("="))
            {
                items.addElement(lines[i]);
                continue;
            }
            if (state >= 0)
            {
                menuItems[state] = new String[items.size()];
                items.copyInto(menuItems[state]);
                items.removeAllElements();
            }
            if (i == lines.length)
                break;
            String[] fields = new String[4];
            int start = 1;
            for (int f = 0; f < 4; f++)
            {
                int end = f < 3 ? lines[i].indexOf('|', start) : lines[i].length();
                fields[f] = end > start ? lines[i].substring(start, end) : null;
                start = end + 1;
            }
            state = Integer.parseInt(fields[0]);
            softKeys[state][0][0] = fields[1];
            softKeys[state][1][0] = fields[2];
            menuMessages[state] = fields[3];
        }
    }

    /** The "more games" link named in the JAD. */
    public final void openExtra()
    {
        try
        {
            platformRequest(getAppProperty("More-Games-URL"));
        }
        catch (Exception e)
        {
            // The device could not open it.
        }
    }

    /** Builds the game screen's wheel again for the chosen wheel; only wheel 0 has the -2 wedge. */
    public final void reloadWheel(boolean unused)
    {
        gameScreen.wheel = new WheelScreen(GameCanvas.width, GameCanvas.height, GameCanvas.width);
        gameScreen.wheel.buildImages();
        gameScreen.wheel.showFrame = getWheel() == 0;
    }

    public static int getWheel()
    {
        return wheel;
    }

    public static void setWheel(int chosen)
    {
        wheel = chosen;
    }

    public static int getLanguageId()
    {
        return language;
    }

    public static String getLanguage()
    {
        return "en";
    }

    public static String getResourceSuffix()
    {
        return getLanguage();
    }

    /** The title image variant shipped. */
    public static int imageSet()
    {
        return 1;
    }

    public static void collectGarbage()
    {
        System.gc();
    }
}
