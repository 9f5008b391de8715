import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The rules of a game: three rounds and the bonus round against two computer players, and the
 * name entry of game type 8. Types 0 to 2 are the levels easy, medium and hard, 3 a practice game
 * and 6 the amount challenge.
 */
public final class GameState
{
    public static int screenWidth;
    public static int screenHeight;

    /** Steps of a turn. */
    public static final int CHOOSE = 0, SPIN = 1, CONSONANT = 2, VOWEL = 3, SOLVE = 4, MESSAGE = 5, BONUS_SPIN = 6, BONUS_LETTERS = 7, BONUS_SOLVE = 8, NAME = 9;

    /** What follows a message. */
    private static final int NEXT_TURN = 0, SAME_TURN = 1, NEXT_ROUND = 2, FINISH = 3, BONUS = 4, NAME_AGAIN = 5;

    public static final int VOWEL_PRICE = 250;
    public static final int MAX_NAME = 10;

    /** [0] the human, kept across games; [1] and [2] the computers. */
    public WordGuesser[] players = new WordGuesser[3];
    public Grid grid = new Grid(new Puzzle("", ""));
    public byte gameType;
    public byte mode;
    public boolean active = false;
    public int round;
    public int step;
    public boolean fresh;
    public Progress progress;
    /** The amount the challenge asks for. */
    public int amount;
    /** 2 while a consonant is called, 1 while a vowel is bought. */
    public byte letterFilter;
    public int textEffect;
    public boolean needsRepaint;
    /** No letter revealed yet this round. */
    public boolean solveDisabled;
    /** All five vowels used. */
    public boolean vowelsDisabled;

    /** The player whose turn it is. */
    public int turn;
    /** The cursor in the human's move list. */
    public int choice;
    /** The wedge of the last spin. */
    public int wedge;
    /** Letters typed in a solve, or letters called in the bonus round. */
    public int typed;
    /** The bonus round's prize. */
    public int prize;
    /** The name typed so far in the name entry. */
    public String name = "";
    private int next;
    private int solved;
    private int bankrupts;
    private boolean bonusWon;
    private Ticker delay = new Ticker();
    private GameCanvas canvas;

    public GameState(GameCanvas canvas)
    {
        this.canvas = canvas;
        players[0] = new WordGuesser();
    }

    public final void setGameType(byte type)
    {
        gameType = type;
        mode = type;
    }

    /** Starts a game of the type set, or the name entry for type 8. */
    public final void start()
    {
        active = true;
        if (gameType == 8)
        {
            name = players[0].name;
            grid = new Grid(new Puzzle("", ""));
            canvas.board.row = 0;
            canvas.board.column = 1;
            step = NAME;
            return;
        }
        for (int i = 1; i < 3; i++)
            players[i] = new WordGuesser(gameType, MathUtil.random(3), MathUtil.random(8), MathUtil.random(3), i);
        for (int i = 0; i < 3; i++)
            players[i].totalScore = 0;
        solved = bankrupts = 0;
        bonusWon = false;
        startRound(0);
    }

    private void startRound(int number)
    {
        round = number;
        grid = new Grid(Puzzle.random(round));
        for (int i = 0; i < 3; i++)
            players[i].progress = 0;
        solveDisabled = true;
        vowelsDisabled = false;
        canvas.wheel.resetSlots();
        canvas.wheel.setPhase(round + 1);
        turn = round % 3;
        show(TextRenderer.replaceAll(Strings.text[0], "%r", round + 1), SAME_TURN);
    }

    private void startBonus()
    {
        round = 3;
        grid = new Grid(Puzzle.random(round));
        canvas.wheel.resetSlots();
        canvas.wheel.setPhase(4);
        turn = 0;
        typed = 0;
        show(Strings.text[1], BONUS);
    }

    /** The moves open to the player whose turn it is: 1 spin, 2 buy a vowel, 0 solve. */
    public final int[] moves()
    {
        int[] all = new int[3];
        int n = 0;
        if (grid.hasLetter(2))
            all[n++] = 1;
        if (!vowelsDisabled && players[turn].progress >= VOWEL_PRICE)
            all[n++] = 2;
        if (!solveDisabled)
            all[n++] = 0;
        int[] open = new int[n];
        System.arraycopy(all, 0, open, 0, n);
        return open;
    }

