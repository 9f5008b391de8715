/**
 * Holds one player's score, flags and look, and for a computer player makes its choices from four
 * random traits that the second constructor sets by skill. chooseMove weighs solving, spinning and
 * buying a vowel from how much of the grid is revealed. It also sets critical, which
 * fallbackLetter reads later, so chooseMove must run before guessLetter for that flag to be
 * current. bestStartOffset picks a wheel offset by scoring windows of slotValues. guessLetter
 * refills guessScore with jittered letterValues, raises the letters of word fragments that fit
 * revealed cells through countPattern, and then takes the best allowed unused letter through
 * fallbackLetter.
 */
public final class WordGuesser {

    /**
     * The default constructor sets this to 5; the trait constructor leaves it at 0.
     */
    public byte level;
    
    public int totalScore;
    
    /**
     * chooseMove considers buying a vowel only while this covers GameState.VOWEL_PRICE. Each whole
     * price held adds 4 to the vowel score.
     */
    public int progress;
    
    public Persona persona;
    
    public String name;
    
    /**
     * One score per letter A..Z. Each guessLetter call replaces it with computeLetterWeights,
     * countPattern raises it, and fallbackLetter reads it.
     */
    private byte[] guessScore = new byte[26];
    
    public boolean guessed;

    public boolean solved;

    public boolean passed;

    public boolean active = true;
    
    public int hits;
    
    /**
     * Trait that controls how many pattern families guessLetter tries, the window size in
     * bestStartOffset and the jitter (11 - length) in computeLetterWeights. A larger value also
     * raises spinScore and lowers the critical threshold.
     */
    public byte length;
    
    /**
     * Adds 4 per point to the solve score and 1 to the spin score, and lowers the vowel score
     * through (10 - vowelWeight) * 4.
     */
    public byte vowelWeight;
    
    /**
     * Adds 6 per point to the solve score.
     */
    public byte stability;
    
    /**
     * Set by chooseMove. While true, fallbackLetter returns the first hidden consonant of the
     * puzzle instead of the best-scoring letter.
     */
    public boolean critical;
    
    /**
     * Limits the random drift in bestStartOffset through 11 - shift.
     */
    public byte shift;

    /** True for a new human player until the character editor saves a look. */
    public boolean needsSetup;
    
    public WordGuesser() {
        level = 5;
        needsSetup = true;
        progress = 0;
        name = "";
        persona = new Persona();
    }
    
    /**
     * Skill 0, 1 or 2 draws the traits from rising bases; any other value zeroes all four traits.
     * The name replaces "%p" in Strings.text[19] with playerIndex + 1, so index 0 becomes 1.
     */
    public WordGuesser(int skill, int face, int hair, int outfit, int playerIndex) {
        hits = 0;
        progress = 0;
        name = TextRenderer.replaceAll(Strings.text[19], "%p", playerIndex + 1);
        switch (skill) {
            case 0: 
                length = (byte) (1 + MathUtil.random(4));
                shift = (byte) (1 + MathUtil.random(4));
                vowelWeight = (byte) (3 + MathUtil.random(4));
                stability = (byte) (7 + MathUtil.random(4));
                break;

            case 1: 
                length = (byte) (4 + MathUtil.random(4));
                shift = (byte) (3 + MathUtil.random(4));
                vowelWeight = (byte) (5 + MathUtil.random(4));
                stability = (byte) (3 + MathUtil.random(6));
                break;

            case 2: 
                length = (byte) (8 + MathUtil.random(3));
                shift = (byte) (5 + MathUtil.random(5));
                vowelWeight = (byte) (8 + MathUtil.random(3));
                stability = (byte) (1 + MathUtil.random(7));
                break;

            default: 
                shift = length = vowelWeight = stability = 0;
        }
        persona = new Persona(face, hair, outfit);
    }
    
