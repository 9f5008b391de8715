/*
 * Keeps a letter-picking cursor over three alphabet rows, moves it with wrap-around while skipping
 * letters that are used or excluded by a caret mode, and paints the rows with one colour per
 * letter. moveRow and moveColumn change the row or the column and record whether the move was
 * vertical. Both then call normalize, which wraps or clamps the cursor, runs skipUnavailable and
 * flags the colours and the game for a repaint. paint reuses the cached letterColors until
 * colorsDirty is set; then drawLetters rebuilds them from game.grid.used, the letter filter and
 * the cursor, and draws the green cursor frame and the control row. selectedLetter and moveTo
 * convert between the cursor position and an ASCII letter code.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Letter picker shown as three spaced text rows, plus a fourth control row when game.mode is 8.
 * The cursor is (row, column). Rows 0 and 2 use columns 1..8 and row 1 uses 0..9, so code that
 * indexes a row subtracts 1 except on row 1.
 */
public final class Board {
    
    /**
     * On row 3, moveColumn parks the cursor on 2, 4 or 7. selectedLetter and drawLetters treat
     * 0..2, 3..6 and anything higher as the left arrow, the label and the right arrow.
     */
    public int column = 1;
    
    /**
     * Rows 0..2 hold letters. Row 3 is reachable only while showExtraRow is true.
     */
    public int row = 0;
    
    /**
     * Top y of row 0. Row r is drawn at cursorY + r * cellHeight(0), and the control row is drawn
     * one pixel above its slot.
     */
    public int cursorY = 140;
    
    /**
     * Each letter is followed by a space, so a row's zero-based letter n starts at character 2n.
     * selectedLetter counts a row's letters as (length + 1) / 2, which gives 8, 10 and 8.
     */
    public static final String[] rows = new String[]{"A B C D E F G H", "I J K L M N O P Q R", "S T U V W X Y Z"};

    // Vertical offset that centres the arrow images inside a text row.
    private static int cursorOffsetY = 0;

    /**
     * Lowest valid column per row; the fourth entry is for the control row.
     */
    public static final byte[] minIndex = new byte[]{1, 0, 1, 1};
    
    /**
     * Exclusive upper bound per row. Row 1's 10 admits columns 0..9, and the others' 9 admits
     * columns 1..8.
     */
    public static final byte[] maxIndex = new byte[]{9, 10, 9, 9};

    /**
     * moveRow sets this to true and moveColumn sets it to false. When it is true, normalize clamps
     * to the nearest end instead of wrapping, and skipUnavailable scans right, then left, then
     * moves to another row.
     */
    public boolean verticalMove;

    /**
     * Copied from game.mode == 8 on each drawLetters call. normalize reads it for the row range,
     * so navigation follows the mode seen at the latest paint.
     */
    public boolean showExtraRow;

    /**
     * While true and game.mode is not 8, the cursor letter keeps its normal colour; the green
     * frame is still drawn.
     */
    public boolean cursorHidden = false;

    /**
     * Holds both control-row arrows: its left half is the left arrow and its right half is the
     * right arrow.
     */
    public Image cellImage;

    /**
     * Drawn in place of cellImage for the arrow the cursor is on.
     */
    public Image highlightImage;

    public GameState game;

    /**
     * Starts true, so the first paint builds letterColors before any cached redraw reads them.
     * normalize sets it after every move.
     */
    public boolean colorsDirty = true;

    /**
     * Colour codes indexed by row and zero-based letter: 5 for an unused consonant, 6 for an
     * unused vowel, 7 and 8 once they are used or filtered out, and 4 for the cursor letter.
     */
    public int[][] letterColors;

    /**
     * cursorOffsetY is static, so every construction recomputes it for all boards. For example, a
     * cell height of 16 and an image height of 10 give an offset of 3.
     */
    public Board(GameState game) {
        this.game = game;
        cellImage = ImageLoader.load(15);
        highlightImage = ImageLoader.load(16);
        cursorOffsetY = (TextRenderer.cellHeight(0) - cellImage.getHeight()) / 2;
    }
    
