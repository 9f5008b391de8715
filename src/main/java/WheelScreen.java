/*
 * Holds a 24-slot wheel as parallel value, colour and type arrays, turns it one slot at a time on
 * a slowing timer, and paints the upper part of the wheel above bottomY. spin(int) sets the step
 * count and starting speed level, and each update() call rotates once its delay has passed, then
 * moves to slower levels as steps run out. rotateSlots() sets needsRedraw, which paint consults.
 * paintWheel fills arcs for slots 2 to 10 and draws symbols and digit cells for the same slots
 * through positions 13 to 21. buildImages() must run once after the constructor so the blank, red
 * and gold slot images exist before painting. Slot 4 is the landing slot that landedValue reads.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WheelScreen {
   /**
    * Default layout for all 24 slots, parallel to presetColors; computePositions() and
    * resetSlots() copy it into slotValues and slotColors, and refillSlot(int) reads single entries
    * from it.
    */
   public static final int[] presetValues = new int[]{600, 300, 700, 450, 350, 800, -3, 300, 400, 600, -1, 900, 300, 500, 900, 300, 400, 550, 800, 500, 300, 600, 300, 2500};
   public static final int[] presetColors = new int[]{11567806, 16669463, 5289611, 16356284, 11567806, 16521505, 15594976, 16356284, 15332655, 11567806, 0, 16669463, 5289611, 16757521, 16521505, 16356284, 15332655, 11567806, 16669463, 5289611, 16757521, 16521505, 15332655, 0};
   /**
    * Wheel contents in current rotated order. Negative values -1 to -4 and 0 select fixed colours
    * and symbol images in paintWheel, 1 to 9998 are drawn as digits, and 10000 and above select
    * bonus drawing.
    */
   public int[] slotValues;
   public int[] slotColors;
   /**
    * Parallel to slotValues and rotated with it; -1 marks a slot with no bonus image, 0 to 4 pick
    * a row of bonusImage and 5 draws lampImage instead.
    */
   public int[] slotTypes;
   /**
    * Filled only by setPhase(4) and never rotated, so landedValue(4) reads a fixed array index
    * regardless of how far the wheel has turned.
    */
   public int[] prizeValues;
   public int bottomY;
   public int width;
   /**
    * The lamp coordinate arrays are indexed by fixed angular position 0 to 23, not by rotating
    * slot data; paintWheel maps position p to slot 23 - p.
    */
   public int[] lampX1;
   public int[] lampY1;
   public int[] lampX2;
   public int[] lampY2;
   public int[] lampX3;
   public int[] lampY3;
   public int[] lampX4;
   public int[] lampY4;
   public int[] rowX;
   public int[] lampX5;
   public int[] lampY5;
   public int wheelLeft;
   public int wheelTop;
   public int centerX;
   public int centerY;
   public int wheelSize;
   /**
    * Rotations still to perform; each rotateSlots() call decrements it, and update() uses it to
    * choose speed levels and spread the remaining time.
    */
   public int steps;
   public int slotIndex;
   public int offset;
   public int arrowX;
   public int arrowY;
   public int lampCellWidth;
   public int frameCellWidth;
   public int slotCellWidth;
   public int bonusCellWidth;
   public int lampCellHeight;
   public int frameHeight;
   public int slotHeight;
   public int bonusCellHeight;
   /**
    * Arrow animation frame, 0 or 1; paintWheel shifts arrowImage left by flip times half its
    * width, so each value shows one half of the image.
    */
   public int flip;
   public Image lampImage;
   public Image cellImage;
   public Image arrowImage;
   public Image frameImage;
   public Image redSlotImage;
   public Image slotImage;
   public Image goldSlotImage;
   public Image blankSlotImage;
   public Image bonusImage;
   public Image blackSymbolImage;
   public Image whiteSymbolImage;
   public Image graySymbolImage;
   public Image zeroSymbolImage;
   public Image slotSymbolImage;
   public Image darkSymbolImage;
   public long startTime;
   public long currentTime;
   public long lastTime;
   public boolean running;
   public boolean needsRedraw;
   public boolean showFrame;
   public PixelImageBuilder imageBuilder;
   /**
    * These timing fields are static, so every instance shares one spin schedule and the last
    * spin(int) call governs all of them.
    */
   private static long elapsed;
   /**
    * Step counts at which update() moves to the next slower entry of speedDelays, in milliseconds
    * per rotation; both arrays are indexed by speedLevel 0 to 4.
    */
   private static final int[] speedThresholds = new int[]{32, 20, 10, 3, 0};
   private static final int[] speedDelays = new int[]{35, 50, 80, 160, 350};
   private static int speedLevel;
   private static int delay;
   private static int timeBudget;

   public WheelScreen(int width, int height, int wheelSize) {
      this.flip = 0;
      this.showFrame = true;
      this.imageBuilder = new PixelImageBuilder();
      this.slotValues = new int[24];
      this.slotColors = new int[24];
      this.slotTypes = new int[]{-1, 5, 5, 5, 5, 5, 5, 5, 5, -1, 5, 5, 5, 5, -1, 4, 3, 2, 1, 0, -1, 5, 5, 5};
      this.prizeValues = new int[24];
      this.lampX1 = new int[24];
      this.lampY1 = new int[24];
      this.lampX2 = new int[24];
      this.lampY2 = new int[24];
      this.lampX3 = new int[24];
      this.lampY3 = new int[24];
      this.lampX4 = new int[24];
      this.lampY4 = new int[24];
      this.rowX = new int[24];
      this.lampX5 = new int[24];
      this.lampY5 = new int[24];
      this.width = width;
      // bottomY is height - 20, the lowest visible pixel row; wheelTop sits only a third of
      // wheelSize above it, so most of the wheel lies below the visible area.
      this.bottomY = height - 25 + 5;
      this.wheelSize = wheelSize;
      this.wheelLeft = this.width / 2 - wheelSize / 2;
      this.wheelTop = this.bottomY - wheelSize / 3;
      this.computePositions();
      this.lampImage = ImageLoader.load(25);
      this.cellImage = ImageLoader.load(26);
      this.arrowImage = ImageLoader.load(27);
      this.frameImage = ImageLoader.load(29);
      this.blackSymbolImage = ImageLoader.loadLocalized(40, WoFApp.getLanguage());
      this.whiteSymbolImage = ImageLoader.loadLocalized(41, WoFApp.getLanguage());
      this.graySymbolImage = ImageLoader.loadLocalized(42, WoFApp.getLanguage());
      String zeroLanguage;
      // Language ids 2 and 3 fall back to the "en" zero symbol, while the bonus image below uses
      // "en" for every id under 4.
      if(WoFApp.getLanguageId() != 3 && WoFApp.getLanguageId() != 2) {
         zeroLanguage = WoFApp.getLanguage();
      } else {
         zeroLanguage = "en";
      }

      this.zeroSymbolImage = ImageLoader.loadLocalized(43, zeroLanguage);
      this.slotSymbolImage = ImageLoader.load(30);
      this.darkSymbolImage = ImageLoader.load(31);
      String bonusLanguage;
      if(WoFApp.getLanguageId() < 4) {
         bonusLanguage = "en";
      } else {
         bonusLanguage = WoFApp.getLanguage();
      }

      this.bonusImage = ImageLoader.loadLocalized(44, bonusLanguage);
      // Sprite sheets are cut into equal cells: cellImage has 9 columns by 10 rows, one row per
      // digit; lampImage has 7 columns; slotSymbolImage has 9 columns; and bonusImage has 7
      // columns by 5 rows.
      this.lampCellWidth = this.cellImage.getWidth() / 9;
      this.lampCellHeight = this.cellImage.getHeight() / 10;
      this.frameCellWidth = this.lampImage.getWidth() / 7;
      this.frameHeight = this.lampImage.getHeight();
      this.slotCellWidth = this.slotSymbolImage.getWidth() / 9;
      this.slotHeight = this.slotSymbolImage.getHeight();
      this.bonusCellWidth = this.bonusImage.getWidth() / 7;
      this.bonusCellHeight = this.bonusImage.getHeight() / 5;
      // The builder is loaded here for buildImages(). Because buildImages() clears the builder, it
      // can run only once.
      this.imageBuilder.load(1, ImageLoader.resourceNames[30]);
   }

   // Builds the recoloured blank slot image, shares the slot symbol image and releases the builder.
   public final void buildImages() {
      // The three images set after build() share the single slot symbol image; only blankSlotImage
      // is a new image made from the builder's result.
      this.imageBuilder.replaceColor(248, 246, 246, 243, 213, 162);
      this.imageBuilder.replaceColor(232, 222, 222, 249, 233, 206);
      this.imageBuilder.build();
      this.blankSlotImage = Image.createImage(this.imageBuilder.result);
      this.slotImage = this.slotSymbolImage;
      this.redSlotImage = this.slotImage;
      this.goldSlotImage = this.slotSymbolImage;
      this.imageBuilder = null;
      WoFApp.collectGarbage();
   }

   /**
    * Overwrites chosen slots for a game phase through setSlot, which silently remaps 40000 and
    * 50000. Phase 1 and phase 2 only mark slot 12 when showFrame is set; phases other than 1 to 4
    * change nothing.
    */
   public final void setPhase(int phase) {
      int index = 0;
      switch(phase) {
      case 1:
         if(this.showFrame) {
            this.setSlot(-2, 12, 0);
            return;
         }
         break;
      case 2:
         this.setSlot(3500, 23, 0);
         if(this.showFrame) {
            this.setSlot(-2, 12, 0);
         }

         this.setSlot(0, 19, 11141120);
         this.setSlot(-1, 20, 16777215);
         return;
      case 3:
         this.setSlot(5000, 23, 0);
         this.setSlot(-1, 0, 16777215);
         this.setSlot(-4, 13, 0);
         this.setSlot(-4, 19, 0);
         return;
      case 4:
         while(index < 24) {
            this.setSlot(10000, index, 5592405);
            ++index;
         }

         // After setSlot's remapping, slot 0 holds 20000 and slot 20 holds 30000, so the stored
         // values are 20000, 30000, 20000 and 30000 at slots 0, 9, 14 and 20.
         this.setSlot(40000, 0, 11141120);
         this.setSlot(30000, 9, 43520);
         this.setSlot(20000, 14, 170);
         this.setSlot(50000, 20, 11184640);
         // Resets slotTypes to its constructor layout because rotateSlots() has shifted the types
         // along with the values.
         this.slotTypes = new int[]{-1, 5, 5, 5, 5, 5, 5, 5, 5, -1, 5, 5, 5, 5, -1, 4, 3, 2, 1, 0, -1, 5, 5, 5};

         int prize;
         for(prize = 0; prize < 24; ++prize) {
            this.prizeValues[prize] = 25000;
         }

         // Place six distinct larger prizes on random free slots
         for(prize = 0; prize < 6; ++prize) {
            // A slot that already holds a larger prize makes the loop retry the same prize, so the
            // six prizes end up on six different slots.
            int target = MathUtil.random(24);
            if(this.prizeValues[target] == 25000) {
               switch(prize) {
               case 0:
                  this.prizeValues[target] = 30000;
                  break;
               case 1:
                  this.prizeValues[target] = 35000;
                  break;
               case 2:
                  this.prizeValues[target] = 40000;
                  break;
               case 3:
                  this.prizeValues[target] = 45000;
                  break;
               case 4:
                  this.prizeValues[target] = 50000;
                  break;
               case 5:
                  this.prizeValues[target] = 100000;
               }
            } else {
               --prize;
            }
         }
      }

   }

   private void computePositions() {
      // Per-position offset vectors; each later lamp row steps from the previous one by the same
      // vector, and lampX4/lampY4 step once the opposite way.
      int[] stepX = new int[]{-16, -15, -12, -9, -4, 0, 4, 9, 12, 15, 16, 17, 16, 15, 12, 9, 4, 0, -4, -9, -12, -15, -16, -17};
      int[] stepY = new int[]{-4, -9, -12, -15, -16, -17, -16, -15, -12, -9, -4, 0, 4, 9, 12, 15, 16, 17, 16, 15, 12, 9, 4, 0};
      this.centerX = this.wheelLeft + this.wheelSize / 2;
      this.centerY = this.wheelTop + this.wheelSize / 2;

      int i;
      for(i = 0; i < 24; ++i) {
         this.slotValues[i] = presetValues[i];
         this.slotColors[i] = presetColors[i];
         // MathUtil's result is multiplied by 1000 and shifted right 16 before the final /1000, a
         // fixed-point scaling; with wheelSize 168 the base radius is 168 * 68 / 168 = 68 pixels.
         this.lampY1[i] = this.wheelSize * 68 / 168 * (MathUtil.sin(i * 2 * 205887 / 24 + 17156) * 1000 >> 16) / 1000;
         this.lampX1[i] = this.wheelSize * 68 / 168 * (MathUtil.cos(i * 2 * 205887 / 24 + 17156) * 1000 >> 16) / 1000;
         // Stretches the circle to the same ellipse that fillArc uses, with width wheelSize + 22
         // and height wheelSize + 30; for wheelSize 168, x is scaled by 190/168 and y by 198/168.
         this.lampX1[i] = this.lampX1[i] * (this.wheelSize + 22) / this.wheelSize + this.centerX - 2;
         this.lampY1[i] = this.lampY1[i] * (this.wheelSize + 30) / this.wheelSize + this.centerY + 15;
         this.lampY2[i] = this.lampY1[i] + stepY[i];
         this.lampX2[i] = this.lampX1[i] + stepX[i];
         this.lampY3[i] = this.lampY2[i] + stepY[i];
         this.lampX3[i] = this.lampX2[i] + stepX[i];
         this.lampY5[i] = this.lampY3[i] + stepY[i];
         this.lampX5[i] = this.lampX3[i] + stepX[i];
         this.lampY4[i] = this.lampY1[i] - stepY[i];
         this.lampX4[i] = this.lampX1[i] - stepX[i] + 1;
      }

      // Fixed x positions of the bottom-row symbol cells for positions 13 to 21; positions 13 and
      // 14 both start at the left edge.
      this.rowX[13] = 0;
      this.rowX[14] = 0;
      this.rowX[15] = 21;
      this.rowX[16] = 59;
      this.rowX[17] = 100;
      this.rowX[18] = 129;
      this.rowX[19] = 148;
      this.rowX[20] = 173;
      this.rowX[21] = 206;

      // Per-position pixel nudges for the fourth lamp row on positions 14 to 20 only.
      for(i = 14; i < 21; ++i) {
         if(i == 14) {
            --this.lampX4[i];
            --this.lampY4[i];
         } else if(i == 15) {
            this.lampX4[i] -= 2;
         } else if(i == 16) {
            this.lampX4[i] -= 2;
            this.lampY4[i] -= 3;
         } else if(i == 17) {
            ++this.lampX4[i];
            --this.lampY4[i];
         } else if(i == 18) {
            this.lampY4[i] -= 2;
         } else if(i == 19) {
            this.lampX4[i] += 2;
            this.lampY4[i] -= 2;
         } else if(i == 20) {
            this.lampX4[i] += 3;
            this.lampY4[i] -= 3;
         }
      }

      // The arrow uses radius wheelSize/2 and subtracts the sine term, unlike the lamp positions,
      // which add it.
      this.arrowY = 9 + this.centerY - this.wheelSize / 2 * (MathUtil.sin(68629) * 1000 >> 16) / 1000;
      this.arrowX = 3 + this.centerX + this.wheelSize / 2 * (MathUtil.cos(68629) * 1000 >> 16) / 1000;
   }

   /**
    * Ignores any index outside 0 to 23. A requested 40000 is stored as 20000 and a requested 50000
    * as 30000, so this method never stores those two values.
    */
   private void setSlot(int value, int index, int color) {
      if(index < 24 && index >= 0) {
         switch(value) {
         case 40000:
            value = 20000;
            break;
         case 50000:
            value = 30000;
         }

         this.slotValues[index] = value;
         this.slotColors[index] = color;
      }

   }

   public final void refillSlot(int index) {
      if(index < 24 && index >= 0) {
         // Takes the preset value for the slot that has been rotated to index 4; for example, with
         // offset 22 it copies preset entry 2.
         this.slotValues[index] = presetValues[(this.offset + 4) % 24];
         this.slotColors[index] = presetColors[(this.offset + 4) % 24];
      }

   }

   public final void removeZeroWedge() {
      // (19 - offset + 24) % 24 is where the slot that started at index 19 lies after offset left
      // rotations; the added 24 keeps the result non-negative. With offset 5 it is index 14.
      this.slotValues[(19 - this.offset + 24) % 24] = 800;
      this.slotColors[(19 - this.offset + 24) % 24] = 5289611;
   }

   public final void removeSmallPrizeWedges() {
      // Uses the same rotation mapping for the slots that started at indices 13 and 19.
      this.slotValues[(13 - this.offset + 24) % 24] = 500;
      this.slotColors[(13 - this.offset + 24) % 24] = 16757521;
      this.slotValues[(19 - this.offset + 24) % 24] = 1000;
      this.slotColors[(19 - this.offset + 24) % 24] = 5289611;
   }

   public final int landedValue(int phase) {
      this.flip = 0;
      // Slot 4 is the landing slot. Resetting flip here shows the first arrow frame after a spin.
      int result = phase == 4 ? this.prizeValues[4] : this.slotValues[4];
      return result;
   }

   /**
    * Rotates the value, colour and type arrays left by one together, keeping them aligned;
    * prizeValues is left in place.
    */
   private void rotateSlots() {
      int firstValue = this.slotValues[0];
      int firstColor = this.slotColors[0];
      int firstType = this.slotTypes[0];

      for(int i = 0; i < 23; ++i) {
         this.slotValues[i] = this.slotValues[i + 1];
         this.slotColors[i] = this.slotColors[i + 1];
         this.slotTypes[i] = this.slotTypes[i + 1];
      }

      this.slotValues[23] = firstValue;
      this.slotColors[23] = firstColor;
      this.slotTypes[23] = firstType;
      --this.steps;
      // Restarting the timer here makes update() measure the next delay from this rotation.
      this.startTime = this.currentTime;
      if(this.flip == 1) {
         this.flip = 0;
      } else {
         this.flip = 1;
      }

      // Offset counts rotations modulo 24. removeZeroWedge(), removeSmallPrizeWedges() and
      // refillSlot(int) use it to find a fixed wheel position inside the rotated arrays.
      this.offset = (this.offset + 1) % 24;
      this.needsRedraw = true;
   }

   public final boolean paint(Graphics g, boolean allowRedraw, boolean force, int yOffset) {
      // Returns true only when it drew: force always draws, and allowRedraw draws only if a
      // rotation has occurred since the last paint.
      if(force || allowRedraw && this.needsRedraw) {
         this.paintWheel(g, yOffset);
         return true;
      } else {
         return false;
      }
   }

   private void paintWheel(Graphics g, int yOffset) {
      // Every cell drawn below is clipped to its intersection with this area, the screen above
      // bottomY; cells that fall entirely outside it are skipped.
      Rect visibleArea = new Rect(0, 0, this.width, this.bottomY);
      this.needsRedraw = false;
      g.setClip(0, 0, this.width, this.bottomY);

      Rect intersection;
      // Draw slot backgrounds
      for(this.slotIndex = 2; this.slotIndex <= 10; ++this.slotIndex) {
         int hasColor;
         // Fixed colours for special values; 1 to 999 and 9999 use the slot's own colour, 1000 to
         // 9999 use one shared colour, and any other value, such as 25000, leaves the wedge
         // unfilled.
         switch(this.slotValues[this.slotIndex]) {
         case -4:
            g.setColor(1983614);
            hasColor = 1;
            break;
         case -3:
            g.setColor(16777215);
            hasColor = 1;
            break;
         case -2:
            g.setColor(5355148);
            hasColor = 1;
            break;
         case -1:
            g.setColor(0);
            hasColor = 1;
            break;
         case 0:
            g.setColor(14287619);
            hasColor = 1;
            break;
         case 10000:
            g.setColor(15780491);
            hasColor = 1;
            break;
         case 20000:
            g.setColor(5739791);
            hasColor = 1;
            break;
         case 30000:
            g.setColor(15809853);
            hasColor = 1;
            break;
         case 40000:
            g.setColor(5593577);
            hasColor = 1;
            break;
         case 50000:
            g.setColor(15291787);
            hasColor = 1;
            break;
         default:
            if(this.slotValues[this.slotIndex] > 0 && this.slotValues[this.slotIndex] < 1000 || this.slotValues[this.slotIndex] == 9999) {
               g.setColor(this.slotColors[this.slotIndex]);
               hasColor = 1;
            } else if(this.slotValues[this.slotIndex] >= 1000 && this.slotValues[this.slotIndex] < 10000) {
               g.setColor(13088438);
               hasColor = 1;
            } else {
               hasColor = 0;
            }
         }

         if(hasColor != 0) {
            // Each wedge spans 15 degrees starting at slotIndex*15 - 7; slot 4, for example,
            // covers 53 to 68 degrees of the same ellipse the lamps follow.
            g.fillArc(this.wheelLeft - 11, this.wheelTop - yOffset, this.wheelSize + 22, this.wheelSize + 30, this.slotIndex * 360 / 24 - 7, 15);
         }
      }

      // Draw row slot images
      for(this.slotIndex = 13; this.slotIndex < 22; ++this.slotIndex) {
         // Position p shows slot 23 - p, so positions 13 to 21 show slots 10 down to 2, the same
         // slots as the arcs above.
         intersection = intersect(visibleArea, new Rect(this.rowX[this.slotIndex], this.bottomY - this.slotHeight - yOffset, this.slotCellWidth, this.slotHeight));
         if(intersection != null) {
            g.setClip(intersection.x, intersection.y, intersection.width, intersection.height);
            if(this.slotValues[24 - this.slotIndex - 1] == -1) {
               // Each symbol image is a strip of cells; shifting it left by (p - 13) cell widths
               // puts column p - 13 under the clip. For position 15 the image starts two cell
               // widths left of rowX[15].
               g.drawImage(this.blackSymbolImage, this.rowX[this.slotIndex] - (this.slotIndex - 13) * this.slotCellWidth, this.bottomY - yOffset, Graphics.BOTTOM | Graphics.LEFT);
            } else if(this.slotValues[24 - this.slotIndex - 1] == -2) {
               g.drawImage(this.graySymbolImage, this.rowX[this.slotIndex] - (this.slotIndex - 13) * this.slotCellWidth, this.bottomY - yOffset, Graphics.BOTTOM | Graphics.LEFT);
            } else if(this.slotValues[24 - this.slotIndex - 1] == -3) {
               g.drawImage(this.whiteSymbolImage, this.rowX[this.slotIndex] - (this.slotIndex - 13) * this.slotCellWidth, this.bottomY - yOffset, Graphics.BOTTOM | Graphics.LEFT);
            } else if(this.slotValues[24 - this.slotIndex - 1] == 0) {
               g.drawImage(this.zeroSymbolImage, this.rowX[this.slotIndex] - (this.slotIndex - 13) * this.slotCellWidth, this.bottomY - yOffset, Graphics.BOTTOM | Graphics.LEFT);
            } else if(this.slotValues[24 - this.slotIndex - 1] >= 1000 && this.slotValues[24 - this.slotIndex - 1] < 9999) {
               g.drawImage(this.slotSymbolImage, this.rowX[this.slotIndex] - (this.slotIndex - 13) * this.slotCellWidth, this.bottomY - yOffset, Graphics.BOTTOM | Graphics.LEFT);
            } else if(this.slotValues[24 - this.slotIndex - 1] == -4) {
               g.drawImage(this.darkSymbolImage, this.rowX[this.slotIndex] - (this.slotIndex - 13) * this.slotCellWidth, this.bottomY - yOffset, Graphics.BOTTOM | Graphics.LEFT);
            } else if(this.slotValues[24 - this.slotIndex - 1] == 40000) {
               g.drawImage(this.redSlotImage, this.rowX[this.slotIndex] - (this.slotIndex - 13) * this.slotCellWidth, this.bottomY - yOffset, Graphics.BOTTOM | Graphics.LEFT);
            } else if(this.slotValues[24 - this.slotIndex - 1] == 10000) {
               g.drawImage(this.blankSlotImage, this.rowX[this.slotIndex] - (this.slotIndex - 13) * this.slotCellWidth, this.bottomY - yOffset, Graphics.BOTTOM | Graphics.LEFT);
            } else if(this.slotValues[24 - this.slotIndex - 1] == 50000) {
               g.drawImage(this.goldSlotImage, this.rowX[this.slotIndex] - (this.slotIndex - 13) * this.slotCellWidth, this.bottomY - yOffset, Graphics.BOTTOM | Graphics.LEFT);
            }
         }
      }

      g.setColor(0);

      // Draw lamp grid / prize images for each slot
      for(this.slotIndex = 13; this.slotIndex < 22; ++this.slotIndex) {
         // Values from 1 to 9998 are drawn as digit cells: three cells below 1000 and four from
         // 1000 up; the divisors below are 100 and 10, or 1000 and 100.
         if(this.slotValues[24 - this.slotIndex - 1] > 0 && this.slotValues[24 - this.slotIndex - 1] < 9999) {
            int thousands = this.slotValues[24 - this.slotIndex - 1] >= 1000 ? 1 : 0;
            if(this.lampY1[this.slotIndex] - this.lampCellHeight / 2 - yOffset < this.bottomY) {
               intersection = intersect(visibleArea, new Rect(this.lampX1[this.slotIndex] - this.lampCellWidth / 2, this.lampY1[this.slotIndex] - this.lampCellHeight / 2 - yOffset, this.lampCellWidth, this.lampCellHeight));
               if(intersection != null) {
                  g.setClip(intersection.x, intersection.y, intersection.width, intersection.height);
                  // Moving cellImage up by digit times the cell height selects that digit's row.
                  // For 350 this cell shows 3, and for 2500 it shows 2.
                  g.drawImage(this.cellImage, this.lampX1[this.slotIndex] - (this.slotIndex - 13) * this.lampCellWidth - this.lampCellWidth / 2, this.lampY1[this.slotIndex] - this.lampCellHeight / 2 - yOffset - this.lampCellHeight * (this.slotValues[24 - this.slotIndex - 1] / (thousands != 0 ? 1000 : 100)), Graphics.TOP | Graphics.LEFT);
               }
            }

            if(this.lampY2[this.slotIndex] - this.lampCellHeight / 2 - yOffset < this.bottomY) {
               intersection = intersect(visibleArea, new Rect(this.lampX2[this.slotIndex] - this.lampCellWidth / 2, this.lampY2[this.slotIndex] - this.lampCellHeight / 2 - yOffset, this.lampCellWidth, this.lampCellHeight));
               if(intersection != null) {
                  g.setClip(intersection.x, intersection.y, intersection.width, intersection.height);
                  // Shows the digit below the leading one: for 350 it is (350 - 300) / 10 = 5, and
                  // for 2500 it is (2500 - 2000) / 100 = 5.
                  g.drawImage(this.cellImage, this.lampX2[this.slotIndex] - (this.slotIndex - 13) * this.lampCellWidth - this.lampCellWidth / 2, this.lampY2[this.slotIndex] - this.lampCellHeight / 2 - yOffset - this.lampCellHeight * ((this.slotValues[24 - this.slotIndex - 1] - this.slotValues[24 - this.slotIndex - 1] / (thousands != 0 ? 1000 : 100) * (thousands != 0 ? 1000 : 100)) / (thousands != 0 ? 100 : 10)), Graphics.TOP | Graphics.LEFT);
               }
            }

            if(this.lampY3[this.slotIndex] - this.lampCellHeight / 2 - yOffset < this.bottomY) {
               intersection = intersect(visibleArea, new Rect(this.lampX3[this.slotIndex] - this.lampCellWidth / 2, this.lampY3[this.slotIndex] - this.lampCellHeight / 2 - yOffset, this.lampCellWidth, this.lampCellHeight));
               if(intersection != null) {
                  g.setClip(intersection.x, intersection.y, intersection.width, intersection.height);
                  // The third cell and the fifth, used only from 1000 up, draw the first row of
                  // cellImage without a vertical shift.
                  g.drawImage(this.cellImage, this.lampX3[this.slotIndex] - (this.slotIndex - 13) * this.lampCellWidth - this.lampCellWidth / 2, this.lampY3[this.slotIndex] - this.lampCellHeight / 2 - yOffset, Graphics.TOP | Graphics.LEFT);
               }
            }

            if(this.lampY4[this.slotIndex] - this.frameHeight / 2 - yOffset < this.bottomY) {
               intersection = intersect(visibleArea, new Rect(this.lampX4[this.slotIndex] - this.frameCellWidth / 2, this.lampY4[this.slotIndex] - this.frameHeight / 2 - yOffset, this.frameCellWidth, this.frameHeight));
               if(intersection != null) {
                  g.setClip(intersection.x, intersection.y, intersection.width, intersection.height);
                  // lampImage columns are chosen by position minus 14 rather than minus 13, so
                  // position 14 uses column 0.
                  g.drawImage(this.lampImage, this.lampX4[this.slotIndex] - (this.slotIndex - 14) * this.frameCellWidth - this.frameCellWidth / 2, this.lampY4[this.slotIndex] - this.frameHeight / 2 - yOffset, Graphics.TOP | Graphics.LEFT);
               }
            }

            if(thousands != 0 && this.lampY5[this.slotIndex] - this.lampCellHeight / 2 - yOffset < this.bottomY) {
               intersection = intersect(visibleArea, new Rect(this.lampX5[this.slotIndex] - this.lampCellWidth / 2, this.lampY5[this.slotIndex] - this.lampCellHeight / 2 - yOffset, this.lampCellWidth, this.lampCellHeight));
               if(intersection != null) {
                  g.setClip(intersection.x, intersection.y, intersection.width, intersection.height);
                  g.drawImage(this.cellImage, this.lampX5[this.slotIndex] - (this.slotIndex - 13) * this.lampCellWidth - this.lampCellWidth / 2, this.lampY5[this.slotIndex] - this.lampCellHeight / 2 - yOffset, Graphics.TOP | Graphics.LEFT);
               }
            }
         } else if(this.slotTypes[24 - this.slotIndex - 1] != -1 && this.slotValues[24 - this.slotIndex - 1] == 10000 && this.slotIndex > 13 && this.slotIndex < 21) {
            intersection = intersect(visibleArea, new Rect(this.lampX1[this.slotIndex] - this.bonusCellWidth / 2 - 1, this.lampY1[this.slotIndex] - this.bonusCellHeight / 2 - yOffset, this.bonusCellWidth, this.bonusCellHeight));
            if(intersection != null) {
               g.setClip(intersection.x, intersection.y, intersection.width, intersection.height);
               if(this.slotTypes[24 - this.slotIndex - 1] < 5) {
                  // The slot type, 0 to 4, selects the row of bonusImage; this x offset adds half
                  // a cell rather than subtracting it as the digit cells do.
                  g.drawImage(this.bonusImage, this.lampX1[this.slotIndex] - ((this.slotIndex - 13) * this.bonusCellWidth - this.bonusCellWidth / 2), this.lampY1[this.slotIndex] - this.bonusCellHeight / 2 - yOffset - this.slotTypes[24 - this.slotIndex - 1] * this.bonusCellHeight, Graphics.TOP | Graphics.LEFT);
               } else {
                  g.drawImage(this.lampImage, this.lampX1[this.slotIndex] - ((this.slotIndex - 13) * this.bonusCellWidth - this.bonusCellWidth / 2), this.lampY1[this.slotIndex] - this.bonusCellHeight / 2 - yOffset, Graphics.TOP | Graphics.LEFT);
               }
            }
         }
      }

      g.setClip(0, 0, this.width, this.bottomY);
      // The frame image is drawn after the wedges and cells, so it covers them.
      g.drawImage(this.frameImage, 0, this.bottomY - yOffset - 2, Graphics.BOTTOM | Graphics.LEFT);
      // The clip is only half the arrow image wide, so exactly one of the two frames shows.
      intersection = intersect(visibleArea, new Rect(this.arrowX, this.arrowY - yOffset - this.arrowImage.getHeight(), this.arrowImage.getWidth() / 2, this.arrowImage.getHeight()));
      if(intersection != null) {
         g.setClip(intersection.x, intersection.y, intersection.width, intersection.height);
         g.drawImage(this.arrowImage, this.arrowX - this.flip * this.arrowImage.getWidth() / 2, this.arrowY - yOffset, Graphics.BOTTOM | Graphics.LEFT);
      }

      g.setClip(0, 0, this.width, this.bottomY);
   }

   public final void spin(int steps) {
      this.steps = steps;
      this.currentTime = this.startTime = System.currentTimeMillis();
      this.running = true;
      // The total time to spread over the spin is 4990 ms; update() subtracts the time spent on
      // each rotation from it.
      timeBudget = 4990;
      speedLevel = 3;

      // Walk down the thresholds to pick the starting speed level for the step count
      while(this.steps > speedThresholds[speedLevel] && speedLevel-- != 0) {
      }

      // The loop before this line stops at the first level whose threshold is below the step
      // count, and this line moves it up one level. Traces: for steps 25, levels 3, 2 and 1 pass,
      // 25 > 32 fails at level 0, and the level becomes 1 with a delay of 50. For steps 40, the
      // level goes down to -1 and comes back to 0, with a delay of 35. For steps 2, the level goes
      // from 3 to 4, with a delay of 350.
      ++speedLevel;
      delay = speedDelays[speedLevel];
   }

   public final void update() {
      this.currentTime = System.currentTimeMillis();
      if(this.running) {
         elapsed = this.currentTime - this.startTime;
         // Waits strictly longer than the current delay before turning one slot.
         if(elapsed > (long)delay) {
            this.rotateSlots();
            if(elapsed < 900L) {
               // A gap of 900 ms or more, such as after a pause, is charged only as one delay, so
               // the budget is not drained at once.
               timeBudget = (int)((long)timeBudget - elapsed);
            } else {
               timeBudget -= delay;
            }

            // The steps != 0 check also guards the division by steps below.
            if(this.steps != 0 && this.steps <= speedThresholds[speedLevel]) {
               int borrow = 0;

               // borrow is the time reserved for slower levels, counting steps times delay across
               // threshold spans. From level 0 it is 3*350 + 7*160 + 10*80 + 12*50 = 3570.
               for(int level = 4; level > speedLevel; --level) {
                  borrow += (speedThresholds[level - 1] - speedThresholds[level]) * speedDelays[level];
               }

               // Swaps the old level's base delay for the new one, keeping any extra time already
               // added on top.
               delay -= speedDelays[speedLevel];
               ++speedLevel;
               delay += speedDelays[speedLevel];
               if(speedLevel < 3) {
                  int remaining = timeBudget - borrow;
                  // At levels 1 and 2, the budget left after borrow is spread evenly over the
                  // remaining steps. At levels 3 and 4, the fixed delays are used.
                  delay = speedDelays[speedLevel] + remaining / this.steps;
               }
            }
         } else {
            // Records when update() last ran without turning the wheel.
            this.lastTime = System.currentTimeMillis();
         }
      }

   }

   /**
    * Restores values and colours only; slotTypes, prizeValues and offset keep their current state.
    */
   public final void resetSlots() {
      for(int i = 0; i < 24; ++i) {
         this.slotValues[i] = presetValues[i];
         this.slotColors[i] = presetColors[i];
      }

   }

   private static Rect intersect(Rect clip, Rect area) {
      // Returns null when neither the area's left nor right edge lies within the clip's x span,
      // inclusive, or neither its top nor bottom edge lies within the y span. Otherwise it returns
      // the overlap: for a clip 0 to 240 wide and an area at x 230 with width 20, it returns x 230
      // and width 10.
      return (area.x < clip.x || area.x > clip.x + clip.width) && (area.x + area.width < clip.x || area.x + area.width > clip.x + clip.width) || (area.y < clip.y || area.y > clip.y + clip.height) && (area.y + area.height < clip.y || area.y + area.height > clip.y + clip.height)?null:new Rect(Math.max(clip.x, area.x), Math.max(clip.y, area.y), Math.min(clip.x + clip.width, area.x + area.width) - Math.max(clip.x, area.x), Math.min(clip.y + clip.height, area.y + area.height) - Math.max(clip.y, area.y));
   }
}
