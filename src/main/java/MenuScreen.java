/*
 * Runs the game's menu system as a state machine, with every menu identified by a byte state.
 * changeState loads a state's soft-key labels, message and item list from the app's text tables,
 * and paint draws them each frame. handleKey turns back, select, up and down presses into cursor
 * moves, calls into the game screen, or a jump to another state. Several fields carry information
 * between calls: returnState is where back goes, savedLength and savedCursor hold values across
 * states, and the three tickers time blinking, idle animation and the delayed exit after a
 * character edit. Items are matched by String reference against app.menuItems, so item lists are
 * built from those same objects.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
    /**
     * Wheel index picked in state 29 and held while state 30 asks for confirmation; state 30 then
     * applies it.
     */
    private int savedCursor = 0;
    /**
     * Length of the sound item's label without its on/off suffix. It is captured once from the
     * first label seen and reused, so repeated toggles replace the suffix instead of adding to it.
     */
    private int savedLength = 0;
    public static WoFApp app;
    public int screenWidth;
    public int screenHeight;
    public int cursor;
    /**
     * Current menu state; it selects the item list in changeState and the branch taken in
     * handleKey and drawItems.
     */
    public byte state;
    /**
     * State that back returns to from states 8, 12, 17, 18 and 28. Menus that act as parents (0,
     * 1, 2, 4, 7, 23, 24) set it to themselves when entered.
     */
    public byte returnState;
    /**
     * Set to 8 when state 29 is opened from the options menu. handleKey then treats a pick as a
     * change needing confirmation, not as the first choice. changeState does not reset it.
     */
    public byte subState;
    public int itemCount;
    public String[] items;
    public String leftLabel;
    public String rightLabel;
    public String message;
    public MessageBox messageBox;
    public int scrollTop = 0;
    public boolean noHighlight = false;
    public boolean messageShowing = false;
    /**
     * X position passed to the text renderer for every item; changeState sets it to -1.
     */
    public int itemX;
    /**
     * Running vertical pen position for the current frame. paint resets it below the title, and
     * each message line, persona and item moves it down.
     */
    public int drawY;
    /**
     * Cursor saved when state 17 hands control to the game screen.
     */
    public int pendingCursor = 0;
    /**
     * When set, closing the message box starts pendingGameType through goTo and clears the flag.
     */
    public boolean pendingFlag = false;
    public byte pendingGameType = 0;
    /**
     * Blink phase passed to the highlighted line. It advances once per 50 ms frame tick and wraps
     * from 99 to 0.
     */
    public int blinkFrame;
    /**
     * Idle animation frame advanced in paint; it stays in the range 2 to 9.
     */
    public int animFrame = 2;
    public Ticker frameTicker;
    public Ticker delayTicker;
    public Ticker idleTicker;
    /**
     * Working copy edited in state 11. It is copied into player 0's persona only when the save
     * entry is chosen.
     */
    public Persona editedPersona;
    /**
     * In state 11, false while the editor is live. paint sets it once the save delay ends, and the
     * next delay expiry then leaves the editor.
     */
    public boolean started = false;
    /**
     * Images are static and shared; each construction reloads them.
     */
    public static Image backgroundImage;
    public static Image titleImage;
    public static Image rightArrowImage;
    public static Image leftArrowImage;

    /**
     * Stores the app in the static field that the static helpers below depend on. It loads text
     * group 33 before reading app.menuItems, puts the MIDlet-Version property inside the string at
     * menuItems[22][0], then creates the tickers and images. The insert offset is 9 when
     * WoFApp.language is 2 and 8 otherwise. The new string replaces the app's table entry, so the
     * version is put in once per construction.
     */
    public MenuScreen(WoFApp wofApp, int w, int h)
    {
        app = wofApp;
        screenWidth = w;
        screenHeight = h;
        app.loadText(33);
        StringBuffer sb = new StringBuffer(app.menuItems[22][0]);
        if (WoFApp.language == 2)
            sb.insert(9, app.getAppProperty("MIDlet-Version"));
        else
            sb.insert(8, app.getAppProperty("MIDlet-Version"));
        app.menuItems[22][0] = sb.toString();
        frameTicker = new Ticker();
        delayTicker = new Ticker();
        idleTicker = new Ticker();
        loadImages();
    }

    /**
     * The message box is built here, not in the constructor's field setup, because it needs
     * app.gameScreen and screenHeight, which the constructor has already set.
     */
    private void loadImages()
    {
        backgroundImage = ImageLoader.load(35);
        titleImage = ImageLoader.loadVariant(38, WoFApp.imageSet());
        rightArrowImage = ImageLoader.load(17);
        leftArrowImage = ImageLoader.load(18);
        messageBox = new MessageBox(app.gameScreen, screenHeight - 125, 109);
    }

    /**
     * Resets the cursor, blink phase, highlight and text scroll on every change, so no state
     * inherits another's position. Labels, message and items come from the app tables indexed by
     * the new state, and the switch below can then replace the item list. itemCount is taken from
     * whatever items ends up being, so navigation always matches the list that is drawn.
     */
    public final void changeState(byte newState)
    {
        noHighlight = false;
        blinkFrame = 0;
        frameTicker.start(50L);
        state = newState;
        cursor = 0;
        itemX = -1;
        TextRenderer.resetScroll();
        leftLabel = app.softKeys[newState][0][0];
        rightLabel = app.softKeys[newState][1][0];
        message = app.menuMessages[newState];
        items = app.menuItems[newState];

        switch (newState)
        {
            case 0:
                // The entry menuItems[0][0] is shown only when savedProgress[0] is not -1.
                // menuVariant 0 also leaves out menuItems[0][6], so the main menu has six, seven
                // or eight entries. Built from the table's own String objects, so the identity
                // checks in handleKey still match.
                if (app.savedProgress[0] != -1)
                    if (WoFApp.menuVariant == 0)
                        items = new String[] { app.menuItems[0][0], app.menuItems[0][1], app.menuItems[0][2], app.menuItems[0][3], app.menuItems[0][4], app.menuItems[0][5], app.menuItems[0][7] };
                    else
                        items = new String[] { app.menuItems[0][0], app.menuItems[0][1], app.menuItems[0][2], app.menuItems[0][3], app.menuItems[0][4], app.menuItems[0][5], app.menuItems[0][6], app.menuItems[0][7] };
                else if (WoFApp.menuVariant == 0)
                    items = new String[] { app.menuItems[0][1], app.menuItems[0][2], app.menuItems[0][3], app.menuItems[0][4], app.menuItems[0][5], app.menuItems[0][7] };
                else
                    items = new String[] { app.menuItems[0][1], app.menuItems[0][2], app.menuItems[0][3], app.menuItems[0][4], app.menuItems[0][5], app.menuItems[0][6], app.menuItems[0][7] };
                returnState = state;
                break;

            case 2:
                // States 2 and 4 reuse menuItems[0][0] as their first entry, followed by the
                // state's own item.
                items = new String[] { app.menuItems[0][0], app.menuItems[2][0] };
                returnState = state;
                break;

            case 4:
                items = new String[] { app.menuItems[0][0], app.menuItems[4][0] };
                returnState = state;
                break;

            // Entering the editor saves records and clears started, so the 1-second exit timer in
            // paint restarts its two-step sequence.
            case 11:
                app.records.save();
                started = false;
                // Edits go to a fresh Persona built from player 0's look. Backing out drops
                // editedPersona and leaves the player unchanged.
                editedPersona = new Persona(
                    app.gameScreen.game.players[0].persona.hairStyle,
                    app.gameScreen.game.players[0].persona.skinTone,
                    app.gameScreen.game.players[0].persona.clothStyle);
                break;

            case 1:
            case 7:
                returnState = state;
                break;

            case 31:
            case 32:
                // Clears the box text; these states show their items instead of the box.
                messageBox.setText("");
                messageShowing = false;
                break;

            case 19:
                noHighlight = true;
                break;

            case 25:
            case 26:
                // The cursor starts on the last entry, so select without moving picks it; in state
                // 26 that is cursor 1 for a two-entry list, which goes back to state 0.
                cursor = items.length - 1;
                break;

            case 24:
                returnState = state;
                break;

            case 6:
                // Puts the game's amount in place of "%%" in text 82 and shows it in the message
                // box. While this state is active, the box takes the place of the item list.
                messageBox.setText(TextRenderer.replaceAll(Strings.text[82], "%%", app.gameScreen.game.amount));
                messageShowing = true;
                break;

            case 13:
            case 14:
            case 15:
            case 16:
            case 9:
            case 10:
            case 28:
            case 20:
            case 21:
            case 22:
            case 30:
                noHighlight = true;
                break;

            case 23:
                // Game types 6 and 7 leave out menuItems[23][0], so that entry cannot be picked
                // for them.
                if (app.gameScreen.game.gameType == 7 || app.gameScreen.game.gameType == 6)
                    items = new String[] { app.menuItems[23][1], app.menuItems[23][2], app.menuItems[23][3], app.menuItems[23][4] };
                else
                    items = new String[] { app.menuItems[23][0], app.menuItems[23][1], app.menuItems[23][2], app.menuItems[23][3], app.menuItems[23][4] };
                returnState = state;
                break;

            case 29:
                // The right label is hidden until a wheel has been chosen once; back in handleKey
                // likewise does nothing here until then.
                if (!WoFApp.wheelChosen)
                    rightLabel = null;
                break;

            case 8:
                // Without wheel selection, menuItems[8][3] is left out, so list position 3 holds
                // menuItems[8][4]. handleKey sends both cursor 3 and cursor 4 to state 9 in that
                // layout.
                if (WoFApp.wheelSelectEnabled)
                {
                    items = new String[] { app.menuItems[8][0], app.menuItems[8][1], app.menuItems[8][2], app.menuItems[8][3], app.menuItems[8][4] };
                }
                else
                {
                    items = new String[] { app.menuItems[8][0], app.menuItems[8][1], app.menuItems[8][2], app.menuItems[8][4] };
                }
                // The label is taken from the table each time, so the suffix is cut back to
                // savedLength and the current sound setting (text 70 or 71) is added.
                if (savedLength == 0)
                    savedLength = items[2].length();
                if (app.sound.enabled)
                {
                    items[2] = items[2].substring(0, savedLength) + Strings.text[70];
                }
                else
                {
                    items[2] = items[2].substring(0, savedLength) + Strings.text[71];
                }
                // Reached from the pause menu (state 24), only the sound toggle is offered.
                // handleKey then handles only cursor 0 for this case.
                if (returnState == 24)
                {
                    items = new String[] { items[2] };
                }
                break;
        }
        itemCount = items.length;
    }

    /**
     * State 11 first draws the persona centred, then items below it. While the save delay runs it
     * also shows text 96 on the bottom row. Each item is drawn in the state's text mode. The line
     * under the cursor is drawn again in mode 1 with highlighting and the blink phase, unless
     * noHighlight is set. Items start at scrollTop, and each one moves drawY down by its returned
     * height minus 2, so lines overlap by two pixels.
     */
    private void drawItems(Graphics g, int offset)
    {
        int textMode = 0;
        switch (state)
        {
            case 9:
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
            case 19:
            case 20:
            case 21:
            case 22:
            case 28:
            case 30:
                // States that show plain text blocks use mode 9; every other state draws items in
                // mode 0.
                textMode = 9;
                break;

            case 11:
                if (!started)
                {
                    editedPersona.draw(g, (screenWidth - editedPersona.getWidth()) / 2, drawY, true);
                    drawY += editedPersona.getHeight();
                    if (delayTicker.running)
                        TextRenderer.drawScrolling(g, Strings.text[96], 9, -1, screenHeight - TextRenderer.cellHeight(9), screenWidth, false, false, 0, 0, 0);
                }
                break;
        }
        for (int i = scrollTop; i < itemCount; i++)
        {
            int lineHeight = drawText(g, items[i], textMode, false, offset, 0);
            if (!noHighlight && i == cursor)
            {
                drawText(g, items[cursor], 1, true, offset, blinkFrame);
            }
            drawY += lineHeight - 2;
        }
    }

    public final void paint(Graphics g)
    {
        // Content starts below the title: its height, its 3-pixel top offset and a 5-pixel gap. A
        // 40-pixel title, for example, puts the first line at y = 48.
        drawY = titleImage.getHeight() + 3 + 5;

        if (frameTicker.expired())
        {
            // Only advanced when the 50 ms frame ticker has run out, so the blink rate does not
            // depend on how often paint is called.
            blinkFrame++;
            if (blinkFrame == 100)
                blinkFrame = 0;
            frameTicker.start(50L);
        }

        if (idleTicker.expired())
        {
            if (!app.holdAnimation)
            {
                // From 9 the next value is 10 % 10 = 0, raised by the max to 2, so frames 0 and 1
                // are never used. While app.holdAnimation is set, the flag is cleared and the
                // ticker is not restarted on that pass.
                animFrame = Math.max(2, (animFrame + 1) % 10);
                idleTicker.start(100L);
            }
            else
            {
                app.holdAnimation = false;
            }
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The background rests on the bottom edge, and the title is centred.
        g.drawImage(backgroundImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(titleImage, screenWidth / 2, 3, Graphics.TOP | Graphics.HCENTER);

        // Exit sequence for the character editor. After the 1-second save delay, started becomes
        // true and a 25 ms delay follows. When that expires, the screen moves to app.nextState.
        // For state 0 it also fakes a select press, which acts on whatever entry sits at cursor 0.
        if (delayTicker.expired())
        {
            if (started)
            {
                if (app.nextState == 0)
                {
                    changeState((byte) 0);
                    handleKey(-5); // FIRE
                }
                else
                {
                    changeState(app.nextState);
                }
            }
            else
            {
                started = true;
                delayTicker.start(25L);
            }
        }

        if (message != null)
        {
            // The message uses mode 9 when WoFApp.alternateMenus is set and mode 2 otherwise.
            // Lines wrapped to Options.textWidth are spaced one pixel more than the cell height,
            // and a 5-pixel gap follows before the items.
            int type = WoFApp.alternateMenus ? 9 : 2;
            WoFApp.messageDrawn = true;
            int y = drawY;
            String[] lines = TextRenderer.wrapText(message, Options.textWidth, type);
            for (int i = 0; i < lines.length; i++)
            {
                TextRenderer.drawLine(g, lines[i], type, -1, y, false, false, null, 0, 0, 0);
                y += TextRenderer.cellHeight(type) + 1;
            }
            drawY = y + 5;
        }

        if (messageShowing)
        {
            // With the message box up, it is painted in place of the item list.
            messageBox.framed = true;
            messageBox.paint(g, true);
        }
        else
        {
            drawItems(g, 0);
        }

        // In state 27 under menuVariant 2, the whole screen is blacked out and covered by image
        // 19; the arrows are still drawn on top afterwards.
        if (state == 27 && WoFApp.menuVariant == 2)
        {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(ImageLoader.load(19), 0, 0, 0);
        }

        // The right arrow is shown only when a right label exists and no message box is open. The
        // left arrow is also shown whenever a box is open, because either soft key then closes it.
        if (rightLabel != null && !messageShowing)
            g.drawImage(rightArrowImage, screenWidth - 2, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
        if (leftLabel != null || messageShowing)
            g.drawImage(leftArrowImage, 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);

        drawSoftKeys(g);
    }

    private void drawSoftKeys(Graphics g)
    {
        if (rightLabel != null && !messageShowing)
            g.drawImage(rightArrowImage, screenWidth - 2, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
        if (leftLabel != null || messageShowing)
            g.drawImage(leftArrowImage, 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Moves back n entries, wrapping to itemCount - n when it passes the top. It also pulls
     * scrollTop back one line and restarts the blink. Null entries are skipped by stepping one
     * more back.
     */
    private void moveUp(int n)
    {
        cursor -= n;
        if (cursor < 0)
            cursor = itemCount - n;
        if (scrollTop > 0)
            scrollTop--;
        blinkFrame = 0;
        if (items[cursor] == null)
            moveUp(1);
    }

    /**
     * Moves forward n entries. Past the end it wraps to 0 and resets scrollTop to the top. Null
     * entries are skipped by stepping one more forward.
     */
    private void moveDown(int n)
    {
        cursor += n;
        if (cursor > itemCount - 1)
        {
            cursor = 0;
            scrollTop = 0;
        }
        blinkFrame = 0;
        if (items[cursor] == null)
            moveDown(1);
    }

    /**
     * Clears stored records, scores, history and statistics. Used by the reset confirmation (state
     * 9) and by a wheel change (state 30).
     */
    private static void resetData()
    {
        app.records.reset();
        GameData.scores.clear();
        GameData.history.reset();
        GameData.stats.reset();
    }

    /**
     * Entry point for key presses. 0 and -7 act as back, -6 and -5 as select, -1 and -2 move up
     * and down. Most branches end by calling changeState or handing control to the game screen.
     */
    public final void handleKey(int keyCode)
    {
        // Input is ignored while the editor's save delay runs, so the exit in paint cannot be cut
        // short.
        if (delayTicker.running && state == 11)
            return;
        // State 6 shows its box as the content itself, so its keys skip this handling. In every
        // other state an open box takes all input: select or left soft key shows the next queued
        // page, or closes the box when none are left. Any other key is swallowed.
        if (state != 6)
        {
            if (messageShowing && (keyCode == -6 || keyCode == -5))
            {
                if (!messageBox.pages.isEmpty())
                {
                    messageBox.setText((String) messageBox.pages.elementAt(0));
                    messageBox.pages.removeElementAt(0);
                    return;
                }
                messageShowing = false;
                messageBox.setText("");
                if (pendingFlag)
                {
                    goTo(pendingGameType);
                    pendingFlag = false;
                }
                return;
            }
            if (messageShowing)
                return;
        }

        switch (keyCode)
        {
            case 0:
            case -7:
            {
                // Back navigation. Each state has a fixed parent, or returnState where several
                // parents lead to it.
                switch (state)
                {
                    case 22:
                        changeState((byte) 0);
                        return;
                    case 2:
                    case 4:
                        changeState((byte) 1);
                        return;
                    case 5:
                        changeState((byte) 1);
                        return;
                    case 3:
                        changeState((byte) 1);
                        return;
                    case 6:
                        // In state 6 with the box open, back does nothing. With it closed, the
                        // case falls through to return to the main menu.
                        if (messageShowing)
                            return;
                    case 1:
                    case 7:
                    case 27:
                        changeState((byte) 0);
                        return;
                    case 8:
                    case 12:
                    case 17:
                    case 18:
                        messageBox.setText("");
                        changeState(returnState);
                        return;
                    case 9:
                        changeState((byte) 8);
                        return;
                    case 11:
                        // Leaving the editor drops the working copy unsaved. It returns to options
                        // if the editor was opened from there (nextState 8), and to the main menu
                        // otherwise.
                        editedPersona = null;
                        if (app.nextState == 8)
                            changeState((byte) 8);
                        else
                            changeState((byte) 0);
                        return;
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        changeState((byte) 12);
                        return;
                    case 19:
                    case 20:
                    case 21:
                        changeState((byte) 18);
                        return;
                    case 26:
                        changeState((byte) 0);
                        return;
                    case 10:
                        return;
                    case 28:
                        changeState(returnState);
                        return;
                    case 29:
                        // Back only works once a wheel has been chosen; a first-time choice cannot
                        // be skipped.
                        if (WoFApp.wheelChosen)
                            changeState((byte) 8);
                        return;
                    case 30:
                        changeState((byte) 29);
                        return;
                    case 32:
                        changeState((byte) 0);
                        return;
                }
                return;
            }
            case -6:
            case -5: // FIRE
            {
                switch (state)
                {
                    case 0:
                        // Items are matched by reference against the table entries, not by
                        // position, because the main menu's length and order depend on saved
                        // progress and menuVariant. The call's second argument is true when
                        // savedProgress[0] is 3 or more.
                        if (items[cursor] == app.menuItems[0][0])
                            trySelect(app.savedProgress[0], app.savedProgress[0] >= 3);
                        if (items[cursor] == app.menuItems[0][1])
                        {
                            app.nextState = 1;
                            // A blank name for player 0 starts the new-game flow directly. A
                            // player marked needsSetup goes through the editor first. With
                            // nextState set to 1, the editor's exit then lands on state 1.
                            if (app.gameScreen.game.players[0].name.compareTo("") == 0)
                            {
                                startNewGame();
                                return;
                            }
                            if (app.gameScreen.game.players[0].needsSetup)
                            {
                                changeState((byte) 11);
                                return;
                            }
                            changeState((byte) 1);
                        }
                        if (items[cursor] == app.menuItems[0][2])
                            changeState((byte) 7);
                        if (items[cursor] == app.menuItems[0][3])
                            changeState((byte) 8);
                        if (items[cursor] == app.menuItems[0][4])
                            changeState((byte) 18);
                        if (items[cursor] == app.menuItems[0][5])
                            changeState((byte) 22);
                        if (items[cursor] == app.menuItems[0][6])
                        {
                            // menuVariant 1 opens the extra content through the app; other
                            // variants show state 27.
                            if (WoFApp.menuVariant == 1)
                                app.openExtra();
                            else
                                changeState((byte) 27);
                        }
                        if (items[cursor] == app.menuItems[0][7])
                        {
                            if (WoFApp.alternateMenus)
                            {
                                changeState((byte) 32);
                                return;
                            }
                            changeState((byte) 26);
                            return;
                        }
                        break;
                    case 2:
                        switch (cursor)
                        {
                            case 0:
                                trySelect(0, false);
                                return;
                            case 1:
                                // Whether unlock record 0 is set decides between state 28 and
                                // state 3; for entry 1 in state 4 the same check uses record 2 and
                                // picks 28 or 5.
                                if (app.records.isUnlocked(0))
                                {
                                    changeState((byte) 28);
                                    return;
                                }
                                changeState((byte) 3);
                                return;
                        }
                        return;
                    case 3:
                        switch (cursor)
                        {
                            // Cursor positions 0 to 3 start game types 3, 0, 1 and 2, in that
                            // order.
                            case 0:
                                navigate((byte) 3);
                                return;
                            case 1:
                                navigate((byte) 0);
                                return;
                            case 2:
                                navigate((byte) 1);
                                return;
                            case 3:
                                navigate((byte) 2);
                                return;
                        }
                        return;
                    case 4:
                        switch (cursor)
                        {
                            case 0:
                                trySelect(2, false);
                                return;
                            case 1:
                                if (app.records.isUnlocked(2))
                                {
                                    changeState((byte) 28);
                                    return;
                                }
                                changeState((byte) 5);
                                return;
                        }
                        return;
                    case 1:
                        // Clears the sound pause flag when leaving the mode menu.
                        Options.soundPaused = false;
                        switch (cursor)
                        {
                            case 0:
                                if (app.records.isUnlocked(0))
                                {
                                    changeState((byte) 2);
                                    return;
                                }
                                changeState((byte) 3);
                                return;
                            case 1:
                                if (app.records.isUnlocked(2))
                                {
                                    changeState((byte) 4);
                                    return;
                                }
                                changeState((byte) 5);
                                return;
                        }
                        return;
                    case 5:
                    {
                        // The range for the chosen tier comes from consecutive amount limits. The
                        // random value is pulled a third of the way to the range's midpoint, then
                        // rounded down to a multiple of 50. Example: limits 1000 and 5000 give a
                        // midpoint of 3000. A draw of 4700 drops by 1700 / 3 = 566 to 4134, then
                        // rounds to 4100.
                        int low = 0;
                        int high = 0;
                        int mid = 0;
                        switch (cursor)
                        {
                            case 0:
                                high = app.amountLimit1;
                                low = app.amountLimit0;
                                break;
                            case 1:
                                high = app.amountLimit2;
                                low = app.amountLimit1;
                                break;
                            case 2:
                                high = app.amountLimit3;
                                low = app.amountLimit2;
                                break;
                        }
                        // random amount pulled a third of the way towards the middle of the range, rounded down to 50
                        mid = MathUtil.random(high - low) + low;
                        if (mid > (high + low) / 2)
                            mid -= (mid - (high + low) / 2) / 3;
                        else
                            mid += ((high + low) / 2 - mid) / 3;
                        mid = (mid / 50) * 50;
                        app.gameScreen.game.amount = mid;
                        changeState((byte) 6);
                    }
                        return;
                    case 6:
                        // Selecting on the amount message starts game type 6 through goTo.
                        navigate((byte) 6);
                        return;
                    case 7:
                        switch (cursor)
                        {
                            case 0:
                                changeState((byte) 12);
                                // The state change is done before the statistics are computed.
                                GameData.stats.compute();
                                return;
                            case 1:
                                changeState((byte) 17);
                                return;
                            case 2:
                                app.gameScreen.setMode((byte) 4);
                                return;
                        }
                        return;
                    case 8:
                        // Sound toggle shown alone from the pause menu. It flips
                        // app.sound.enabled, stopping sound when turning it off. It swaps the
                        // label suffix, keeping the first savedLength characters, then saves.
                        // Unlike the options menu path, turning it on does not play a sound here.
                        if (returnState == 24)
                        {
                            switch (cursor)
                            {
                                case 0:
                                    if (savedLength == 0)
                                        savedLength = items[0].length();
                                    if (app.sound.enabled)
                                    {
                                        app.sound.enabled = false;
                                        app.sound.stop();
                                        items[0] = items[0].substring(0, savedLength) + Strings.text[71];
                                    }
                                    else
                                    {
                                        app.sound.enabled = true;
                                        Options.soundPaused = false;
                                        items[0] = items[0].substring(0, savedLength) + Strings.text[70];
                                    }
                                    app.records.save();
                                    return;
                            }
                            return;
                        }
                        switch (cursor)
                        {
                            case 0:
                                // Setting nextState to 8 makes the editor's exit and back both
                                // return to the options menu.
                                app.nextState = 8;
                                changeState((byte) 11);
                                return;
                            case 1:
                                app.nextState = 8;
                                startNewGame();
                                return;
                            case 2:
                                if (savedLength == 0)
                                    savedLength = items[2].length();
                                if (app.sound.enabled)
                                {
                                    app.sound.enabled = false;
                                    app.sound.stop();
                                    items[2] = items[2].substring(0, savedLength) + Strings.text[71];
                                }
                                else
                                {
                                    app.sound.enabled = true;
                                    Options.soundPaused = false;
                                    app.sound.play((byte) 0);
                                    items[2] = items[2].substring(0, savedLength) + Strings.text[70];
                                }
                                app.records.save();
                                return;
                            case 3:
                                // At position 3 with wheel selection, state 29 is opened and
                                // subState is set after changeState. That order lets state 29
                                // treat a pick as a change that needs confirmation.
                                if (WoFApp.wheelSelectEnabled)
                                {
                                    changeState((byte) 29);
                                    subState = 8;
                                    return;
                                }
                                changeState((byte) 9);
                                return;
                            case 4:
                                changeState((byte) 9);
                                return;
                        }
                        return;
                    case 9:
                        // A failed reset is tried once more before the confirmation state is
                        // shown.
                        try { resetData(); } catch (Throwable ignored) { resetData(); }
                        changeState((byte) 10);
                        return;
                    case 10:
                        changeState((byte) 8);
                        return;
                    case 11:
                        switch (cursor)
                        {
                            case 0:
                                // Skin tones form two groups of four, 0-3 and 4-7. Adding 4 modulo
                                // 8 switches group and keeps the position within it: tone 6
                                // becomes 10, then 2. Each change refreshes only the persona's
                                // layer 1.
                                editedPersona.skinTone += 4;
                                editedPersona.skinTone = (editedPersona.skinTone >= 8) ? (byte) (editedPersona.skinTone - 8) : editedPersona.skinTone;
                                editedPersona.layers.refreshLayers(editedPersona, 1);
                                return;
                            case 1:
                                // Steps to the next tone within the current group, wrapping 3 to 0
                                // and 7 to 4. For example 5 becomes 6.
                                switch (editedPersona.skinTone)
                                {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 4:
                                    case 5:
                                    case 6:
                                        editedPersona.skinTone++;
                                        break;
                                    case 3:
                                        editedPersona.skinTone = 0;
                                        break;
                                    case 7:
                                        editedPersona.skinTone = 4;
                                        break;
                                }
                                editedPersona.layers.refreshLayers(editedPersona, 1);
                                return;
                            case 2:
                                // Hair and clothing each cycle 0, 1, 2, then back to 0, and each
                                // refreshes its own layer, 2 or 3.
                                editedPersona.hairStyle = ++editedPersona.hairStyle == 3 ? (byte) 0 : editedPersona.hairStyle;
                                editedPersona.layers.refreshLayers(editedPersona, 2);
                                return;
                            case 3:
                                editedPersona.clothStyle = ++editedPersona.clothStyle == 3 ? (byte) 0 : editedPersona.clothStyle;
                                editedPersona.layers.refreshLayers(editedPersona, 3);
                                return;
                            case 4:
                                // Save character changes
                                app.gameScreen.game.players[0].needsSetup = false;
                                if (app.gameScreen.game.players[0].persona.skinTone != editedPersona.skinTone)
                                {
                                    app.gameScreen.game.players[0].persona.skinTone = editedPersona.skinTone;
                                    app.gameScreen.game.players[0].persona.layers.refreshLayers(app.gameScreen.game.players[0].persona, 1);
                                }
                                if (app.gameScreen.game.players[0].persona.hairStyle != editedPersona.hairStyle)
                                {
                                    app.gameScreen.game.players[0].persona.hairStyle = editedPersona.hairStyle;
                                    app.gameScreen.game.players[0].persona.layers.refreshLayers(app.gameScreen.game.players[0].persona, 2);
                                }
                                if (app.gameScreen.game.players[0].persona.clothStyle != editedPersona.clothStyle)
                                {
                                    app.gameScreen.game.players[0].persona.clothStyle = editedPersona.clothStyle;
                                    app.gameScreen.game.players[0].persona.layers.refreshLayers(app.gameScreen.game.players[0].persona, 3);
                                }
                                app.records.save();
                                delayTicker.start(1000L);
                                return;
                        }
                        return;
                    case 12:
                    {
                        // The chosen stat group is built as "label: value" lines and stored as
                        // items[0]. Groups: labels 0-9, 10-12, 13-15 and 16-18. changeState(13 to
                        // 16) uses app.menuItems for that state directly, so this write also
                        // changes the table entry.
                        String statText = "";
                        switch (cursor)
                        {
                            case 0:
                                changeState((byte) 13);
                                for (int i = 0; i <= 9; i++)
                                    statText += GameData.stats.labels[i] + ": " + GameData.stats.sectionMain[i] + "\n";
                                break;
                            case 1:
                                changeState((byte) 14);
                                for (int i = 0; i <= 2; i++)
                                    statText += GameData.stats.labels[10 + i] + ": " + GameData.stats.sectionSecond[i] + "\n";
                                break;
                            case 2:
                                changeState((byte) 15);
                                for (int i = 0; i <= 2; i++)
                                    statText += GameData.stats.labels[13 + i] + ": " + GameData.stats.sectionThird[i] + "\n";
                                break;
                            case 3:
                                changeState((byte) 16);
                                for (int i = 0; i <= 2; i++)
                                    statText += GameData.stats.labels[16 + i] + ": " + GameData.stats.sectionFourth[i] + "\n";
                                break;
                        }
                        items[0] = statText;
                        return;
                    }
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        return;
                    case 17:
                        pendingCursor = cursor;
                        app.gameScreen.setMode((byte) 3);
                        return;
                    case 18:
                        switch (cursor)
                        {
                            case 0:
                                changeState((byte) 19);
                                return;
                            case 1:
                                changeState((byte) 20);
                                return;
                            case 2:
                                changeState((byte) 21);
                                return;
                        }
                        return;
                    case 23:
                        // The continue entry starts the current game type again through goTo, for
                        // the types listed; the other entries are matched by reference, as in the
                        // main menu.
                        if (items[cursor] == app.menuItems[23][0])
                            switch (app.gameScreen.game.gameType)
                            {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 6:
                                    navigate(app.gameScreen.game.gameType);
                                    break;
                            }
                        if (items[cursor] == app.menuItems[23][1])
                        {
                            changeState((byte) 12);
                            GameData.stats.compute();
                        }
                        if (items[cursor] == app.menuItems[23][2])
                            changeState((byte) 17);
                        if (items[cursor] == app.menuItems[23][3])
                            app.gameScreen.setMode((byte) 4);
                        if (items[cursor] == app.menuItems[23][4])
                        {
                            changeState((byte) 0);
                            return;
                        }
                        return;
                    case 24:
                        switch (cursor)
                        {
                            case 0:
                                // Entry 0 hands control back to the paused game; the others open
                                // options, state 18 or the quit confirmation.
                                app.gameScreen.resume();
                                return;
                            case 1:
                                changeState((byte) 8);
                                return;
                            case 2:
                                changeState((byte) 18);
                                return;
                            case 3:
                                changeState((byte) 25);
                                return;
                        }
                        return;
                    case 25:
                        switch (cursor)
                        {
                            case 0:
                                // The game is ended and marked inactive before returning to the
                                // main menu.
                                app.gameScreen.game.end();
                                app.gameScreen.game.active = false;
                                changeState((byte) 0);
                                return;
                            case 1:
                                changeState((byte) 24);
                                return;
                        }
                        return;
                    case 26:
                        switch (cursor)
                        {
                            case 0:
                                app.destroyApp(true);
                                return;
                            case 1:
                                changeState((byte) 0);
                                return;
                        }
                        return;
                    case 28:
                        // State 28 is reached from state 2 or 4, which set returnState to
                        // themselves. From 2 it grants record 3 and opens state 3; otherwise it
                        // grants record 6 and opens state 5.
                        if (returnState == 2)
                        {
                            app.records.grant(3);
                            changeState((byte) 3);
                        }
                        else
                        {
                            app.records.grant(6);
                            changeState((byte) 5);
                        }
                        return;
                    case 29:
                        // Opened from options: picking the current wheel just goes back, and any
                        // other pick is held in savedCursor until state 30 confirms it.
                        if (subState == 8)
                        {
                            if (WoFApp.getWheel() == cursor)
                            {
                                changeState((byte) 8);
                                return;
                            }
                            savedCursor = cursor;
                            changeState((byte) 30);
                            return;
                        }
                        // First-time choice: it is stored and saved, and the wheel is reloaded
                        // unless index 0 was picked.
                        WoFApp.wheelChosen = true;
                        WoFApp.setWheel(cursor);
                        app.records.save();
                        if (WoFApp.getWheel() != 0)
                            app.reloadWheel(true);
                        changeState((byte) 0);
                        return;
                    case 30:
                        // Confirming a wheel change resets all stored data before saving the new
                        // wheel and reloading it. Here the reload happens even for index 0.
                        try { resetData(); } catch (Throwable ignored) { resetData(); }
                        WoFApp.setWheel(savedCursor);
                        app.records.save();
                        app.reloadWheel(true);
                        changeState((byte) 0);
                        return;
                    case 31:
                    case 32:
                        if (cursor == 0)
                            app.openExtra();
                        else
                            app.destroyApp(true);
                        return;
                }
                break;
            }
            case -1: // UP
                switch (state)
                {
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        // Text-block states scroll their content instead of moving a cursor; state
                        // 6 ignores up and down.
                        TextRenderer.scrollUp();
                        return;
                    case 6:
                        return;
                    default:
                        moveUp(1);
                        return;
                }
            case -2: // DOWN
                switch (state)
                {
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        TextRenderer.scrollDown();
                        return;
                    case 6:
                        return;
                    default:
                        moveDown(1);
                        return;
                }
        }
    }

    /**
     * Starts the given game type through goTo.
     */
    private void navigate(byte target)
    {
        goTo(target);
    }

    /**
     * Static so it can run from the message-box path. Type 4 clears the round counter before the
     * type is set. The game is then started and the game screen shown and unpaused, in that order.
     */
    private static void goTo(byte gameType)
    {
        if (gameType == 4)
            app.gameScreen.game.round = 0;
        app.gameScreen.game.setGameType(gameType);
        app.gameScreen.game.start();
        app.gameScreen.setMode((byte) 1);
        app.gameScreen.paused = false;
    }

    /**
     * Does nothing and returns false unless the given record is unlocked. Otherwise it selects
     * that record, loads the selected entry into the game with the flag passed as unused, and
     * shows the game screen. Callers ignore the result.
     */
    private static boolean trySelect(int requirement, boolean unused)
    {
        if (app.records.isUnlocked(requirement))
        {
            app.records.select(requirement);
            app.gameScreen.game.load(app.records.selected, unused);
            app.gameScreen.setMode((byte) 1);
            return true;
        }
        return false;
    }

    /**
     * Resets the step counter, marks the game fresh and uses game type 8. The progress value is
     * set to 140 only when a progress object exists, before the game is started and shown.
     */
    private static void startNewGame()
    {
        app.gameScreen.game.step = 0;
        app.gameScreen.game.fresh = true;
        app.gameScreen.game.setGameType((byte) 8);
        if (app.gameScreen.game.progress != null)
            app.gameScreen.game.progress.value = 140;
        app.gameScreen.game.start();
        app.gameScreen.setMode((byte) 1);
    }

    /**
     * Draws one line at the current drawY with the shared itemX and screen width, and returns the
     * height the renderer used; drawItems advances drawY with it.
     */
    private int drawText(Graphics g, String text, int type, boolean highlight, int offset, int blinkFrame)
    {
        // The highlighted line is drawn with the decoration chains.
        return TextRenderer.drawScrolling(g, text, type, itemX, drawY, screenWidth, false, highlight, offset, 0, blinkFrame);
    }
}
