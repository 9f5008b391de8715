/*
 * Drives and draws the game on a full-screen canvas. A thread started elsewhere runs run(), which
 * advances GameState about every 40 ms while mode is 1 and not paused, then asks for a repaint.
 * Keys and painting are routed by mode: 0 goes to the app's menu, 1 to the game, and 3 and 4 draw
 * read-only tables from GameData. keyPressed, paint and the tick block in run all lock the canvas,
 * so a key never changes the game halfway through a frame or a tick.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full screen canvas. Mode 0 shows the menu, 1 the game, 3 the high-score table of the row
 * picked in state 17 and 4 the history of games. Its thread drives the game and repaints.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    public static int width;
    public static int height;

    public GameState game;
    public Board board;
    public WheelScreen wheel;
    /** The game's messages. */
    public MessageBox box;
    public boolean paused = false;
    public boolean running = true;
    public byte mode = 0;
    private WoFApp app;

    public GameCanvas(WoFApp app)
    {
        this.app = app;
        setFullScreenMode(true);
        // The size is read after setFullScreenMode so it is the full-screen size, and the chained
        // assignment hands it to Options and GameState as well.
        width = Options.screenWidth = GameState.screenWidth = getWidth();
        height = GameState.screenHeight = getHeight();
        Options.textWidth = width - 10;
        game = new GameState(this);
        // GameState is built first because the Board takes it.
        board = new Board(game);
        wheel = new WheelScreen(width, height, width);
        wheel.buildImages();
        box = new MessageBox(this, 112, 60);
        box.framed = true;
    }

    public final void setMode(byte newMode)
    {
        mode = newMode;
    }

    /** Back from the pause list to the game. */
    public final void resume()
    {
        paused = false;
        mode = 1;
    }

    public final void run()
    {
        while (running)
        {
            // Holding the canvas lock keeps a tick from running alongside paint or keyPressed.
            synchronized (this)
            {
                if (mode == 1 && !paused)
                    game.tick();
            }
            // Runs in every mode, so the menu and the tables are redrawn too. repaint only queues
            // the paint, which takes the lock itself later.
            repaint();
            try
            {
                Thread.sleep(40L);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the thread for good; running is left as it was.
                return;
            }
        }
    }

    protected final synchronized void keyPressed(int keyCode)
    {
        switch (mode)
        {
            case 0:
                app.menu.handleKey(keyCode);
                return;
            case 1:
                // Key -7 pauses the game, except during name entry. paused stops ticks and the
                // menu shows state 24 until resume() returns to mode 1.
                if (keyCode == -7 && game.step != GameState.NAME)
                {
                    paused = true;
                    app.menu.changeState((byte) 24);
                    mode = 0;
                    return;
                }
                game.key(keyCode);
                return;
            default:
                // Modes 3 and 4 only close, back to the menu, on key -7, -5 or -6; any other key
                // is ignored.
                if (keyCode == -7 || keyCode == -5 || keyCode == -6)
                    mode = 0;
        }
    }

    protected final void hideNotify()
    {
        Options.soundPaused = true;
    }

    protected final void showNotify()
    {
        Options.soundPaused = false;
    }

    protected final synchronized void paint(Graphics g)
    {
        // Resets the clip to the whole screen and sets the dark fill that the modes' fillRect
        // calls use.
        g.setClip(0, 0, width, height);
        g.setColor(0x000022);
        switch (mode)
        {
            case 0:
                app.menu.paint(g);
                return;
            case 1:
                paintGame(g);
                return;
            case 3:
                g.fillRect(0, 0, width, height);
                // The table row is the cursor the menu left on list 17. Each of the 5 lines shows
                // "-" for an empty slot, otherwise the name and its total.
                int row = app.menu.pendingCursor;
                String[] lines = new String[5];
                for (int i = 0; i < 5; i++)
                    lines[i] = (i + 1) + ". " + (GameData.scores.names[row][i] == null ? "-" : GameData.scores.names[row][i] + "  $" + GameData.scores.totals[row][i]);
                paintTable(g, app.menuItems[17][row], lines);
                return;
            case 4:
                g.fillRect(0, 0, width, height);
                History history = GameData.history;
                lines = new String[Math.max(1, history.count)];
                lines[0] = Strings.text[22];
                for (int i = 0; i < history.count; i++)
                    lines[i] = typeName(history.types[i]) + "  $" + history.totals[i] + "  " + Strings.text[history.won[i] ? 20 : 21];
                paintTable(g, app.menuItems[7][2], lines);
        }
    }

    /** The name of a game type, as the lists that start it call it. */
    private String typeName(byte type)
    {
        // Type 6 takes item 1 of list 1. The others take list 3 rotated by one: type 0 gives item
        // 1 and type 3 gives item 0.
        return type == 6 ? app.menuItems[1][1] : app.menuItems[3][(type + 1) % 4];
    }

    private void paintTable(Graphics g, String title, String[] lines)
    {
        TextRenderer.drawLine(g, title, 0, -1, 20, false, false, null, 0, 0, 0);
        for (int i = 0; i < lines.length; i++)
            TextRenderer.drawLine(g, lines[i], 9, 10, 70 + i * TextRenderer.cellHeight(9), false, false, null, 0, 0, 0);
    }

    private void paintGame(Graphics g)
    {
        g.fillRect(0, 0, width, height);
        // The screen is cleared every frame, so the Board always takes its full pass, which draws
        // its cursor frame; name entry has it at 140, the game below the players at 170.
        board.colorsDirty = true;
        board.cursorY = game.mode == 8 ? 140 : 170;
        if (game.mode == 8)
        {
            TextRenderer.drawLine(g, Strings.text[15], 9, -1, 40, false, false, null, 0, 0, 0);
            TextRenderer.drawLine(g, game.name + "_", 0, -1, 90, false, false, null, 0, 0, 0);
            board.paint(g, true);
            if (game.step == GameState.MESSAGE)
                box.paint(g, true);
            // Name entry draws no puzzle or players.
            return;
        }
        Puzzle puzzle = game.grid.puzzle;
        TextRenderer.drawLine(g, puzzle.category, 12, -1, 2, false, false, null, 0, 0, 0);
        // The board: 4 rows of 14 cells, 17 by 22. Hidden letters typed in a solve are shown too.
        int hidden = 0;
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 14; col++)
            {
                byte cell = puzzle.letters[row][col];
                if (cell == 37)
                    continue;
                // Centres the 14 cells of 17 px (238 px). On a 240 px screen, column 0 starts at x
                // 1.
                int x = (width - 14 * 17) / 2 + col * 17;
                int y = 20 + row * 22;
                // hidden counts hidden letter cells in row order, the order GameState.hiddenLetter
                // checks. During a solve, the first game.typed of them are tinted and show their
                // letter; with typed 2, the first two hidden cells do.
                boolean typed = Puzzle.isLetter(cell) && !puzzle.revealed[row][col] && hidden++ < game.typed && (game.step == GameState.SOLVE || game.step == GameState.BONUS_SOLVE);
                g.setColor(typed ? 0xFFFF99 : 0xFFFFFF);
                g.fillRect(x + 1, y + 1, 15, 20);
                if (puzzle.revealed[row][col] || typed)
                    TextRenderer.drawLine(g, String.valueOf((char) cell), 12, x + 2, y + 4, false, false, null, 0, 0, 0);
            }
        // The players: name, round money and total; the one whose turn it is framed.
        for (int i = 0; i < 3; i++)
        {
            WordGuesser p = game.players[i];
            // Each player gets a third of the width, so with width 240 the columns start at 0, 80
            // and 160.
            int x = i * width / 3;
            if (i == game.turn)
            {
                g.setColor(0xFFCC00);
                // The frame starts at y 108, just above the text at 110, and is three lines of
                // font 12 high.
                g.drawRect(x + 1, 108, width / 3 - 3, 3 * TextRenderer.cellHeight(12));
            }
            TextRenderer.drawLine(g, p.name, 12, x + 4, 110, false, false, null, 0, 0, 0);
            TextRenderer.drawLine(g, "$" + p.progress, 12, x + 4, 110 + TextRenderer.cellHeight(12), false, false, null, 0, 0, 0);
            TextRenderer.drawLine(g, "=" + p.totalScore, 12, x + 4, 110 + 2 * TextRenderer.cellHeight(12), false, false, null, 0, 0, 0);
        }
        switch (game.step)
        {
            case GameState.CONSONANT:
            case GameState.VOWEL:
            case GameState.SOLVE:
            case GameState.BONUS_LETTERS:
            case GameState.BONUS_SOLVE:
                // Letter steps show the Board; every other step shows the wheel.
                board.paint(g, true);
                break;
            default:
                wheel.paint(g, true, true, 0);
                // The clip is restored after the wheel so the move list and the message box can
                // draw anywhere.
                g.setClip(0, 0, width, height);
                if (game.step == GameState.CHOOSE && game.turn == 0)
                {
                    // Only the human's list is drawn, one move every 26 px in font 1 at the
                    // cursor. Text index 16 + move gives 16 solve, 17 spin, 18 vowel.
                    int[] open = game.moves();
                    for (int i = 0; i < open.length; i++)
                        TextRenderer.drawLine(g, Strings.text[16 + open[i]], i == game.choice ? 1 : 0, -1, 168 + i * 26, false, false, null, 0, 0, 0);
                }
                if (game.step == GameState.MESSAGE)
                    box.paint(g, true);
        }
    }
}