    private void move(int chosen)
    {
        switch (chosen)
        {
            case 1:
                step = SPIN;
                canvas.wheel.spin(turn == 0 ? 24 + MathUtil.random(24) : players[turn].bestStartOffset(canvas.wheel));
                return;
            case 2:
                players[turn].progress -= VOWEL_PRICE;
                pick(VOWEL);
                return;
            default:
                if (turn != 0)
                {
                    int shown = grid.revealedCount();
                    if (MathUtil.random(grid.hiddenCount() + shown) < shown)
                        winRound();
                    else
                        show(Strings.text[7], NEXT_TURN);
                    return;
                }
                step = SOLVE;
                typed = 0;
                letterFilter = 0;
                canvas.board.moveTo(grid.firstLetter(0));
        }
    }

    /** Opens the Board for a consonant or a vowel; a computer's guess is shown with the cursor. */
    private void pick(int letterStep)
    {
        step = letterStep;
        letterFilter = (byte) (letterStep == VOWEL ? 1 : 2);
        canvas.board.moveTo(turn == 0 ? grid.firstLetter(letterFilter) : players[turn].guessLetter(grid, letterFilter));
        canvas.board.colorsDirty = true;
        delay.start(900L);
    }

    /** The wheel stopped on a wedge. */
    private void landed(int value)
    {
        wedge = value;
        if (round == 3)
        {
            prize = value;
            step = BONUS_LETTERS;
            letterFilter = 2;
            canvas.board.moveTo(grid.firstLetter(2));
        }
        else if (value == -1)
        {
            players[turn].progress = 0;
            if (turn == 0)
                bankrupts++;
            show(Strings.text[2], NEXT_TURN);
        }
        else if (value == -3)
        {
            show(Strings.text[3], NEXT_TURN);
        }
        else
        {
            pick(CONSONANT);
        }
    }

    /** Calls the letter under the Board's cursor. A used letter, or one of the wrong kind, finds nothing. */
    private void call()
    {
        byte letter = canvas.board.selectedLetter();
        int found = Board.isVowel(letter) == (step == VOWEL) && canvas.board.markUsed() ? grid.reveal(letter) : 0;
        if (found > 0)
            solveDisabled = false;
        vowelsDisabled = !grid.hasLetter(1);
        if (step == CONSONANT && found > 0)
        {
            switch (wedge)
            {
                case 0:
                    players[turn].progress += 5000;
                    canvas.wheel.removeZeroWedge();
                    break;
                case -2:
                    players[turn].progress += 1000;
                    canvas.wheel.refillSlot(4);
                    break;
                case -4:
                    players[turn].progress += 500;
                    canvas.wheel.removeSmallPrizeWedges();
                    break;
                default:
                    players[turn].progress += wedge * found;
            }
        }
        letterFilter = 0;
        if (grid.hiddenCount() == 0)
            winRound();
        else if (found > 0)
            show(TextRenderer.replaceAll(TextRenderer.replaceAll(Strings.text[4], "%n", found), "%l", (char) letter), SAME_TURN);
        else
            show(TextRenderer.replaceAll(Strings.text[5], "%l", (char) letter), NEXT_TURN);
    }

    /** The solver banks the round money; the others lose theirs. */
    private void winRound()
    {
        players[turn].totalScore += players[turn].progress;
        if (turn == 0)
            solved++;
        for (int i = 0; i < 3; i++)
            players[i].progress = 0;
        grid.reveal((byte) 0);
        MenuScreen.app.sound.play((byte) 3);
        show(TextRenderer.replaceAll(Strings.text[6], "%p", players[turn].name), NEXT_ROUND);
    }

