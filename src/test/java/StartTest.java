/*
 * A first start on fresh records opens the wheel choice (list 29) with no right label. DOWN, FIRE
 * picks wheel 1, opens the main menu and hides the wheel's frame, and a restart keeps both.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
    @Test
    public void firstRunChoosesTheWheelAndLaterRunsOpenTheMainMenu() throws Exception
    {
        WoFApp app = Phone.fresh();
        assertEquals(29, app.menu.state);
        assertNull(app.menu.rightLabel);
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(0, app.menu.state);
        assertEquals(1, WoFApp.getWheel());
        assertFalse(app.gameScreen.wheel.showFrame);
        app = Phone.restart();
        assertEquals(0, app.menu.state);
        assertEquals(1, WoFApp.getWheel());
        assertFalse(app.gameScreen.wheel.showFrame);
    }
}