    /**
     * moving true steps down (row + 1). The new row may not cover the old column, so normalize
     * fixes that. For example, R (row 1, column 9) moving up gives row 0, column 9, which is
     * clamped to 8 (H) and then skipped onward if H is unavailable.
     */
    public final void moveRow(boolean moving, byte caretMode) {
        int rowMove = moving ? 1 : -1;
        row += rowMove;
        verticalMove = true;
        normalize(moving, caretMode);
    }
    
    /**
     * On the control row the stops cycle 2 -> 4 -> 7 -> 2 going forward and in reverse going back.
     * On letter rows the column moves by one and normalize wraps it.
     */
    public final void moveColumn(boolean moving, byte caretMode) {
        int colMove = moving ? 1 : -1;
        if (row == 3) {
            switch (column) {
                case 0:
                case 1:
                case 2: 
                    column = colMove == 1 ? 4 : 7;
                    break;
                case 3:
                case 4:
                case 5:
                case 6: 
                    column = colMove == 1 ? 7 : 2;
                    break;
                default: 
                    column = colMove == 1 ? 2 : 4;
                    break;
            }
        } else {
            column += colMove;
        }
        verticalMove = false;
        normalize(moving, caretMode);
    }

    /**
     * Only one branch of the chain runs, so a wrapped row keeps its column in that call.
     * Horizontal example: row 0, column 1, moving left gives column 0, which is below minIndex 1,
     * so the cursor wraps to column 8 (H).
     */
    private void normalize(boolean forward, byte caretMode) {
        int maxRow = showExtraRow ? 3 : 2;
        if (row < 0) {
            row = maxRow;
        } else if (row > maxRow) {
            row = 0;
        } else if (column < minIndex[row]) {
            column = verticalMove ? minIndex[row] : maxIndex[row] - 1;
        } else if (column >= maxIndex[row]) {
            column = verticalMove ? maxIndex[row] - 1 : minIndex[row];
        }
        // The control row holds no letters (selectedLetter is negative there), so the skip runs
        // only on rows 0..2.
        if (!showExtraRow || row != 3) {
            skipUnavailable(forward, caretMode);
        }
        // Both flags are needed: colorsDirty makes paint take the rebuild pass, and needsRepaint
        // asks the game to paint at all.
        colorsDirty = true;
        game.needsRepaint = true;
    }
    
    // Moves the cursor past letters that are used or not allowed by caretMode (1: vowels only, 2: consonants only).
    private void skipUnavailable(boolean forward, byte caretMode) {
        // For vertical moves the scan within the row always starts rightward. movingForward keeps
        // the move's direction for when the row itself has to change.
        int movingForward = 1;
        int originalColumn = column;
        int increment = forward ? 1 : -1;
        if (verticalMove) {
            increment = 1;
            movingForward = forward ? 1 : -1;
        }
        // Runs until it reaches a letter that is neither used nor excluded. For example, with
        // caretMode 2 and the cursor moved right onto E, the vowel is rejected and the cursor
        // lands on F if F is free.
        while (game.grid.used[selectedLetter() - 65] || isVowel(selectedLetter()) && caretMode == 2 || !isVowel(selectedLetter()) && caretMode == 1) {
            column += increment;
            // In a vertical scan, hitting the right end reverses the direction. The step back
            // revisits the last column once, and the scan then continues leftward past the
            // starting column.
            if (column >= maxIndex[row]) {
               if (verticalMove) {
                   increment = -increment;
                   column += increment;
               } else {
                   column = minIndex[row];
               }
           } else if (column < minIndex[row]) {
               // A vertical scan that falls off the left end has tried the whole row. It returns
               // to the original column on the next row in the move's direction and scans
               // rightward again.
               if (verticalMove) {
                   column = originalColumn;
                   row += movingForward;
                   increment = 1;
               } else {
                   column = maxIndex[row] - 1;
               }
               // Wrapping covers only rows 0..2, so skipping never lands on the control row.
               if (row > 2) {
                   row = 0;
               } else if (row < 0) {
                   row = 2;
               }
           }
        }
    }