    /** The letter of the k-th hidden cell, in row order. */
    public final byte hiddenLetter(int k)
    {
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 14; col++)
                if (Puzzle.isLetter(grid.puzzle.letters[row][col]) && !grid.puzzle.revealed[row][col] && k-- == 0)
                    return grid.puzzle.letters[row][col];
        return 0;
    }

    /** The human types the next hidden letter of a solve. */
    private void typeLetter()
    {
        boolean bonus = step == BONUS_SOLVE;
        if (canvas.board.selectedLetter() == hiddenLetter(typed))
        {
            if (++typed < grid.hiddenCount())
                return;
            if (bonus)
                winBonus();
            else
                winRound();
            return;
        }
        typed = 0;
        if (bonus)
        {
            grid.reveal((byte) 0);
            show(TextRenderer.replaceAll(Strings.text[9], "%t", prize), FINISH);
        }
        else
        {
            show(Strings.text[7], NEXT_TURN);
        }
    }

    /** The bonus round's three consonants, then its vowel. */
    private void bonusLetter()
    {
        if (canvas.board.markUsed())
            grid.reveal(canvas.board.selectedLetter());
        letterFilter = (byte) (++typed < 3 ? 2 : 1);
        if (typed < 4)
        {
            canvas.board.moveTo(grid.firstLetter(letterFilter));
            return;
        }
        letterFilter = 0;
        step = BONUS_SOLVE;
        typed = 0;
        if (grid.hiddenCount() == 0)
            winBonus();
        else
            canvas.board.moveTo(grid.firstLetter(0));
    }

    /** The bonus puzzle is solved: the prize is the player's. */
    private void winBonus()
    {
        players[0].totalScore += prize;
        bonusWon = true;
        grid.reveal((byte) 0);
        show(TextRenderer.replaceAll(Strings.text[8], "%t", prize), FINISH);
    }

    private void show(String text, int then)
    {
        canvas.box.setText(text);
        next = then;
        step = MESSAGE;
        delay.start(1500L);
    }

    private void proceed()
    {
        switch (next)
        {
            case NEXT_TURN:
                turn = (turn + 1) % 3;
                beginTurn();
                return;
            case SAME_TURN:
                beginTurn();
                return;
            case NEXT_ROUND:
                if (round < 2)
                    startRound(round + 1);
                else if (players[0].totalScore > players[1].totalScore && players[0].totalScore > players[2].totalScore)
                    startBonus();
                else
                    finish();
                return;
            case BONUS:
                step = BONUS_SPIN;
                return;
            case NAME_AGAIN:
                step = NAME;
                return;
            default:
                finish();
        }
    }

    private void beginTurn()
    {
        step = CHOOSE;
        choice = 0;
        letterFilter = 0;
        delay.start(800L);
    }

    /** One frame: the wheel turns, computers act when their delay has passed, messages time out. */
    public final void tick()
    {
        textEffect++;
        switch (step)
        {
            case SPIN:
                canvas.wheel.update();
                if (canvas.wheel.steps == 0)
                {
                    canvas.wheel.running = false;
                    landed(canvas.wheel.landedValue(round + 1));
                }
                return;
            case CHOOSE:
                if (turn != 0 && delay.expired())
                {
                    int chosen = players[turn].chooseMove(this);
                    int[] open = moves();
                    // With every consonant called a spin is no move; buy a vowel or solve instead.
                    if (chosen == 1 && !grid.hasLetter(2))
                        chosen = open.length > 0 && open[0] == 2 ? 2 : 0;
                    move(chosen);
                }
                return;
            case CONSONANT:
            case VOWEL:
                if (turn != 0 && delay.expired())
                    call();
                return;
            case MESSAGE:
                if (delay.expired())
                    proceed();
                return;
        }
    }

    /** A key on the game screen (the right soft key is the canvas's). */
    public final void key(int code)
    {
        boolean fire = code == -5 || code == -6;
        if (step == MESSAGE)
        {
            if (fire)
                proceed();
            return;
        }
        if (turn != 0)
            return;
        if (step == CHOOSE)
        {
            int[] open = moves();
            if (code == -1 || code == -2)
                choice = (choice + (code == -1 ? open.length - 1 : 1)) % open.length;
            else if (fire)
                move(open[choice]);
            return;
        }
        if (step == BONUS_SPIN)
        {
            if (fire)
            {
                step = SPIN;
                canvas.wheel.spin(24 + MathUtil.random(24));
            }
            return;
        }
        if (step == SPIN)
            return;
        byte caretMode = (byte) (step == NAME || step == SOLVE || step == BONUS_SOLVE ? 0 : letterFilter);
        switch (code)
        {
            case -1:
            case -2:
                canvas.board.moveRow(code == -2, caretMode);
                return;
            case -3:
            case -4:
                canvas.board.moveColumn(code == -4, caretMode);
                return;
        }
        if (!fire)
            return;
        switch (step)
        {
            case NAME:
                nameKey(canvas.board.selectedLetter());
                return;
            case CONSONANT:
            case VOWEL:
                call();
                return;
            case BONUS_LETTERS:
                bonusLetter();
                return;
            default:
                typeLetter();
        }
    }

    /** Name entry: a letter is added, -2 deletes the last, -3 adds a space, -10 confirms. */
    private void nameKey(byte letter)
    {
        if (letter == -2)
        {
            if (name.length() > 0)
                name = name.substring(0, name.length() - 1);
        }
        else if (letter == -10)
        {
            if (name.trim().length() == 0)
            {
                show(Strings.text[14], NAME_AGAIN);
                return;
            }
            players[0].name = name.trim();
            MenuScreen.app.records.save();
            active = false;
            MenuScreen.app.menu.changeState(players[0].needsSetup ? (byte) 11 : MenuScreen.app.nextState);
            canvas.setMode((byte) 0);
        }
        else if (name.length() < MAX_NAME)
        {
            name += letter == -3 ? ' ' : (char) letter;
        }
    }

    /** The game is over: it is recorded and the post-game list opens with the result. */
    private void finish()
    {
        WordGuesser me = players[0];
        boolean won = gameType == 6 ? me.totalScore >= amount : me.totalScore > players[1].totalScore && me.totalScore > players[2].totalScore;
        if (gameType < 3)
        {
            GameData.stats.counts[gameType * 7] += solved;
            GameData.stats.counts[gameType * 7 + 1] += bankrupts;
            GameData.scores.add(gameType, me.name, me.totalScore);
        }
        // Types 3 and 6 have no level, and addValue changes nothing for them.
        MenuScreen.app.performance.addValue(gameType + 1, 0, 1);
        MenuScreen.app.performance.addValue(gameType + 1, 1, won ? 1 : 0);
        MenuScreen.app.performance.addValue(gameType + 1, 2, bonusWon ? 1 : 0);
        GameData.history.add(gameType, me.totalScore, won);
        GameData.progress.value += me.totalScore;
        GameData.save();
        active = false;
        MenuScreen.app.records.keep(gameType == 6 ? 2 : 0, null);
        String result;
        if (gameType == 6)
            result = TextRenderer.replaceAll(Strings.text[won ? 12 : 13], "%%", amount);
        else
        {
            int best = players[1].totalScore >= players[2].totalScore ? 1 : 2;
            result = won ? Strings.text[10] : TextRenderer.replaceAll(Strings.text[11], "%p", players[best].name);
            me = won ? me : players[best];
        }
        MenuScreen menu = MenuScreen.app.menu;
        menu.changeState((byte) 23);
        menu.messageBox.setText(TextRenderer.replaceAll(result, "%t", me.totalScore));
        menu.messageShowing = true;
        canvas.setMode((byte) 0);
    }

    /** Quitting from the pause list keeps the game for Continue. */
    public final void end()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(gameType);
            out.writeByte(round);
            out.writeInt(amount);
            out.writeInt(solved);
            out.writeInt(bankrupts);
            for (int i = 0; i < 3; i++)
            {
                WordGuesser p = players[i];
                out.writeInt(p.totalScore);
                out.writeByte(p.length);
                out.writeByte(p.shift);
                out.writeByte(p.vowelWeight);
                out.writeByte(p.stability);
                out.writeByte(p.persona.hairStyle);
                out.writeByte(p.persona.skinTone);
                out.writeByte(p.persona.clothStyle);
            }
            MenuScreen.app.records.keep(gameType == 6 ? 2 : 0, bytes.toByteArray());
        }
        catch (Exception e)
        {
            // Nothing is kept.
        }
    }

    /** Restores a game kept by end(); its round starts again with the totals it had. */
    public final void load(byte[] data, boolean unused)
    {
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            setGameType(in.readByte());
            int savedRound = in.readByte();
            amount = in.readInt();
            solved = in.readInt();
            bankrupts = in.readInt();
            for (int i = 0; i < 3; i++)
            {
                int total = in.readInt();
                if (i > 0)
                    players[i] = new WordGuesser(gameType, 0, 0, 0, i);
                WordGuesser p = players[i];
                p.totalScore = total;
                byte length = in.readByte();
                byte shift = in.readByte();
                byte vowelWeight = in.readByte();
                byte stability = in.readByte();
                Persona look = new Persona(in.readByte(), in.readByte(), in.readByte());
                if (i > 0)
                {
                    p.length = length;
                    p.shift = shift;
                    p.vowelWeight = vowelWeight;
                    p.stability = stability;
                    p.persona = look;
                }
            }
            active = true;
            bonusWon = false;
            if (savedRound == 3)
                startBonus();
            else
                startRound(savedRound);
        }
        catch (Exception e)
        {
            // A damaged save starts nothing.
        }
    }
}