    // Returns 0 to solve, 1 to spin or 2 to buy a vowel.
    public final byte chooseMove(GameState gameState) {
        critical = false;
        int solveScore = 0;
        int spinScore = 0;
        int vowelScore = 0;
        int hidden = gameState.grid.hiddenCount();
        int revealed = gameState.grid.revealedCount();
        if (!gameState.solveDisabled) {
            // Example: 6 hidden, 4 revealed, stability 5, vowelWeight 6 gives 100 * 4 / 10 + 30 +
            // 24 = 94.
            solveScore += 100 * revealed / (hidden + revealed) + stability * 6 + vowelWeight * 4;
        }
        if (!gameState.vowelsDisabled && this.progress >= GameState.VOWEL_PRICE) {
            // 37 is the largest entry in letterValues (E), so the first term reaches 100 while E
            // is unused. It drops as E, A, I, O and U get used, and is 0 once all are.
            vowelScore += 100 * pickVowelFallback(gameState.grid) / 37 + (10 - vowelWeight) * 4 + this.progress / GameState.VOWEL_PRICE * 4;
        }
        // Same example with length 5: 80 * 6 / 10 + 10 + 6 = 64.
        spinScore += 80 * hidden / (hidden + revealed) + length * 2 + vowelWeight;
        computeLetterWeights();
        // In the example the threshold is 80 - 10 = 70, and 64 is below it, so critical stays
        // false.
        if (spinScore >= 80 - 2 * length) {
            critical = true;
        }
        // Ties favour solving, then a vowel, then spinning. A critical turn never buys a vowel.
        if (solveScore >= spinScore && solveScore >= vowelScore) {
            return 0;
        }
        if (vowelScore >= spinScore && vowelScore >= solveScore && !critical && this.progress >= GameState.VOWEL_PRICE) {
            return 2;
        }
        return 1;
    }
    
    /**
     * 'A' maps to 0 and 'Z' to 25.
     */
    private static byte letterIndex(char c1) {
        return (byte) (c1 - 65);
    }
    
    /**
     * Checks the vowels in the order E, A, I, O, U and returns the base value of the first unused
     * one.
     */
    private int pickVowelFallback(Grid grid) {
        if (!grid.used[letterIndex('E')]) {
            return letterValues[letterIndex('E')];
        }
        if (!grid.used[letterIndex('A')]) {
            return letterValues[letterIndex('A')];
        }
        if (!grid.used[letterIndex('I')]) {
            return letterValues[letterIndex('I')];
        }
        if (!grid.used[letterIndex('O')]) {
            return letterValues[letterIndex('O')];
        }
        if (!grid.used[letterIndex('U')]) {
            return letterValues[letterIndex('U')];
        }
        return 0;
    }
    
    /**
     * Each weight is the letter's base value, lowered by a random product and raised by 11 -
     * length, and floored at 0. A smaller length therefore adds more and widens the random range.
     */
    private byte[] computeLetterWeights() {
        byte[] weights = new byte[26];
        for (int i = 0; i < 26; i++) {
            weights[i] = (byte) Math.max(0, letterValues[i] - (1 + MathUtil.random(11 - length)) * MathUtil.random(5) + (11 - length));
        }
        return weights;
    }
    
    /**
     * Scores each of the 24 starting slots by summing length consecutive slots, wrapping past slot
     * 23 back to 0.
     */
    public final int bestStartOffset(WheelScreen w) {
        int mapChange;
        int index = 0;
        int sum = 0;
        int bestSum = 0;
        int bestIndex = 0;
        byte size = this.length;
        for (index = 0; index < 24; index++) {
            sum = 0;
            for (int c = 0; c < size; c++) {
                // Slot values 0 and below are scored by fixed amounts; any other value adds
                // itself.
                switch (w.slotValues[(index + c) % 24]) {
                    case -4: {
                        sum+=500;
                        break;
                    }
                    case -3: {
                        sum-=2000;
                        break;
                    }
                    case -2: {
                        sum+=1000;
                        break;
                    }
                    case -1: {
                        sum-=5000;
                        break;
                    }
                    case 0: {
                        sum+=5000;
                        break;
                    }
                    default: {
                        sum+=w.slotValues[(index + c) % 24];
                    }
                }
            }
            // The strict comparison keeps the first best window. If no window sums above 0,
            // bestIndex stays 0.
            if (sum > bestSum) {
                bestSum = sum;
                bestIndex = index;
            }
        }
        // A random draw above 5 adds the drift to the window centre; otherwise the drift is
        // subtracted. A larger shift gives a smaller drift.
        mapChange = 1 + MathUtil.random(10);
        if (mapChange > 5) {
            bestIndex = (bestIndex + size / 2 + MathUtil.random(11 - this.shift)) % 24;
        } else {
            bestIndex = (bestIndex + size / 2 - MathUtil.random(11 - this.shift)) % 24;
        }
        // Turns the slot index into a count in the opposite direction, plus 4. For example, length
        // 4, best window at 10 and drift +1 give 13, then 24 - 13 + 4 = 15.
        bestIndex = 24 - bestIndex;
        return (bestIndex + 4);
    }
    