    /**
     * Returns true only when this call marks the letter. A repeat call returns false and leaves
     * game.grid.used unchanged. selectedLetter - 65 maps A to index 0.
     */
    public final boolean markUsed() {
        if (!game.grid.used[selectedLetter() - 65]) {
            game.grid.used[selectedLetter() - 65] = true;
            return true;
        }
        return false;
    }

    /**
     * Tests the ASCII codes of A, E, I, O and U; Y counts as a consonant.
     */
    public static boolean isVowel(byte letter) {
        switch (letter) {
            case 65:
            case 69:
            case 73:
            case 79:
            case 85: 
                return true;
        }
        return false;
    }

    public final void moveTo(byte letter) {
        if (letter - 65 >= 18) {
            row = 2;
            column = letter - 65 - 17;
            return;
        }
        if (letter - 65 >= 8) {
            row = 1;
            column = letter - 65 - 8;
            return;
        }
        row = 0;
        column = letter - 65 + 1;
    }

    /**
     * With visible false nothing is drawn, and colorsDirty stays as it is.
     */
    public final void paint(Graphics g, boolean visible) {
        if (!visible) {
            return;
        }
        if (!colorsDirty) {
            drawLetters(g, 1);
            return;
        }
        drawLetters(g, 0);
    }

    // pass 1 redraws with the cached colours; otherwise the colours and the cursor frame are rebuilt.
    private void drawLetters(Graphics g, int pass) {
        int j;
        String label = "";
        int[] labelColors = new int[0];
        int width = 0;
        // Refreshed on every draw, which is how a change of game.mode reaches normalize.
        showExtraRow = game.mode == 8;
        if (showExtraRow) {
            // The leading space pads Strings.text[81]. Each of its characters gets colour 4 while
            // the cursor is on the label (row 3, columns 3..6) and 5 otherwise.
            label = " " + Strings.text[81];
            labelColors = new int[label.length()];
            j = 0;
            while (j < label.length()) {
                if (row == 3 && ((column == 3) || (column == 4) || (column == 5) || (column == 6))) {
                    labelColors[j] = 4;
                } else {
                    labelColors[j] = 5;
                }
                j++;
            }
        }
        // The cached pass draws only the text. The green frame and the arrow images are skipped.
        if (pass == 1) {
            j = 0;
            while (j < rows.length) {
                TextRenderer.drawLine(g, rows[j], 0, -1, cursorY + j * TextRenderer.cellHeight(0), false, j == row, letterColors[j], 0, 0, game.textEffect);
                j++;
            }
            if (showExtraRow) {
                TextRenderer.drawLine(g, "      " + label + "      ", 7, -1, cursorY + 3 * TextRenderer.cellHeight(0) - 1, false, 3 == row, labelColors, 0, 0, game.textEffect);
            }
            return;
        }
        // Cleared before the rebuild, so later paints reuse this result until normalize marks it
        // again.
        colorsDirty = false;
        letterColors = new int[][]{
            {
                (game.grid.used[0] ? 8 : 6), (game.grid.used[1] ? 7 : 5), (game.grid.used[2] ? 7 : 5), (game.grid.used[3] ? 7 : 5), (game.grid.used[4] ? 8 : 6), (game.grid.used[5] ? 7 : 5), (game.grid.used[6] ? 7 : 5), (game.grid.used[7] ? 7 : 5)
            },
            {
                (game.grid.used[8] ? 8 : 6), (game.grid.used[9] ? 7 : 5), (game.grid.used[10] ? 7 : 5), (game.grid.used[11] ? 7 : 5), (game.grid.used[12] ? 7 : 5), (game.grid.used[13] ? 7 : 5), (game.grid.used[14] ? 8 : 6), (game.grid.used[15] ? 7 : 5), (game.grid.used[16] ? 7 : 5), (game.grid.used[17] ? 7 : 5)
            },
            {
                (game.grid.used[18] ? 7 : 5), (game.grid.used[19] ? 7 : 5), (game.grid.used[20] ? 8 : 6), (game.grid.used[21] ? 7 : 5), (game.grid.used[22] ? 7 : 5), (game.grid.used[23] ? 7 : 5), (game.grid.used[24] ? 7 : 5), (game.grid.used[25] ? 7 : 5)
            }};
        // The filter applies only outside mode 8. Filter 2 greys every vowel to 8 and filter 1
        // greys every consonant to 7, matching caretMode, where 1 allows only vowels.
        if (game.mode != 8) {
            if (game.letterFilter == 2) {
                letterColors[0][4] = (letterColors[0][0] = 8);
                letterColors[1][6] = (letterColors[1][0] = 8);
                letterColors[2][2] = 8;
            } else if (game.letterFilter == 1) {
                letterColors[0][7] = (letterColors[0][6] = (letterColors[0][5] = (letterColors[0][3] = (letterColors[0][2] = letterColors[0][1] = 7))));
                letterColors[1][9] = (letterColors[1][8] = (letterColors[1][7] = (letterColors[1][5] = (letterColors[1][4] = letterColors[1][3] = (letterColors[1][2] = letterColors[1][1] = 7)))));
                letterColors[2][7] = (letterColors[2][6] = (letterColors[2][5] = (letterColors[2][4] = (letterColors[2][3] = (letterColors[2][1] = letterColors[2][0] = 7)))));
            }
        }
        // The control row has no letter cell to tint; its label colours come from labelColors.
        if (row != 3 && (!cursorHidden || game.mode == 8)) {
            // Colour arrays are zero-based, so the one-based rows 0 and 2 use column - 1.
            letterColors[row][row == 1 ? column : column - 1] = 4;
        }
        int i = 0;
        while (i < rows.length) {
            TextRenderer.drawLine(g, rows[i], 0, -1, cursorY + i * TextRenderer.cellHeight(0), false, i == row, letterColors[i], 0, 0, game.textEffect);
            i++;
        }
        // 65280 is 0x00FF00, pure green in RGB.
        g.setColor(65280);
        // x is the centred start of the row plus the width of the text before the cursor letter.
        // For example, row 0 at column 3 (C) measures "A B ", the first (3 - 1) * 2 = 4
        // characters. The box starts 2 px left of the letter and is 2 px wider than it.
        switch (row) {
            case 0:
            case 2:
                width = TextRenderer.measureWidth(rows[row], 0);
                g.drawRect((Options.screenWidth - width >> 1) + 
                        TextRenderer.measureWidth(rows[row].substring(0, (column - 1) * 2), 0) - 2, cursorY + TextRenderer.cellHeight(0) * row, 
                        TextRenderer.measureWidth(String.valueOf((char) selectedLetter()), 0) + 2, TextRenderer.cellHeight(0) - 1);
                break;

            // Row 1 is zero-based, so column * 2 characters come before the letter.
            case 1:
                width = TextRenderer.measureWidth(rows[row], 0);
                g.drawRect((Options.screenWidth - width >> 1) + 
                        TextRenderer.measureWidth(rows[row].substring(0, column * 2), 0) - 2, cursorY + TextRenderer.cellHeight(0) * row, 
                        TextRenderer.measureWidth(String.valueOf((char) selectedLetter()), 0) + 2, TextRenderer.cellHeight(0) - 1);
                break;

            // The arrow boxes are half an image wide because each arrow shows only half of
            // cellImage. They sit 6 px and 4 px outside the label box.
            case 3: 
                switch (column) {
                    case 0:
                    case 1:
                    case 2: 
                        g.drawRect(Options.screenWidth / 2 - TextRenderer.measureWidth(label, 0) / 2 - cellImage.getWidth() / 2 - 6, cursorY + 3 * TextRenderer.cellHeight(0) - 1 + cursorOffsetY, cellImage.getWidth() / 2 + 1, cellImage.getHeight() + 1);
                        break;

                    case 3:
                    case 4:
                    case 5:
                    case 6: 
                        g.drawRect(Options.screenWidth - TextRenderer.measureWidth(label, 0) >> 1, cursorY + 3 * TextRenderer.cellHeight(0) - 1, TextRenderer.measureWidth(label, 0) + 2, TextRenderer.cellHeight(0) - 1);
                        break;

                    default: 
                        g.drawRect(Options.screenWidth / 2 + TextRenderer.measureWidth(label, 0) / 2 + 4, cursorY + 3 * TextRenderer.cellHeight(0) - 1 + cursorOffsetY, cellImage.getWidth() / 2 + 1, cellImage.getHeight() + 1);
                        break;
                }
                break;

            default:
                break;
        }
    
        // Six spaces on each side pad the label line before it is drawn.
        if (showExtraRow) {
            TextRenderer.drawLine(g, "      " + label + "      ", 7, -1, cursorY + 3 * TextRenderer.cellHeight(0) - 1, false, 3 == row, labelColors, 0, 0, game.textEffect);
            
            // width now holds the arrow image width. The two clips and anchors below depend on it.
            width = cellImage.getWidth();
            
            // Both arrows come from one image. This clip keeps its left half. The second clip keeps
            // the right half, anchored at its top right half an image past the clip start.
            g.setClip(Options.screenWidth / 2 - TextRenderer.measureWidth(label, 0) / 2 - width / 2 - 5, cursorY + 3 * TextRenderer.cellHeight(0) + cursorOffsetY, width / 2, cellImage.getHeight() + 1);
            
            if ((row == 3) && ((column == 0) || (column == 1) || (column == 2))) {
                g.drawImage(highlightImage, Options.screenWidth / 2 - TextRenderer.measureWidth(label, 0) / 2 - width / 2 - 5, cursorY + 3 * TextRenderer.cellHeight(0) + cursorOffsetY, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(cellImage, Options.screenWidth / 2 - TextRenderer.measureWidth(label, 0) / 2 - width / 2 - 5, cursorY + 3 * TextRenderer.cellHeight(0) + cursorOffsetY, Graphics.TOP | Graphics.LEFT);
            }
            
            g.setClip(Options.screenWidth / 2 + TextRenderer.measureWidth(label, 0) / 2 + 5, cursorY + 3 * TextRenderer.cellHeight(0) + cursorOffsetY, width / 2, cellImage.getHeight() + 1);
            
            // The right arrow is highlighted for any control-row column from 7 upward, matching
            // the default branch of moveColumn and selectedLetter.
            if ((row == 3) && ((column == 7) || (column == 8) || (column == 9))) {
                g.drawImage(highlightImage, Options.screenWidth / 2 + TextRenderer.measureWidth(label, 0) / 2 + width / 2 + 5, cursorY + 3 * TextRenderer.cellHeight(0) + cursorOffsetY, Graphics.TOP | Graphics.RIGHT);
            } else {
                g.drawImage(cellImage, Options.screenWidth / 2 + TextRenderer.measureWidth(label, 0) / 2 + width / 2 + 5, cursorY + 3 * TextRenderer.cellHeight(0) + cursorOffsetY, Graphics.TOP | Graphics.RIGHT);
            }
        }
        
        // setClip persists on the Graphics, so it is reset to the whole screen to keep later
        // drawing from being cut to the arrow area.
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }
    
    // Letter code under the cursor; the extra row returns negative codes for its controls.
    public final byte selectedLetter() {
        byte code = 0;
        // Control-row codes are -2 for the left arrow, -10 for the label and -3 for the right
        // arrow.
        if (row == 3) {
            switch (column) {
                case 0:
                case 1:
                case 2: 
                    return -2;

                case 3:
                case 4:
                case 5:
                case 6: 
                    return -10;
            }
            return -3;
        }
        // Adds the letter counts of the rows above. For example, row 2 at column 3 gives 8 + 10 +
        // 3 - 1 + 65 = 85, which is U.
        for (int i = 0; i < row; i++) {
            code += (rows[i].length() + 1) / 2;
        }
        code = (byte) (code + column);
        if (row != 1) {
            code = (byte) (code - 1);
        }
        code = (byte) (code + 65);
        return code;
    }
}
