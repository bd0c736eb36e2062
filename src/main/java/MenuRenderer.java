/*
 * Draws the game's menu, information, pause and logo screens, mostly into GameCanvas.backGraphics,
 * taking sizes from shared static GameCanvas state and Fonts.defaultFont. Most screens follow one
 * pattern: fill the background, draw a boxed title image at y 13, draw a panel via drawPanel whose
 * height is a multiple of the line height, write centred text from getText, then add the soft key
 * labels. drawMenuCursor and drawOptionsSelection redo the layout arithmetic of drawMenu and
 * drawOptions to lay highlights over the drawn items, so any change to one formula must be made in
 * both. drawMenu also moves the scroll position menuFirstItem, which drawMenuCursor reads.
 * onMenuSelect turns the chosen menu row into a state change, and clearGrid resets the shared 16
 * by 16 grid.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuRenderer {

    /**
     * Draws onto the Graphics passed in, not backGraphics. It clears the whole clip area to colour
     * 0 and then draws a two-line panel twenty characters wide. Java's `-` binds tighter than
     * `>>`, so panelTop is half the height left over below the panel, plus 5. For example, a clip
     * height of 320 and a rowHeight of 26 give (294 >> 1) + 5 = 152, and the text is written 2 px
     * lower at 154.
     */
    public static void drawSplash(GameCanvas gameCanvas, Graphics g) {
        int contentSpan = 20 * Fonts.defaultFont.charWidth();
        int rowHeight = 2 * (Fonts.defaultFont.lineHeight() + 1);
        int containerX = 0;
        int containerY = 0;
        int containerWidth = GameCanvas.clipWidth;
        int containerHeight = GameCanvas.clipHeight;
        int panelTop = (containerHeight - rowHeight >> 1) + 5;
        int baseline = panelTop + 2;

        Painter.fillRect(g, containerX, containerY, containerWidth, containerHeight, 0);
        gameCanvas.drawPanel(g, contentSpan, rowHeight, 0, 0);
        Painter.drawCenteredText(g, GameCanvas.getText(1), GameCanvas.centerX(), baseline, 170, 0xFFFFFF);
        Painter.drawOkLabel(g, 0xFFFFFF, true);
        Painter.drawBackLabel(g, 0xFFFFFF, true);
    }
    
    
    /**
     * Help screen with a blinking prompt. The drawing relies on helpImages holding at least
     * indices 0 to 7.
     */
    static void drawPressAnyKey(GameCanvas gameCanvas) {
        // The width of helpImages[1] is used as the vertical step of the list drawn below, not as
        // a horizontal size.
        int spriteWidth1 = GameCanvas.helpImages[1].getWidth();
        Painter.fillBackground(GameCanvas.backGraphics, 0xFFFFFF);
        gameCanvas.drawFrame(GameCanvas.backGraphics);
        int targetAnchor = 3;
        Painter.drawImage(GameCanvas.backGraphics, GameCanvas.centerX, GameCanvas.centerY, GameCanvas.helpImages[0], targetAnchor);
        
        // Draws helpImages[2] to [5] down the left edge at x 3. For example, with spriteWidth1 20
        // they land at y 3, 24, 45 and 66.
        for (int index = 1; index < 5; index++) {
            int messageX = 3;
            targetAnchor = 16;
            Painter.drawImage(GameCanvas.backGraphics, messageX, 3 + (spriteWidth1 + 1) * (index - 1), GameCanvas.helpImages[index + 1], targetAnchor);
        }

        // blink the prompt
        if (GameCanvas.animFrame < 2 && GameCanvas.frameTick % 4 < 2) {
            targetAnchor = 5;
            Painter.drawLabel(GameCanvas.backGraphics, "PRESS ANY KEY", GameCanvas.centerX, GameCanvas.clipHeight - 3 - GameCanvas.helpImages[7].getHeight() * 5, targetAnchor, 0);
        }

        // The last image is anchored 3 px above the bottom of the clip, matching the 3 px margin
        // used for the prompt.
        targetAnchor = 33;
        Painter.drawImage(GameCanvas.backGraphics, GameCanvas.centerX, GameCanvas.clipHeight - 3, GameCanvas.helpImages[7], targetAnchor);
    }
    

    /**
     * Draws the static part of the main menu: background, frame, logo and up to nine rows, each a
     * button sprite, an action image and a label image. It updates GameCanvas.menuFirstItem as a
     * side effect, so drawMenuCursor, which reads that field, lines up only after this has run for
     * the current menuIndex.
     */
    static void drawMenu(GameCanvas gameCanvas) {
        // buttonGap is the vertical offset stored in buttonSprites[1] minus the height of
        // menuImages[11]. It moves the action image down so it sits on each row's sprite.
        int buttonGap = GameCanvas.buttonSprites[1].offsetY() - GameCanvas.menuImages[11].getHeight();
        int itemWidth = GameCanvas.menuImages[4].getWidth();
        int itemHeight = GameCanvas.menuImages[4].getHeight();
        int actionWidth = GameCanvas.menuImages[11].getWidth();
        int labelOffset = GameCanvas.buttonSprites[8].offsetX();
        // A row is the item width, plus the action image width, plus the label offset. menuLeft
        // centres that total on centerX.
        int rowWidth = itemWidth + actionWidth + labelOffset;
        int menuLeft = GameCanvas.centerX - rowWidth / 2;
        int titleAnchor = 0;

        Painter.fillBackground(GameCanvas.backGraphics, 0xFFFFFF);
        gameCanvas.drawFrame(GameCanvas.backGraphics);
        Painter.paint(GameCanvas.backGraphics, (GameCanvas.screenWidth() - GameCanvas.helpImages[0].getWidth()) >> 1, 10, GameCanvas.helpImages[0]);

        // The block height is nine row pitches (item height plus a 6 px gap) plus one extra item
        // height.
        int menuHeight = 9 * (itemHeight + 6) + itemHeight;
        // Centres the block vertically, then moves it down by a net 14 px. For example, with
        // itemHeight 10 and clipHeight 320: menuHeight = 154 and menuTop = 83 - 11 + 25 = 97.
        int menuTop = (GameCanvas.clipHeight - menuHeight) / 2 - 11 + 25;
        // capacity is how many row pitches fit below menuTop after leaving room for one item. With
        // the numbers above, (320 - 97 - 10) / 16 = 13.
        int capacity = (GameCanvas.clipHeight - menuTop - itemHeight) / (itemHeight + 6);

        // scroll so the selected row stays visible
        if (GameCanvas.menuIndex < GameCanvas.menuFirstItem || GameCanvas.menuIndex >= GameCanvas.menuFirstItem + capacity) {
            if (GameCanvas.menuIndex < GameCanvas.menuFirstItem) {
                GameCanvas.menuFirstItem = GameCanvas.menuIndex;
            } else {
                GameCanvas.menuFirstItem = GameCanvas.menuIndex - capacity + 1;
            }
        }

        // Never more than nine rows are drawn, even when more fit. rowCount is exclusive because
        // the loop starts at 1.
        int rowCount = Math.min(capacity, 9) + 1;
        // Maps visible row r to menuImages index r - 1. Slot 0 holds -1 and is never read here,
        // because the loop starts at row 1.
        byte[] charIndexes = new byte[]{-1, 0, 1, 2, 3, 4, 5, 6, 7, 8};
        
        for (int rowIndex = 1; rowIndex < rowCount; rowIndex++) {
            // Row 1 already sits one full pitch below menuTop, so nothing is drawn in the first
            // pitch of the block.
            int rowOffset = (6 + itemHeight) * rowIndex;
            // The button sprite follows the scroll offset: visible row r shows
            // buttonSprites[menuFirstItem + r - 1].
            Painter.paint(GameCanvas.backGraphics, menuLeft, menuTop + rowOffset + 1, GameCanvas.buttonSprites[GameCanvas.menuFirstItem + rowIndex - 1], 0x14);
            Painter.drawImage(GameCanvas.backGraphics, menuLeft + labelOffset, menuTop + rowOffset + 1 + buttonGap, GameCanvas.menuImages[11], 0x14);
            // The label image starts 1 px right of the action image, which begins labelOffset px
            // from menuLeft.
            int textX = menuLeft + labelOffset + actionWidth + 1;
            int textY = menuTop + rowOffset;
            Painter.drawImage(GameCanvas.backGraphics, textX, textY, GameCanvas.menuImages[charIndexes[rowIndex]], 0x14);
        }

        Painter.drawOkLabel(GameCanvas.backGraphics, 0, true);
    }
    
   
    /**
     * Paints the highlighted menu row on top of what drawMenu drew. Every position must match
     * drawMenu, because the row is redrawn in place inside a clipped band.
     */
    static void drawMenuCursor(Graphics g) {
        int buttonGap = GameCanvas.buttonSprites[1].offsetY() - GameCanvas.menuImages[11].getHeight();
        int itemWidth = GameCanvas.menuImages[4].getWidth();
        int itemHeight = GameCanvas.menuImages[4].getHeight();
        int actionWidth = GameCanvas.menuImages[11].getWidth();
        int labelOffset = GameCanvas.buttonSprites[8].offsetX();
        int rowWidth = itemWidth + actionWidth + labelOffset;
        int menuLeft = GameCanvas.centerX - rowWidth / 2;
        // This must reproduce drawMenu's menuTop exactly, or the cursor band drifts off the
        // row it highlights.
        int menuTop = (GameCanvas.clipHeight - 9 * (itemHeight + 6) - itemHeight) / 2 - 11 + 25;
        int rowSpacing = itemHeight + 6;
        // The selected row sits at visible row (menuIndex - menuFirstItem + 1), the same rowIndex
        // drawMenu uses. For example, with menuIndex 5 and menuFirstItem 3 the cursor lands
        // on visible row 3.
        int cursorY = rowSpacing * (GameCanvas.menuIndex - GameCanvas.menuFirstItem + 1) + menuTop;
        // 0 or 1 on alternate ticks. It picks between menuImages[24] and [25] to animate the
        // pointer.
        int targetPhase = GameCanvas.frameTick % 2;

        // Limits drawing to a band from 3 px above the row to itemHeight + 6 px tall, so the grey
        // rounded rectangle and the redrawn row cannot spill onto neighbouring rows.
        g.setClip(0, cursorY - 3, GameCanvas.clipWidth, itemHeight + 2 + 4);
        Painter.fillRoundRect(g, 3, cursorY - 1, GameCanvas.clipWidth - 6, itemHeight + 3, 3, 3, 0x646464);
        // The pointer is drawn left of the row, at menuLeft minus the label offset.
        Painter.drawImage(g, menuLeft - labelOffset, cursorY, GameCanvas.menuImages[24 + targetPhase], 24);

        byte[] charIndexes = new byte[]{-1, 0, 1, 2, 3, 4, 5, 6, 7, 8};
        // The selected row's sprite, action image and label are drawn again at the same offsets
        // drawMenu uses, but at cursorY, so they show on top of the highlight.
        Painter.paint(g, menuLeft, cursorY + 1, GameCanvas.buttonSprites[GameCanvas.menuIndex], 0);
        Painter.drawImage(g, menuLeft + labelOffset, cursorY + 1 + buttonGap, GameCanvas.menuImages[11], 0);
        Painter.drawImage(g, menuLeft + labelOffset + actionWidth + 1, cursorY, GameCanvas.menuImages[charIndexes[GameCanvas.menuIndex]], 0);
        // Restores the full-screen clip. Without this, everything drawn later in the frame would
        // be cut to the cursor band.
        g.setClip(0, 0, GameCanvas.clipWidth, GameCanvas.clipHeight);
    } 
    
    
    /**
     * Confirm dialog with two choices, getText(2) and getText(3). gameCanvas.menuSelectionRow, 0
     * or 1, says which choice gets the grey highlight.
     */
    static void drawConfirm(GameCanvas gameCanvas) {
        int headerOffset;
        int rowTop1;
        int rowTop2;
        int panelSpan;
        int panelMargin;
        
        Painter.fillBackground(GameCanvas.backGraphics, 0xFFFFFF);
        int lineHeight = Fonts.defaultFont.lineHeight();

        // Both branches draw the same layout. State 17 uses a 10-line panel with text 35; any
        // other state uses an 8-line panel with text 36.
        if (GameCanvas.gameState == 17) {
            panelSpan = 10 * (lineHeight + 1);
            // Centres the panel vertically, because `-` binds before `>>`. rowTop1 first holds the
            // panel top; it is reused below for the first choice.
            rowTop1 = GameCanvas.clipHeight - panelSpan >> 1;
            panelMargin = rowTop1 + (lineHeight + 1);
            headerOffset = 13;
            
            // Title image menuImages[0], centred horizontally at y 13. It is boxed with padding
            // equal to the width of menuImages[24] plus 10, in grey 0x888888.
            Painter.drawBoxedImage(GameCanvas.backGraphics, GameCanvas.clipWidth - GameCanvas.menuImages[0].getWidth() >> 1, headerOffset, GameCanvas.menuImages[0], 0x14, GameCanvas.menuImages[24].getWidth() + 10, GameCanvas.menuImages[24].getWidth() + 10, 2, 2, 0x888888, 3, 3);
            gameCanvas.drawPanel(GameCanvas.backGraphics, 170, panelSpan, 0, 0);
            Painter.drawCenteredText(GameCanvas.backGraphics, GameCanvas.getText(35), GameCanvas.centerX, panelMargin, 170 - Fonts.defaultFont.charWidth() * 2, 0xFFFFFF);
            
            // The choices are measured up from the panel's bottom edge, centerY + panelSpan / 2.
            // For example, with lineHeight 12 (panel 130), the first choice is at centerY + 65 -
            // 39 + 5 = centerY + 31 and the second at centerY + 52. Only this branch adds the
            // extra 5 px.
            rowTop1 = GameCanvas.centerY + (panelSpan >> 1) - (Fonts.defaultFont.lineHeight() + 1) * 3 + 5;
            
            if (gameCanvas.menuSelectionRow == 0) {
                // The highlight is ten characters wide, centred on centerX. It starts 2 px above
                // the text row and is lineHeight + 2 tall.
                Painter.fillRoundRect(GameCanvas.backGraphics, GameCanvas.centerX - Fonts.defaultFont.charWidth() * 5, rowTop1 - 2, Fonts.defaultFont.charWidth() * 10, Fonts.defaultFont.lineHeight() + 2, 2, 2, 0x646464);
            }
            
            Painter.drawCenteredText(GameCanvas.backGraphics, GameCanvas.getText(2), GameCanvas.centerX, rowTop1, 170 - Fonts.defaultFont.charWidth() * 2, 0xFFFFFF);
            
            rowTop2 = GameCanvas.centerY + (panelSpan >> 1) - (Fonts.defaultFont.lineHeight() + 1) * 1;
            
            if (gameCanvas.menuSelectionRow == 1) {
                Painter.fillRoundRect(GameCanvas.backGraphics, GameCanvas.centerX - Fonts.defaultFont.charWidth() * 5, rowTop2 - 2, Fonts.defaultFont.charWidth() * 10, Fonts.defaultFont.lineHeight() + 2, 2, 2, 0x646464);
            }
            
            Painter.drawCenteredText(GameCanvas.backGraphics, GameCanvas.getText(3), GameCanvas.centerX, rowTop2, 170 - Fonts.defaultFont.charWidth() * 2, 0xFFFFFF);
        } else {
            panelSpan = 8 * (lineHeight + 1);
            rowTop1 = GameCanvas.clipHeight - panelSpan >> 1;
            panelMargin = rowTop1 + lineHeight + 1;
            headerOffset = 13;
            
            Painter.drawBoxedImage(GameCanvas.backGraphics, GameCanvas.clipWidth - GameCanvas.menuImages[0].getWidth() >> 1, headerOffset, GameCanvas.menuImages[0], 0x14, GameCanvas.menuImages[24].getWidth() + 10, GameCanvas.menuImages[24].getWidth() + 10, 2, 2, 0x888888, 3, 3);
            gameCanvas.drawPanel(GameCanvas.backGraphics, 170, panelSpan, 0, 0);
            Painter.drawCenteredText(GameCanvas.backGraphics, GameCanvas.getText(36), GameCanvas.centerX, panelMargin, 170 - Fonts.defaultFont.charWidth() * 2, 0xFFFFFF);
            
            // With lineHeight 12, the panel is 104 tall, so the first choice sits at centerY + 52
            // - 39 = centerY + 13 and the second at centerY + 39.
            rowTop1 = GameCanvas.centerY + (panelSpan >> 1) - (Fonts.defaultFont.lineHeight() + 1) * 3;
            
            if (gameCanvas.menuSelectionRow == 0) {
                Painter.fillRoundRect(GameCanvas.backGraphics, GameCanvas.centerX - Fonts.defaultFont.charWidth() * 5, rowTop1 - 2, Fonts.defaultFont.charWidth() * 10, Fonts.defaultFont.lineHeight() + 2, 2, 2, 0x646464);
            }
            
            Painter.drawCenteredText(GameCanvas.backGraphics, GameCanvas.getText(2), GameCanvas.centerX, rowTop1, 170 - Fonts.defaultFont.charWidth() * 2, 0xFFFFFF);
            
            rowTop2 = GameCanvas.centerY + (panelSpan >> 1) - (Fonts.defaultFont.lineHeight() + 1) * 1;
            
            if (gameCanvas.menuSelectionRow == 1) {
                Painter.fillRoundRect(GameCanvas.backGraphics, GameCanvas.centerX - Fonts.defaultFont.charWidth() * 5, rowTop2 - 2, Fonts.defaultFont.charWidth() * 10, Fonts.defaultFont.lineHeight() + 2, 2, 2, 0x646464);
            }
            
            Painter.drawCenteredText(GameCanvas.backGraphics, GameCanvas.getText(3), GameCanvas.centerX, rowTop2, 170 - Fonts.defaultFont.charWidth() * 2, 0xFFFFFF);
        }

        Painter.drawBackLabel(GameCanvas.backGraphics, 0, true);
        Painter.drawOkLabel(GameCanvas.backGraphics, 0, true);
    }
    
    /**
     * Help page. It joins texts 38 and 84 into one string and draws two images, menuImages[31] and
     * [15], below it inside one panel.
     */
    public static void drawHowToPlay(GameCanvas gameCanvas) {
        Painter.fillBackground(GameCanvas.backGraphics, 0xFFFFFF);
        Painter.drawBoxedImage(GameCanvas.backGraphics, GameCanvas.clipWidth - GameCanvas.menuImages[2].getWidth() >> 1, 13, GameCanvas.menuImages[2], 0x14, GameCanvas.menuImages[24].getWidth() + 10, GameCanvas.menuImages[24].getWidth() + 10, 2, 2, 0x888888, 3, 3);
        // The panel holds six text lines, the two image heights and two 3 px gaps. For example,
        // with lineHeight 12 and images 20 and 30 px tall: 78 + 20 + 3 + 30 + 3 = 134.
        int innerHeight = 6 * (Fonts.defaultFont.lineHeight() + 1) + GameCanvas.menuImages[31].getHeight() + 3 + GameCanvas.menuImages[15].getHeight() + 3;
        int contentTop = GameCanvas.clipHeight - innerHeight >> 1;
        int labelTop = contentTop + (Fonts.defaultFont.lineHeight() + 1);
        
        gameCanvas.drawPanel(GameCanvas.backGraphics, 170, innerHeight, 0, 0);
        
        String aboutText = new StringBuffer().append(GameCanvas.getText(38)).append(GameCanvas.getText(84)).toString();
        Painter.drawCenteredText(GameCanvas.backGraphics, aboutText, GameCanvas.centerX(), labelTop, 170 - 2 * Fonts.defaultFont.charWidth(), 0xFFFFFF);
        
        // The images start five line pitches below the first text line, so the joined text must
        // fit in five lines or it will overlap them.
        int imageTop = labelTop + 5 * (Fonts.defaultFont.lineHeight() + 1);
        Painter.drawImage(GameCanvas.backGraphics, GameCanvas.centerX, imageTop, GameCanvas.menuImages[31], 0x11);
        Painter.drawImage(GameCanvas.backGraphics, GameCanvas.centerX, imageTop + GameCanvas.menuImages[31].getHeight() + 3, GameCanvas.menuImages[15], 0x11);
        
        Painter.drawBackLabel(GameCanvas.backGraphics, 0, true);
    }

    /**
     * Draws the static part of the options screen: three row thumbnails (menuImages[21] to [23])
     * on the left, and on the right three difficulty images on row 0 plus menuImages[19] and [20]
     * on rows 1 and 2.
     */
    static void drawOptions() {
        int imgW = GameCanvas.menuImages[23].getWidth();
        int imgH = GameCanvas.menuImages[23].getHeight();
        // The right-hand area runs from 3 px left of centerX + imgW / 2 to 3 px past clipWidth -
        // imgW / 2. It is split into thirds for the three difficulty images. For example, with
        // imgW 40 and clipWidth 240: rowLeft 137, rowRight 223, rightWidth 86, third 28, so the
        // difficulty images sit at x 137, 165 and 193.
        int rowLeft = GameCanvas.centerX + (imgW >> 1) - 3;
        int rowRight = GameCanvas.clipWidth - (imgW >> 1) + 3;
        int rightWidth = rowRight - rowLeft;
        int panelH = imgH;
        // Rows are 2 * imgH apart, because panelH equals imgH. panelY is a fixed 23 px plus one
        // image height.
        int panelY = 23 + panelH;
        Image[] thumbnails = new Image[]{GameCanvas.menuImages[21], GameCanvas.menuImages[22], GameCanvas.menuImages[23]};

        Painter.fillBackground(GameCanvas.backGraphics, 0xFFFFFF);
        int panelW = GameCanvas.menuImages[24].getWidth() + 10;
        // Vertical start that centres the rows, after taking out three row pitches, panelY and two
        // more image heights. For example, with imgH 14 and clipHeight 320: (320 - 84 - 14 - 37 -
        // 14) / 2 = 85, so the rows fall at y 122, 150 and 178.
        int startY = (GameCanvas.clipHeight - thumbnails.length * (imgH + panelH) - imgH - panelY - imgH) / 2;
        Painter.drawBoxedImage(GameCanvas.backGraphics, GameCanvas.clipWidth - GameCanvas.menuImages[3].getWidth() >> 1, 13, GameCanvas.menuImages[3], 0x14, panelW, panelW, 2, 2, 0x888888, 3, 3);

        for (int t = 0; t < 3; ++t) {
            Painter.drawImage(GameCanvas.backGraphics, 25, startY + panelY + (imgH + panelH) * t, thumbnails[t], 0x14);
        }
        Image[] difficulties = new Image[]{GameCanvas.menuImages[16], GameCanvas.menuImages[17], GameCanvas.menuImages[18]};
        for (int level = 0; level < difficulties.length; ++level) {
            // The difficulty images are shifted 1 px lower than the row top.
            Painter.drawImage(GameCanvas.backGraphics, rowLeft + rightWidth / 3 * level, startY + panelY + 1, difficulties[level], 0x14);
        }
        Painter.drawImage(GameCanvas.backGraphics, rowLeft, startY + panelY + (imgH + panelH), GameCanvas.menuImages[19], 0x14);
        // The second image of rows 1 and 2 is placed at x = rowLeft + two thirds + the width of
        // menuImages[18], which is where the third difficulty image ends. It is drawn with a
        // different anchor from the first image.
        Painter.drawImage(GameCanvas.backGraphics, rowLeft + rightWidth / 3 * 2 + GameCanvas.menuImages[18].getWidth(), startY + panelY + (imgH + panelH), GameCanvas.menuImages[20], 0x18);
        Painter.drawImage(GameCanvas.backGraphics, rowLeft, startY + panelY + (imgH + panelH) * 2, GameCanvas.menuImages[19], 0x14);
        Painter.drawImage(GameCanvas.backGraphics, rowLeft + rightWidth / 3 * 2 + GameCanvas.menuImages[18].getWidth(), startY + panelY + (imgH + panelH) * 2, GameCanvas.menuImages[20], 0x18);
        Painter.drawOkLabel(GameCanvas.backGraphics, 0, true);
        Painter.drawBackLabel(GameCanvas.backGraphics, 0, true);
    }


    /**
     * Draws the options highlights over drawOptions: a box on the focused row's thumbnail, a box
     * on the chosen difficulty, arrows on every row, and a box on the chosen image of rows 1 and
     * 2.
     */
    static void drawOptionsSelection(Graphics g) {
        int menuLeft;
        int anchorLeft;
        int levelValue;
        int contentWidth = GameCanvas.menuImages[23].getWidth();
        int contentHeight = GameCanvas.menuImages[23].getHeight();
        // Parsed as (centerX - contentWidth) >> 1. It is halved again below to give the thumbnail
        // box padding. For example, centerX 120 and width 40 give 40, then 20.
        int leftReference = GameCanvas.centerX - contentWidth >> 1;
        int baseX = GameCanvas.centerX + (contentWidth >> 1) - 3;
        int endX = GameCanvas.clipWidth - (contentWidth >> 1) + 3;
        int rightWidth = endX - baseX;
        int rowHeight = contentHeight;
        int baseY = 23 + rowHeight;
        // This must equal drawOptions's startY, and baseX must equal its rowLeft, so the
        // highlight boxes land on the drawn items.
        int cursorY = (GameCanvas.clipHeight - 3 * (contentHeight + rowHeight) - contentHeight - baseY - contentHeight) / 2;

        // menuPosition is treated as 1 to 3. Row menuPosition - 1 is boxed, and its thumbnail
        // menuImages[20 + menuPosition] is drawn again inside the box.
        Painter.drawBoxedImage(g, 25, cursorY + baseY + (contentHeight + rowHeight) * (GameCanvas.menuPosition - 1), GameCanvas.menuImages[21 + GameCanvas.menuPosition - 1], 0x14, leftReference >> 1, leftReference >> 1, 2, 2, 0x646464, 3, 3);

        // optionStates[0][0] is used directly as the difficulty slot. It must be 0 to 2, both to
        // pick menuImages[16 + level] and to land on one of the three thirds.
        levelValue = Config.optionStates[0][0];
        anchorLeft = baseX + rightWidth / 3 * levelValue;
        menuLeft = cursorY + baseY + 1;
        Painter.drawBoxedImage(g, anchorLeft, menuLeft, GameCanvas.menuImages[16 + levelValue], 0x14, 2, 2, 2, 2, 0x646464, 3, 3);
        
        for (int i = 0; i < 3; ++i) {
            // Each row gets menuImages[28] ending 10 px left of baseX and menuImages[27] starting
            // 3 px past endX.
            int leftArrowX = baseX - 3 - 7;
            int rowTop = cursorY + baseY + (contentHeight + rowHeight) * i;
            Painter.drawImage(g, leftArrowX, rowTop, GameCanvas.menuImages[28], 0x18);
            Painter.drawImage(g, endX + 3, rowTop, GameCanvas.menuImages[27], 0x18);
        }
        // The two rows read their flags with opposite tests. Row 1 boxes menuImages[19] when
        // optionStates[1][0] is non-zero; row 2 boxes it when optionStates[2][0] is zero.
        // Otherwise the row's right-hand image is boxed.
        if (Config.optionStates[1][0] != 0) {
            Painter.drawBoxedImage(g, baseX, cursorY + baseY + (contentHeight + rowHeight), GameCanvas.menuImages[19], 0x14, 2, 2, 2, 2, 0x646464, 3, 5);
        } else {
            Painter.drawBoxedImage(g, baseX + rightWidth / 3 * 2 + GameCanvas.menuImages[18].getWidth(), cursorY + baseY + (contentHeight + rowHeight), GameCanvas.menuImages[20], 0x18, 2, 2, 2, 2, 0x646464, 5, 5);
        }
        if (Config.optionStates[2][0] == 0) {
            Painter.drawBoxedImage(g, baseX, cursorY + baseY + (contentHeight + rowHeight) * 2, GameCanvas.menuImages[19], 0x14, 2, 2, 2, 2, 0x646464, 3, 5);
        } else {
            Painter.drawBoxedImage(g, baseX + rightWidth / 3 * 2 + GameCanvas.menuImages[18].getWidth(), cursorY + baseY + (contentHeight + rowHeight) * 2, GameCanvas.menuImages[20], 0x18, 2, 2, 2, 2, 0x646464, 5, 5);
        }
    }

    /**
     * Records screen. It builds one string in the shared GameCanvas.textBuffer: text 32 and
     * bestScore, a '|', text 33 and score, then '||' and text 34. The buffer is cleared first so
     * text from earlier screens does not carry over.
     */
    static void drawRecords(GameCanvas gameCanvas) {
        GameCanvas.textBuffer.setLength(0);
        GameCanvas.textBuffer.append(GameCanvas.getText(32));
        GameCanvas.textBuffer.append(" ");
        GameCanvas.textBuffer.append(GameCanvas.bestScore);
        GameCanvas.textBuffer.append("|");
        GameCanvas.textBuffer.append(GameCanvas.getText(33));
        GameCanvas.textBuffer.append(" ");
        GameCanvas.textBuffer.append(GameCanvas.score);
        GameCanvas.textBuffer.append("||");
        GameCanvas.textBuffer.append(GameCanvas.getText(34));
        
        int panelHeight = 7 * (Fonts.defaultFont.lineHeight() + 1);
        // A 7-line panel, centred vertically. The text starts one line pitch below its top.
        int panelTop = GameCanvas.clipHeight - panelHeight >> 1;
        int contentTop = panelTop + (Fonts.defaultFont.lineHeight() + 1);
        
        gameCanvas.drawPanel(GameCanvas.backGraphics, 170, panelHeight, 0, 0);
        Painter.drawCenteredText(GameCanvas.backGraphics, GameCanvas.textBuffer.toString(), GameCanvas.centerX(), contentTop, 170, 0xFFFFFF);
        Painter.drawBoxedImage(GameCanvas.backGraphics, GameCanvas.clipWidth - GameCanvas.menuImages[4].getWidth() >> 1, 13, GameCanvas.menuImages[4], 0x14, GameCanvas.menuImages[24].getWidth() + 10, GameCanvas.menuImages[24].getWidth() + 10, 2, 2, 0x888888, 3, 3);
        
        Painter.drawOkLabel(GameCanvas.backGraphics, 0, true);
        Painter.drawBackLabel(GameCanvas.backGraphics, 0, true);
    }
    
    /**
     * Version screen. It places the MIDlet-Version application property between texts 30 and 31,
     * using '|' separators in the shared textBuffer.
     */
    static void drawVersionScreen(GameCanvas gameCanvas) {
        int panelHeight = 8 * (Fonts.defaultFont.lineHeight() + 1);
        int panelTop = GameCanvas.clipHeight - panelHeight >> 1;
        int contentTop = panelTop + Fonts.defaultFont.lineHeight() + 1;

        Painter.fillBackground(GameCanvas.backGraphics, 0xFFFFFF);
        gameCanvas.drawPanel(GameCanvas.backGraphics, 170, panelHeight, 0, 0);

        GameCanvas.textBuffer.setLength(0);
        GameCanvas.textBuffer.append(GameCanvas.getText(30));
        GameCanvas.textBuffer.append("|");

        // If the property lookup throws, the fixed string "1.0.0" is appended instead, so the
        // screen still draws.
        try {
            GameCanvas.textBuffer.append(GameCanvas.midlet.getAppProperty("MIDlet-Version"));
        } catch (Exception thrown) {
            GameCanvas.textBuffer.append("1.0.0");
        }

        GameCanvas.textBuffer.append("|");
        GameCanvas.textBuffer.append(GameCanvas.getText(31));
        
        Painter.drawCenteredText(GameCanvas.backGraphics, GameCanvas.textBuffer.toString(), GameCanvas.centerX(), contentTop, 170, 0xFFFFFF);
        Painter.drawBoxedImage(GameCanvas.backGraphics, GameCanvas.clipWidth - GameCanvas.menuImages[5].getWidth() >> 1, 13, GameCanvas.menuImages[5], 0x14, GameCanvas.menuImages[24].getWidth() + 10, GameCanvas.menuImages[24].getWidth() + 10, 2, 2, 0x888888, 3, 3);
        
        Painter.drawBackLabel(GameCanvas.backGraphics, 0, true);
    }

    /**
     * Credits screen with text 37 in a 5-line panel. The text is two characters narrower than the
     * 170 px panel, to leave a margin.
     */
    static void drawCreditsPanel(GameCanvas gameCanvas) {
        Painter.fillBackground(GameCanvas.backGraphics, 0xFFFFFF);
        Painter.drawBoxedImage(GameCanvas.backGraphics, GameCanvas.clipWidth - GameCanvas.menuImages[6].getWidth() >> 1, 13, GameCanvas.menuImages[6], 0x14, GameCanvas.menuImages[24].getWidth() + 10, GameCanvas.menuImages[24].getWidth() + 10, 2, 2, 0x888888, 3, 3);
        
        int panelHeight = 5 * (Fonts.defaultFont.lineHeight() + 1);
        int panelTop = GameCanvas.clipHeight - panelHeight >> 1;
        int contentTop = panelTop + (Fonts.defaultFont.lineHeight() + 1);
        
        gameCanvas.drawPanel(GameCanvas.backGraphics, 170, panelHeight, 0, 0);
        Painter.drawCenteredText(GameCanvas.backGraphics, GameCanvas.getText(37), GameCanvas.centerX(), contentTop, 170 - 2 * Fonts.defaultFont.charWidth(), 0xFFFFFF);
        
        Painter.drawOkLabel(GameCanvas.backGraphics, 0, true);
        Painter.drawBackLabel(GameCanvas.backGraphics, 0, true);
    }
    
    /**
     * Story screen. Unlike the other info screens, its background is GameCanvas.titleColor; it
     * shows text 28 in a 6-line panel.
     */
    static void drawStory(GameCanvas gameCanvas) {
        Painter.fillBackground(GameCanvas.backGraphics, GameCanvas.titleColor);
        Painter.drawBoxedImage(GameCanvas.backGraphics, GameCanvas.clipWidth - GameCanvas.menuImages[7].getWidth() >> 1, 13, GameCanvas.menuImages[7], 0x14, GameCanvas.menuImages[24].getWidth() + 10, GameCanvas.menuImages[24].getWidth() + 10, 2, 2, 0x888888, 3, 3);
        
        int panelHeight = 6 * (Fonts.defaultFont.lineHeight() + 1);
        int panelTop = GameCanvas.clipHeight - panelHeight >> 1;
        int contentTop = panelTop + (Fonts.defaultFont.lineHeight() + 1);
        
        gameCanvas.drawPanel(GameCanvas.backGraphics, 170, panelHeight, 0, 0);
        Painter.drawCenteredText(GameCanvas.backGraphics, GameCanvas.getText(28), GameCanvas.centerX(), contentTop, 170 - 2 * Fonts.defaultFont.charWidth(), 0xFFFFFF);
        
        Painter.drawBackLabel(GameCanvas.backGraphics, 0, true);
    }

    
    /**
     * Pause overlay. It uses the same two-line panel maths as drawSplash, but draws into
     * backGraphics without clearing it, so the panel sits over the existing frame. The text is 150
     * px wide.
     */
    public static void drawPausePanel(GameCanvas gameCanvas) {
        int panelHeight = 2 * (Fonts.defaultFont.lineHeight() + 1);
        int panelTop = (GameCanvas.clipHeight - panelHeight >> 1) + 5;
        int contentTop = panelTop + 2;

        gameCanvas.drawPanel(GameCanvas.backGraphics, 170, panelHeight, 0, 0);
        Painter.drawCenteredText(GameCanvas.backGraphics, GameCanvas.getText(5), GameCanvas.centerX(), contentTop, 150, 0xFFFFFF);

        Painter.drawOkLabel(GameCanvas.backGraphics, 0xFFFFFF, true);
        Painter.drawBackLabel(GameCanvas.backGraphics, 0xFFFFFF, true);
    }

    /**
     * Logo screen. It loads both images on each call, clears the clip area to colour 0 and centres
     * the main image horizontally 12 px above centerY().
     */
    public static void drawLogos() {
        Image footerImage = GameUtil.loadImage("cr");
        Image logoImage = GameUtil.loadImage("u");
        Painter.fillRect(GameCanvas.backGraphics, 0, 0, GameCanvas.clipWidth, GameCanvas.clipHeight, 0);
        Painter.paint(GameCanvas.backGraphics, GameCanvas.screenWidth() - logoImage.getWidth() >> 1, GameCanvas.centerY() - 12, logoImage);
        // The footer is centred and sits 2 px above the bottom.
        Painter.paint(GameCanvas.backGraphics, GameCanvas.screenWidth() - footerImage.getWidth() >> 1, GameCanvas.screenHeight() - footerImage.getHeight() - 2, footerImage);
    }

    /**
     * Draws the animated pointer at (x, y) on a filled rectangle 1 px larger on every side than
     * menuImages[24]. The caller's colour is saved and put back afterwards, so this call does not
     * change the current colour.
     */
    static void drawCursorAt(Graphics g, int x, int y, int color) {
        int iconWidth = GameCanvas.menuImages[24].getWidth();
        int iconHeight = GameCanvas.menuImages[24].getHeight();
        
        int oldColor = g.getColor();
        g.setColor(color);
        g.fillRect(x - 1, y - 1, iconWidth + 2, iconHeight + 2);
        g.setColor(oldColor);
        
        int phase = GameCanvas.frameTick % 2;
        int iconAnchor = 0x14;
        
        // The pointer alternates between menuImages[24] and [25] and moves 1 px right on odd
        // ticks, which gives a small nudge effect.
        Painter.drawImage(g, x + phase, y, GameCanvas.menuImages[24 + phase], iconAnchor);
    }

    
    static void loadLoadingImage() {
        // Loads into GameCanvas.ballImages, passing the current array in, and stores whatever
        // loadImages returns.
        GameCanvas.ballImages = GameUtil.loadImages("/image/l.img", GameCanvas.ballImages, null);
    }

    
    /**
     * Acts on the chosen main menu row. Rows 1 and 2 reset the players and branch on
     * GameCanvas.levelKey; every other row, including 0, takes its state code from
     * Config.menuActions, so menuIndex must be a valid index of that array.
     */
    static void onMenuSelect(GameCanvas gameCanvas) {
        int selectedIndex = GameCanvas.menuIndex;
        switch (selectedIndex) {
            // Row 1 goes to state 17 when levelKey is non-zero and to state 4 when it is zero.
            case 1: {
                GameLevel.resetPlayers(gameCanvas);
                if (GameCanvas.levelKey != 0) {
                    gameCanvas.setStateByCode(17);
                    return;
                }
                gameCanvas.setStateByCode(4);
                return;
            }
            case 2: {
                GameLevel.resetPlayers(gameCanvas);
                // Row 2 with a non-zero levelKey: 26 goes to state 21; 27 first calls setState(10,
                // true) and then state 30; any other value goes to state 0. A zero levelKey goes
                // to state 22.
                if (GameCanvas.levelKey != 0) {
                    if (GameCanvas.levelKey == 26) {
                        gameCanvas.setStateByCode(21);
                        return;
                    }
                    if (GameCanvas.levelKey == 27) {
                        gameCanvas.setState(10, true);
                        gameCanvas.setStateByCode(30);
                        return;
                    }
                    gameCanvas.setStateByCode(0);
                    return;
                }
                gameCanvas.setStateByCode(22);
                return;
            }
            default: {
                // Action code 8 makes the sound release first, before the state change.
                if (Config.menuActions[GameCanvas.menuIndex] == 8) {
                    gameCanvas.releaseSound();
                }
                gameCanvas.setStateByCode(Config.menuActions[GameCanvas.menuIndex]);
                return;
            }
        }
    }

    
    /**
     * Sets all 16 by 16 cells to false. gridCells is indexed [column][row] and must be at least 16
     * in both dimensions.
     */
    static void clearGrid() {
        for (int row = 0; row < 16; ++row) {
            for (int col = 0; col < 16; ++col) {
                GameCanvas.gridCells[col][row] = false;
            }
        }
    }
    
}