    /**
     * Base weight per letter, A to Z.
     */
    private byte[] letterValues = new byte[]{28, 11, 23, 17, 37, 9, 13, 15, 18, 1, 6, 
    28, 15, 34, 17, 16, 1, 36, 30, 35, 9, 5, 7, 2, 9, 1
};
    
    public final byte guessLetter(Grid grid, byte mode) {
        guessScore = computeLetterWeights();
        // 83 is 'S'. This shortcut skips all scoring and is not taken when mode 1 allows only
        // vowels.
        if (grid.puzzle.text.endsWith("S") && length > 5 && !grid.used[letterIndex('S')] && mode != 1) {
            return 83;
        }
        // The thresholds nest: length 9 or more tries every family, and length 4 or less tries
        // none, leaving only the jittered base values.
        if (length > 8) {
            countPattern(grid, "IES", (byte) 3);
            countPattern(grid, "VES", (byte) 3);
            countPattern(grid, "GING", (byte) 3);
            countPattern(grid, "CHES", (byte) 3);
            countPattern(grid, "IEVE", (byte) 3);
        }
        if (length > 7) {
            countPattern(grid, "CHR", (byte) 3);
            countPattern(grid, "OUGH", (byte) 3);
            countPattern(grid, "OUND", (byte) 3);
            countPattern(grid, "OULD", (byte) 3);
            countPattern(grid, "IGHT", (byte) 3);
        }
        if (length > 6) {
            countPattern(grid, "ING", (byte) 2);
            countPattern(grid, "ATE", (byte) 2);
            countPattern(grid, "FY", (byte) 2);
            countPattern(grid, "EN", (byte) 2);
            countPattern(grid, "ENT", (byte) 2);
            countPattern(grid, "ITY", (byte) 2);
            countPattern(grid, "ER", (byte) 2);
            countPattern(grid, "OR", (byte) 2);
            countPattern(grid, "AL", (byte) 2);
            countPattern(grid, "ISE", (byte) 2);
            countPattern(grid, "OUS", (byte) 2);
            countPattern(grid, "FUL", (byte) 2);
            countPattern(grid, "NCE", (byte) 2);
            countPattern(grid, "NESS", (byte) 2);
            countPattern(grid, "ABLE", (byte) 2);
            countPattern(grid, "TION", (byte) 2);
            countPattern(grid, "ARY", (byte) 2);
            countPattern(grid, "DOM", (byte) 2);
            countPattern(grid, "SHIP", (byte) 2);
            countPattern(grid, "BILE", (byte) 2);
            countPattern(grid, "CIAN", (byte) 2);
            countPattern(grid, "SION", (byte) 2);
        }
        if (length > 5) {
            countPattern(grid, "SUB", (byte) 1);
            countPattern(grid, "INTER", (byte) 1);
            countPattern(grid, "DE", (byte) 1);
            countPattern(grid, "CO", (byte) 1);
            countPattern(grid, "BE", (byte) 1);
            countPattern(grid, "OUT", (byte) 1);
            countPattern(grid, "OVER", (byte) 1);
            countPattern(grid, "UNDER", (byte) 1);
            countPattern(grid, "RE", (byte) 1);
            countPattern(grid, "TRI", (byte) 1);
            countPattern(grid, "MIS", (byte) 1);
            countPattern(grid, "PRE", (byte) 1);
            countPattern(grid, "IN", (byte) 1);
            countPattern(grid, "UN", (byte) 1);
            countPattern(grid, "DIS", (byte) 1);
            countPattern(grid, "TRANS", (byte) 1);
        }
        if (length > 4) {
            countPattern(grid, "OF", (byte) 0);
            countPattern(grid, "THE", (byte) 0);
            countPattern(grid, "AND", (byte) 0);
            countPattern(grid, "AN", (byte) 0);
            countPattern(grid, "IN", (byte) 0);
            countPattern(grid, "ON", (byte) 0);
            countPattern(grid, "TO", (byte) 0);
            countPattern(grid, "FOR", (byte) 0);
            countPattern(grid, "AS", (byte) 0);
            countPattern(grid, "THAT", (byte) 0);
            countPattern(grid, "WHO", (byte) 0);
        }
        // fallbackLetter returns an index, so 65 turns it back into a letter code.
        return (byte) (fallbackLetter(grid, mode) + 65);
    }
    
