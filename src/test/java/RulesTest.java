/*
 * Checks the helpers the jobs use, running inside one MIDlet started once for the class: Ticker,
 * MathUtil's fixed-point math and random, puzzle dealing, PixelImageBuilder recolouring,
 * TextRenderer drawing and measuring, MessageBox paging and the records. The records test restarts
 * the MIDlet and stores the new one in the shared app field, so any test that runs after it uses
 * the restarted app.
 */
import static org.junit.Assert.*;

import java.util.HashSet;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, run inside the started MIDlet. */
public class RulesTest
{
    /**
     * Shared by all the tests. The records test replaces it with the restarted MIDlet.
     */
    private static WoFApp app;

    @BeforeClass
    public static void start() throws Exception
    {
        app = Phone.fresh();
    }

    @Test
    public void tickerExpiresOnceAfterItsTime() throws Exception
    {
        Ticker ticker = new Ticker();
        // An unstarted ticker is never expired. After its 30 ms it reports expired once, stops
        // running, and the next call is false.
        assertFalse(ticker.expired());
        ticker.start(30L);
        assertFalse(ticker.expired());
        Thread.sleep(40);
        assertTrue(ticker.expired());
        assertFalse(ticker.running);
        assertFalse(ticker.expired());
    }

    @Test
    public void fixedPointSineAndCosine()
    {
        // Half the angle gives 65536 and the whole angle gives -65536 (within 2), so 65536 acts as
        // 1.0 and the angle acts as π in this fixed-point form.
        assertEquals(65536, MathUtil.sin(205887 / 2), 2);
        assertEquals(-65536, MathUtil.cos(205887), 2);
        assertEquals(0, MathUtil.sin(0));
        for (int i = 0; i < 100; i++)
            assertTrue(MathUtil.random(3) < 3);
    }

    @Test
    public void noPuzzleIsDealtTwiceInOneGame()
    {
        for (int game = 0; game < 100; game++)
        {
            HashSet<String> dealt = new HashSet<String>();
            for (int round = 0; round < 4; round++)
                assertTrue(dealt.add(Puzzle.random(round).text));
        }
    }

    @Test
    public void recolourPassesChain()
    {
        PixelImageBuilder builder = new PixelImageBuilder();
        builder.load(1, ImageLoader.resourceNames[22]);
        // The second pass replaces the first pass's output colour. After build, no pixel keeps
        // 0x66CCFF and more than 100 opaque pixels hold 0x040506, which shows that the passes
        // chain.
        builder.replaceColor(102, 204, 255, 1, 2, 3);
        builder.replaceColor(1, 2, 3, 4, 5, 6);
        builder.build();
        int[] pixels = pixels(builder.result);
        int recoloured = 0;
        for (int i = 0; i < pixels.length; i++)
        {
            // The alpha byte is masked off before comparing colours.
            assertNotEquals(0x66CCFF, pixels[i] & 0xFFFFFF);
            if ((pixels[i] & 0xFFFFFF) == 0x040506 && pixels[i] >>> 24 == 255)
                recoloured++;
        }
        assertTrue(recoloured > 100);
    }

    private static int[] pixels(Image image)
    {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // The scan length equals the width, so rows fill the array one after another.
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    /** Right-aligned text draws the same glyphs as left-aligned text, and a y of -1 centres it. */
    @Test
    public void textIsDrawnFromItsGlyphCells()
    {
        Image left = Image.createImage(240, 320), right = Image.createImage(240, 320), centred = Image.createImage(240, 320);
        // The top y that centres one cell of font 0 on the screen.
        int middle = GameCanvas.height / 2 - TextRenderer.cellHeight(0) / 2;
        TextRenderer.drawLine(left.getGraphics(), "WHEEL", 0, 10, middle, false, false, null, 0, 0, 0);
        // Right-aligned text whose x is the left x plus the measured width lands on the same
        // pixels as the left-aligned text.
        TextRenderer.drawLine(right.getGraphics(), "WHEEL", 0, 10 + TextRenderer.measureWidth("WHEEL", 0), middle, true, false, null, 0, 0, 0);
        assertArrayEquals(pixels(left), pixels(right));
        synchronized (app.gameScreen)
        {
            // A y of -1 gives the same pixels as drawing at middle.
            TextRenderer.drawScrolling(centred.getGraphics(), "WHEEL", 0, 10, -1, 240, false, false, 0, 0, 0);
        }
        assertArrayEquals(pixels(left), pixels(centred));
    }

    /** Measuring and replacing end on any text. */
    @Test(timeout = 10000)
    public void textIsMeasuredAndReplacedOnAnyInput()
    {
        assertEquals(TextRenderer.measureWidth("?", 9), TextRenderer.measureWidth("\u00aa", 9));
        // The replacement contains the pattern but is not scanned again, so "%p!" becomes "%p%p!".
        // An empty pattern leaves the text as it is. The timeout fails either case if it never
        // ends.
        assertEquals("%p%p!", TextRenderer.replaceAll("%p!", "%p", "%p%p"));
        assertEquals("abc", TextRenderer.replaceAll("abc", "", "x"));
    }

    @Test
    public void messageBoxPagesLongText() throws Exception
    {
        MessageBox box = new MessageBox(app.gameScreen, 100, 50);
        box.setText("ONE TWO THREE FOUR FIVE SIX SEVEN EIGHT NINE TEN ELEVEN TWELVE THIRTEEN FOURTEEN FIFTEEN SIXTEEN");
        int pages = box.pages.size();
        assertTrue(pages >= 1);
        box.setText((String) box.pages.elementAt(0));
        box.pages.removeElementAt(0);
        assertEquals(pages - 1, box.pages.size());
    }

    @Test
    public void recordsKeepSettingsPlayerAndSaves() throws Exception
    {
        app.sound.enabled = false;
        // restart sets the wheel back to 0, so reading 1 afterwards shows it came from the
        // records.
        WoFApp.setWheel(1);
        WoFApp.wheelChosen = true;
        app.gameScreen.game.players[0].name = "ANN";
        app.gameScreen.game.players[0].persona = new Persona(2, 5, 1);
        // Storing progress in slot 2 sets savedProgress[0] to 2 after the restart and unlocks slot
        // 2 but not slot 0.
        app.records.keep(2, new byte[] { 7, 8 });
        WoFApp restarted = Phone.restart();
        WordGuesser player = restarted.gameScreen.game.players[0];
        assertFalse(restarted.sound.enabled);
        assertEquals(1, WoFApp.getWheel());
        assertEquals("ANN", player.name);
        assertEquals(5, player.persona.skinTone);
        assertEquals(2, restarted.savedProgress[0]);
        assertTrue(restarted.records.isUnlocked(2));
        assertFalse(restarted.records.isUnlocked(0));
        restarted.records.select(2);
        assertArrayEquals(new byte[] { 7, 8 }, restarted.records.selected);
        // Granting 6 locks slot 2 again and returns savedProgress[0] to -1.
        restarted.records.grant(6);
        assertFalse(restarted.records.isUnlocked(2));
        assertEquals(-1, restarted.savedProgress[0]);
        app = restarted;
    }
}
