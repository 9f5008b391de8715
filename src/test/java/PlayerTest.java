/*
 * Checks a new player's setup. The first Play opens name entry on the game screen, and finishing
 * the name moves on to the character editor. The name and the chosen look are kept across a
 * restart. A name with no letters is refused with a message. The options list reopens both
 * editors, and the editor's tone rows step and wrap.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** A new player: name entry, the character editor, and both kept across a restart. */
public class PlayerTest
{
    @Test
    public void firstPlayAsksForANameAndALook() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        // Player 0 has no name yet, so Play opens the game screen in name entry (game mode 8).
        Phone.press(Phone.FIRE);
        GameState game = app.gameScreen.game;
        assertEquals(1, app.gameScreen.mode);
        assertEquals(8, game.mode);
        // The board control -2 removes the last letter, leaving "AN" from "ANX".
        Phone.type("ANX");
        Phone.point(-2);
        Phone.press(Phone.FIRE);
        assertEquals("AN", game.name);
        Phone.type("N");
        // Control -10 finishes entry, stores the name and opens editor list 11.
        Phone.point(-10);
        Phone.press(Phone.FIRE);
        assertEquals("ANN", game.players[0].name);
        assertEquals(11, app.menu.state);
        // FIRE followed by four DOWN, FIRE pairs sets the look. After the pause the menu has moved
        // on to list 1 with skin tone 5, hair 1 and cloth 1.
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        Thread.sleep(1400);
        assertEquals(1, app.menu.state);
        Persona look = game.players[0].persona;
        assertEquals(5, look.skinTone);
        assertEquals(1, look.hairStyle);
        assertEquals(1, look.clothStyle);
        assertFalse(game.players[0].needsSetup);

        // After a restart the name and look are read back, and Play goes straight to list 1 with
        // no setup.
        app = Phone.restart();
        assertEquals("ANN", app.gameScreen.game.players[0].name);
        assertEquals(5, app.gameScreen.game.players[0].persona.skinTone);
        Phone.press(Phone.FIRE);
        assertEquals(1, app.menu.state);
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        Phone.press(Phone.FIRE);
        // Finishing with no letters shows a message. FIRE returns to name entry with the name
        // still empty.
        Phone.point(-10);
        Phone.press(Phone.FIRE);
        GameState game = app.gameScreen.game;
        assertEquals(GameState.MESSAGE, game.step);
        Phone.press(Phone.FIRE);
        assertEquals(GameState.NAME, game.step);
        assertEquals("", game.players[0].name);
        assertEquals(1, app.gameScreen.mode);
    }

    @Test
    public void optionsChangeTheNameAndTheLook() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        WordGuesser player = app.gameScreen.game.players[0];
        player.name = "ANN";
        player.needsSetup = false;
        // DOWN, DOWN, FIRE opens options, and DOWN, FIRE reopens name entry.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(8, app.gameScreen.game.mode);
        Phone.point(-2);
        Phone.press(Phone.FIRE);
        // A space is typed with control -3, so deleting the final N and adding " B" gives "AN B".
        Phone.type(" B");
        Phone.point(-10);
        Phone.press(Phone.FIRE);
        assertEquals("AN B", player.name);
        assertEquals(8, app.menu.state);
        Phone.press(Phone.FIRE);
        assertEquals(11, app.menu.state);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        // BACK leaves the editor without applying the change, so hairStyle stays 0.
        Phone.press(Phone.BACK);
        assertEquals(8, app.menu.state);
        assertEquals(0, player.persona.hairStyle);
    }

    /** The editor's tone rows: the first entry swaps the row, the second steps and wraps in it. */
    @Test
    public void skinTonesCycleInTheirRow() throws Exception
    {
        WoFApp app = Phone.mainMenu();
        // Tones 0–3 and 4–7 form two rows. The first entry swaps rows at the same place: 6 goes to
        // 2. The second entry steps within a row and wraps: 3 goes to 0 and 7 goes to 4.
        app.menu.changeState((byte) 11);
        app.menu.editedPersona.skinTone = 6;
        Phone.press(Phone.FIRE);
        assertEquals(2, app.menu.editedPersona.skinTone);
        app.menu.editedPersona.skinTone = 3;
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(0, app.menu.editedPersona.skinTone);
        app.menu.editedPersona.skinTone = 7;
        Phone.press(Phone.FIRE);
        assertEquals(4, app.menu.editedPersona.skinTone);
    }
}