    // Adds weight to the letters of fragment for every place on the board where it can fit.
    // position: 0 whole word, 1 prefix, 2 suffix, 3 anywhere. Cell value 37 ('%') is a blank.
    private void countPattern(Grid grid, String fragment, byte position) {
        int j;
        byte matches = 0;
        // Every one of the 4 x 14 cells is tried as a start. A fragment that runs past column 13
        // continues on the next row.
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 14; k++) {
                boolean fits = false;
                // A start fits when no cell is a blank or a revealed different letter and at least
                // one cell is a revealed matching letter. Unrevealed cells are accepted without
                // comparing them.
                for (j = 0; j < fragment.length(); j++) {
                    int row = i + (k + j) / 14;
                    int col = (k + j) % 14;
                    if (row >= 4) {
                        fits = false;
                        break;
                    }
                    if (grid.puzzle.letters[row][col] == fragment.charAt(j) && grid.puzzle.revealed[row][col]) {
                        fits = true;
                        continue;
                    }
                    if (grid.puzzle.letters[row][col] != 37 && grid.puzzle.revealed[row][col] || grid.puzzle.letters[row][col] == 37) {
                        fits = false;
                        break;
                    }
                }
                if (fits) {
                    // Applies only when the fragment ends before the last column. If a cell it
                    // would fill is still hidden and its letter has already been used, the method
                    // returns, and nothing is added for this fragment, not even earlier matches.
                    if (k + fragment.length() < 14) {
                        for (j = 0; j < fragment.length(); j++) {
                            if (!grid.puzzle.revealed[i][k + j] && grid.used[letterIndex(fragment.charAt(j))]) {
                                return;
                            }
                        }
                    }
                    // Each position test runs only when the fragment is away from both row edges;
                    // at an edge the match is counted.
                    switch (position) {
                        case 0: {
                            // Whole word: counted only when blanks stand on both sides.
                            if (k != 0 && k + fragment.length() != 14 && k > 0 && k + fragment.length() - 1 < 14 && (grid.puzzle.letters[i][k - 1] != 37 || grid.puzzle.letters[i][k + fragment.length()] != 37)) {
                                break;
                            }
                            matches++;
                            break;
                        }

                        case 1: {
                            // Prefix: needs a blank before the fragment and a letter after it.
                            if (k != 0 && k + fragment.length() != 14 && k > 0 && k + fragment.length() - 1 < 14 && (grid.puzzle.letters[i][k - 1] != 37 || grid.puzzle.letters[i][k + fragment.length()] == 37)) {
                                break;
                            }
                            matches++;
                            break;
                        }

                        case 2: {
                            // Suffix: needs a letter before the fragment and a blank after it.
                            if (k + fragment.length() != 14 && k > 0 && k + fragment.length() - 1 < 14 && (grid.puzzle.letters[i][k - 1] == 37 || grid.puzzle.letters[i][k + fragment.length()] != 37)) {
                                break;
                            }
                            matches++;
                            break;
                        }

                        case 3: {
                            matches++;
                        }
                    }
                }
            }
        }
        // Each counted match adds 10 to every letter of the fragment. guessScore is a byte array,
        // so totals stop at 127.
        for (int j1 = 0; j1 < matches; j1++) {
            for (int k1 = 0; k1 < fragment.length(); k1++) {
                int letter = letterIndex(fragment.charAt(k1));
                guessScore[letter] = (byte) Math.min(127, guessScore[letter] + 10);
            }
        }
    }
    
    /**
     * mode 1 allows only vowels, mode 2 only consonants, and any other value allows both.
     */
    private int fallbackLetter(Grid grid, byte mode) {
        byte bestScore = 0;
        int bestIndex = 0;
        // While critical, the first unrevealed non-blank consonant in reading order is returned
        // straight from the puzzle letters, without checking used or mode.
        if (critical) {
            for (int j = 0; j < 4; j++) {
                for (int l = 0; l < 14; l++) {
                    if (!grid.puzzle.revealed[j][l] && !Board.isVowel(grid.puzzle.letters[j][l]) && grid.puzzle.letters[j][l] != 37) {
                        return letterIndex((char) grid.puzzle.letters[j][l]);
                    }
                }
            }
        }
        // The strict comparison keeps the earliest letter among equal scores. If no allowed unused
        // letter scores above 0, index 0 is returned, which guessLetter turns into 'A'.
        for (int k = 0; k < guessScore.length; k++) {
            if (guessScore[k] > bestScore && !grid.used[k] && (mode != 2 && Board.isVowel((byte) (k + 65)) || mode != 1 && !Board.isVowel((byte) (k + 65)))) {
                bestScore = guessScore[k];
                bestIndex = k;
            }
        }
        return bestIndex;
    }
}
