/*
 * Checks the jobs reached from the main menu alone: help topics and their scrolling, the about
 * text, the sound toggle and whether it is kept, quit in both menu styles, the more-games request
 * and the entries of the main list. Each test starts as a fresh user at the main menu. Some tests
 * change the static WoFApp flags menuVariant, alternateMenus and wheelSelectEnabled and set them
 * back at the end, because Phone.restart resets only the wheel statics.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The jobs that live in the menus alone: help, about, sound, quit and more games. */
public class MenuJobsTest
{
    /** Moves the cursor to an entry of the list shown and selects it. */
    private void choose(String entry) throws Exception
    {
        // The loop compares by reference, so the entry must be the same String object as the one
        // in menu.items. It presses DOWN at most itemCount times, and assertSame fails if the
        // entry was never reached.
        MenuScreen menu = Phone.app.menu;
        for (int i = 0; i < menu.itemCount && menu.items[menu.cursor] != entry; i++)
            Phone.press(Phone.DOWN);
        assertSame(entry, menu.items[menu.cursor]);
        Phone.press(Phone.FIRE);
    }

    @Test
    public void helpTopicsOpenAndScroll() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        // Help opens list 18. Topic i of that list opens state 19 + i, and BACK returns to 18.
        choose(app.menuItems[0][4]);
        assertEquals(18, app.menu.state);
        for (int topic = 0; topic < 3; topic++)
        {
            choose(app.menuItems[18][topic]);
            assertEquals(19 + topic, app.menu.state);
            Thread.sleep(100);
            Phone.press(Phone.BACK);
            assertEquals(18, app.menu.state);
        }
        choose(app.menuItems[18][0]);
        Thread.sleep(100);
        // The first topic wraps to more than seven lines at the screen's width in font 9, so the
        // scroll keys have something to move.
        String[] lines = TextRenderer.wrapText(app.menuItems[19][0], GameCanvas.width, 9);
        assertTrue(lines.length > 7);
        // Two DOWNs and one UP leave the offset at 1.
        Phone.press(Phone.DOWN, Phone.DOWN);
        Phone.press(Phone.UP);
        assertEquals(1, scrollOffset());
    }

    private static int scrollOffset() throws Exception
    {
        // The offset is private and static, so it is read by reflection with a null instance.
        java.lang.reflect.Field field = TextRenderer.class.getDeclaredField("scrollOffset");
        field.setAccessible(true);
        return field.getInt(null);
    }

    @Test
    public void aboutShowsTheVersionOfTheJad() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        choose(app.menuItems[0][5]);
        assertEquals(22, app.menu.state);
        // The first item starts with the version line from wof.jad, which Phone passes with
        // --propertiesjad.
        assertTrue(app.menu.items[0].startsWith("Version 1.0.0\n"));
    }

    @Test
    public void soundTogglesPlaysAndIsKept() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        choose(app.menuItems[0][3]);
        // items[2] is the sound toggle. A fresh user starts with sound on, so the first choice
        // turns it off.
        choose(app.menu.items[2]);
        assertFalse(app.sound.enabled);
        assertTrue(app.menu.items[2].endsWith(" OFF"));
        // A second FIRE turns sound on and sets a tune.
        Phone.press(Phone.FIRE);
        assertTrue(app.sound.enabled);
        assertTrue(app.menu.items[2].endsWith(" ON"));
        assertNotNull(app.sound.tune);
        // A third FIRE turns sound off again before the restart, so the stored setting is off.
        Phone.press(Phone.FIRE);
        app = Phone.restart();
        assertFalse(app.sound.enabled);
        // After the restart DOWN, DOWN, FIRE reaches the options list, whose label shows the kept
        // setting.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("Sound OFF", app.menu.items[2]);
    }

    @Test
    public void quitAsksAndEnds() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        // With alternateMenus true, quit opens list 32 and BACK returns to the main menu.
        choose(app.menuItems[0][7]);
        assertEquals(32, app.menu.state);
        Phone.press(Phone.BACK);
        assertEquals(0, app.menu.state);
        WoFApp.alternateMenus = false;
        // With alternateMenus false, quit opens list 26 with the cursor on its second entry. UP
        // then FIRE confirms and stops the game screen.
        choose(app.menuItems[0][7]);
        assertEquals(26, app.menu.state);
        assertEquals(1, app.menu.cursor);
        Phone.press(Phone.UP, Phone.FIRE);
        assertFalse(app.gameScreen.running);
        WoFApp.alternateMenus = true;
    }

    @Test
    public void moreGamesMakesThePlatformRequest() throws Exception
    {
        // The emulator reports the platform request through its Message listeners, so the listener
        // collects each message text.
        final Vector said = new Vector();
        Message.addListener(new MessageListener()
        {
            public void showMessage(int level, String title, String text, Throwable throwable)
            {
                said.addElement(text);
            }
        });
        WoFApp app = Phone.mainMenu();
        choose(app.menuItems[0][6]);
        choose(app.menuItems[0][7]);
        // Choosing more games from the main list and from the first entry of the quit list gives
        // two messages. The first ends with the more-games address.
        choose(app.menuItems[32][0]);
        Thread.sleep(300);
        assertEquals(2, said.size());
        assertTrue(((String) said.elementAt(0)).endsWith("http://localhost/more-games"));
        // With menuVariant 2 the same entry opens list 27 instead.
        WoFApp.menuVariant = 2;
        app.menu.changeState((byte) 0);
        choose(app.menuItems[0][6]);
        assertEquals(27, app.menu.state);
        WoFApp.menuVariant = 1;
    }

    /** The main list leaves out Continue without a saved game, and "more games" in variant 0. */
    @Test
    public void mainListFollowsTheVariantAndTheSave() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        // A fresh user has no save (savedProgress[0] is -1), so Continue, menuItems[0][0], is left
        // out and the list starts with menuItems[0][1].
        assertEquals(7, app.menu.itemCount);
        assertSame(app.menuItems[0][1], app.menu.items[0]);
        WoFApp.menuVariant = 0;
        app.savedProgress[0] = 0;
        app.menu.changeState((byte) 0);
        // With a save and variant 0, Continue comes first and more games is dropped, so the count
        // stays 7 and quit is at index 6.
        assertEquals(7, app.menu.itemCount);
        assertSame(app.menuItems[0][0], app.menu.items[0]);
        assertSame(app.menuItems[0][7], app.menu.items[6]);
        WoFApp.menuVariant = 1;
        app.savedProgress[0] = -1;
        WoFApp.wheelSelectEnabled = false;
        app.menu.changeState((byte) 8);
        // With variant 1, no save and wheel select disabled, list 8 has four entries.
        assertEquals(4, app.menu.itemCount);
        WoFApp.wheelSelectEnabled = true;
    }
}
