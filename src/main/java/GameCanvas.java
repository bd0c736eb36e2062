/*
 * Runs the game: the thread started on this canvas calls run, which repeats tick about every 80
 * ms, and paint only copies the finished off-screen image to the screen. Keys arrive on the UI
 * thread through keyPressed into a small synchronized queue, and each tick handles at most one of
 * them in handleKey before drawing the screen chosen by gameState. Every screen change passes
 * through setState, which resets the frame counter on request, prepares the ranking screen and
 * picks the music. Most state is static so the renderers, screens and asset loaders share it;
 * settings are saved as record 1 and progress as record 2.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's full-screen canvas and hub. Its thread ticks the current screen (gameState): it takes
 * the oldest key waiting, moves what moves, draws on the off-screen image behind backGraphics and
 * shows it.
 */
public final class GameCanvas extends Canvas implements Runnable {

    // Screen
    public static MIDlet midlet;
    public static int clipWidth;
    public static int clipHeight;
    /**
     * Half the screen size, integer-divided, so a 175-pixel width gives centerX 87.
     */
    public static int centerX;
    public static int centerY;
    /**
     * Top-left of the last box drawn by drawPanel, so callers can draw inside it.
     */
    public static int originX;
    public static int originY;
    public static Image backImage;
    public static Graphics backGraphics;
    public static StringBuffer textBuffer = new StringBuffer();
    public static int titleColor = 0x336699;
    /**
     * Lines of /text/en.txt, loaded on the first getText call.
     */
    private static ObjectList texts;

    // Images and frames
    public static Image[] menuImages;
    public static Image[] helpImages;
    public static Image[] tileImages;
    public static Image[] smallImages;
    public static Image[] ballImages;
    public static Bitmap[] bigSprites;
    public static Bitmap[] smallSprites;
    public static Bitmap[] buttonSprites = new Bitmap[10];

    // Tables of the packed data files
    public static byte[] tableW, tableX, tableY, tableZ, tableA2, tableB2, tableC2, tableD2, tableE2;
    public static byte[] tableK, tableL, tableM, tableN, tableO, tableP, tableQ, tableR, tableS;
    public static byte[] cellTableA, cellTableB, cellTableC, cellTableD, cellTableE, cellTableF;
    public static byte[] cellTableG, cellTableH, cellTableI;

    // Screens and menus
    public static int gameState;
    /**
     * Ticks since the last setState with reset, such as the logo screen's count.
     */
    public static int animFrame;
    /**
     * Counts every tick and is never reset here; play spawns a shot whenever it is a multiple of
     * 5.
     */
    public static int frameTick;
    /**
     * Menu item from 1 to 9, kept in range by wrap.
     */
    public static int menuIndex = 1;
    public static int menuFirstItem = 1;
    /**
     * Options row from 1 to 3; the optionStates row is menuPosition - 1.
     */
    public static int menuPosition = 1;
    public static boolean menuOpen;

    // Progress, saved in record 2
    public static int ballsCleared;
    public static int bestScore;
    public static int levelKey;
    public static int currentLevel;
    public static int score;
    public static int nameRegistered;
    public static String playerName = "";
    public static boolean[][] gridCells = new boolean[16][16];

    // The network screens: page, mode, and the two ranking pages (rank, name, score)
    public static int menuPage;
    public static int screenMode;
    public static int keyWait;
    public static boolean rankConnected;
    public static boolean rankListEnd;
    public static int rankPage;
    public static int rankScroll;
    /**
     * Indexed [ranking page][entry], ten entries to a page.
     */
    public static int[][] rankNumbers = new int[2][10];
    public static String[][] rankNames = new String[2][10];
    public static long[][] rankScores = new long[2][10];

    public int[] packedA;
    public int[] packedB;
    public Bitmap[] sprites;
    public int menuSelectionRow;
    public int rankedPlayers;
    public NameEditor nameEditor = new NameEditor();
    public RankClient rankClient = new RankClient();
    public SoundPlayer music;
    BulletPool bullets = new BulletPool();
    PageScreen pageScreen = new PageScreen();
    // Keys pressed and not yet taken, oldest first
    final int[] keys = new int[8];
    int keysIn;
    int keysOut;
    /**
     * Volatile so the loop sees the write whichever thread makes it; clearing it ends run after
     * the current tick.
     */
    volatile boolean running = true;

    public GameCanvas(MIDlet owner) {
        midlet = owner;
        // Full-screen mode comes first so getWidth and getHeight below report the whole display
        // that backImage must cover.
        setFullScreenMode(true);
        clipWidth = getWidth();
        clipHeight = getHeight();
        centerX = clipWidth / 2;
        centerY = clipHeight / 2;
        backImage = Image.createImage(clipWidth, clipHeight);
        backGraphics = backImage.getGraphics();
        // Record 1 holds the settings and record 2 the progress, both read before the first screen
        // is shown.
        GameAssets.loadProgress(this, 1);
        GameAssets.loadProgress(this, 2);
        GameAssets.loadNameImages(this, true);
        GameAssets.loadHelpImages();
        GameAssets.loadNumberIndex(0);
        GameUtil.initRandom();
        music = new SoundPlayer();
        // Starts on the logo screen, which takes no keys.
        setState(1, true);
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            // serviceRepaints waits for paint, so the next tick never draws into backImage while
            // it is being copied.
            repaint();
            serviceRepaints();
            // Keeps a steady 80 ms frame: a tick of 30 ms sleeps 50, one of 75 ms or more still
            // sleeps 10 so other threads get time.
            long rest = 80 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10 ? rest : 10);
            } catch (InterruptedException ex) {
            }
        }
    }

    protected void paint(Graphics g) {
        g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected synchronized void keyPressed(int keyCode) {
        // Drops the press when eight keys are already waiting, for example with keysIn 10 and
        // keysOut 2.
        if (keysIn - keysOut < keys.length) {
            keys[keysIn++ % keys.length] = keyCode;
        }
    }

    private synchronized int takeKey() {
        // 0 means none waiting, and tick then skips handleKey.
        return keysOut < keysIn ? keys[keysOut++ % keys.length] : 0;
    }

    protected void hideNotify() {
        // Music stops while the canvas is hidden and resumes when it is shown again.
        music.stopPlaying();
    }

    protected void showNotify() {
        music.resume();
    }

    private void tick() {
        frameTick++;
        int key = takeKey();
        if (key != 0) {
            handleKey(key);
        }
        Graphics g = backGraphics;
        // States with no case here draw nothing, so the last frame stays on screen.
        switch (gameState) {
            case 1:
                MenuRenderer.drawLogos();
                // About two seconds.
                if (++animFrame > 25) {
                    setState(2, true);
                }
                break;
            case 2:
                MenuRenderer.drawSplash(this, g);
                break;
            case 3:
                MenuRenderer.drawPressAnyKey(this);
                break;
            case 5:
                MenuRenderer.drawMenu(this);
                MenuRenderer.drawMenuCursor(g);
                break;
            case 8:
            case 17:
                MenuRenderer.drawConfirm(this);
                break;
            case 0:
                // At 80 ms a tick, a shot spawns about every 400 ms.
                if (frameTick % 5 == 0) {
                    bullets.spawn(1);
                }
                bullets.update();
                drawPlay(g);
                break;
            case 6:
                drawPlay(g);
                MenuRenderer.drawPausePanel(this);
                break;
            case 11:
                MenuRenderer.drawHowToPlay(this);
                break;
            case 12:
                MenuRenderer.drawOptions();
                MenuRenderer.drawOptionsSelection(g);
                break;
            case 13:
                MenuRenderer.drawRecords(this);
                break;
            case 14:
                MenuRenderer.drawVersionScreen(this);
                break;
            case 15:
                MenuRenderer.drawCreditsPanel(this);
                break;
            case 16:
                MenuRenderer.drawStory(this);
                break;
            case 18:
                PageScreen.drawNameInput(this, g);
                break;
            case 19:
                pageScreen.drawNetworkStatus(this, g);
                // The network page is drawn first, then advanced.
                pageScreen.update(this);
                break;
            case 22:
                PageScreen.drawNotice(this, g);
                break;
        }
    }

    private void handleKey(int key) {
        // The soft keys have no game action.
        int action = key == -6 || key == -7 ? 0 : getGameAction(key);
        // OK is the left soft key or FIRE; BACK is only the right soft key.
        boolean ok = key == -6 || action == FIRE;
        boolean back = key == -7;
        int step = action == DOWN ? 1 : action == UP ? -1 : 0;
        switch (gameState) {
            case 2:
                if (ok || back) {
                    // The splash question sets sound, OK on and BACK off, and saves it to record 1
                    // before the press-any-key screen.
                    Config.optionStates[1][0] = ok ? 1 : 0;
                    GameAssets.saveProgress(this, 1);
                    setState(3, true);
                }
                break;
            case 3:
                // Any key leaves the press-any-key screen.
                setState(5, true);
                break;
            case 5:
                // From 9, DOWN wraps to 1; from 1, UP wraps to 9.
                menuIndex = wrap(menuIndex + step, 9);
                if (ok) {
                    if (Config.optionStates[1][0] != 0) {
                        // Sound 12 plays on selection only while sound is on.
                        music.play(12, false);
                    }
                    MenuRenderer.onMenuSelect(this);
                }
                break;
            case 8:
            case 17:
                if (step != 0) {
                    // Row 0 is yes and UP selects it; DOWN selects row 1, no.
                    menuSelectionRow = step > 0 ? 1 : 0;
                }
                if (ok && menuSelectionRow == 0) {
                    // State 17 confirms a new game, state 8 confirms quitting.
                    if (gameState == 17) {
                        setStateByCode(4);
                    } else {
                        // Stopping the loop before notifyDestroyed ends run after this tick.
                        running = false;
                        midlet.notifyDestroyed();
                    }
                } else if (ok || back) {
                    // No, or BACK on either row, returns to the menu.
                    setState(5, true);
                }
                break;
            case 0:
                if (back) {
                    // BACK during play opens the pause panel, which draws the frozen play screen
                    // under it.
                    setState(6, true);
                }
                break;
            case 6:
                if (ok) {
                    // Resuming passes false so animFrame keeps its value.
                    setState(0, false);
                } else if (back) {
                    // Leaving from pause stores the level as levelKey and saves record 2, so
                    // continue (code 0) resumes this level.
                    levelKey = currentLevel;
                    GameAssets.saveProgress(this, 2);
                    setState(5, true);
                }
                break;
            case 12:
                menuPosition = wrap(menuPosition + step, 3);
                if (action == LEFT || action == RIGHT) {
                    // Rows 0 to 2 are difficulty, sound and vibration in optionStates.
                    int row = menuPosition - 1;
                    int delta = action == RIGHT ? 1 : -1;
                    // Sound shows "on" (1) on the left; the other rows grow to the right.
                    if (row == 1) {
                        delta = -delta;
                    }
                    // Clamped to 0 through the row's maximum: difficulty at 2 stays 2 on RIGHT,
                    // while sound at 1 drops to 0 on RIGHT because its delta was flipped.
                    Config.optionStates[row][0] = Math.max(0, Math.min(Config.optionStates[row][0] + delta, Config.optionStates[row][1]));
                }
                if (ok || back) {
                    GameAssets.saveProgress(this, 1);
                    setState(5, true);
                }
                break;
            case 13:
                if (ok) {
                    // OK on the records screen opens the ranking, through name entry when no name
                    // is registered.
                    openNetwork(1);
                } else if (back) {
                    setState(5, true);
                }
                break;
            case 18:
                if (ok) {
                    setState(19, true);
                } else if (back) {
                    setState(5, true);
                } else {
                    // Every other key goes to the name editor with both its action and its code,
                    // so '*' can delete.
                    nameEditor.edit(action, key);
                }
                break;
            case 19:
                // Keys are dropped while keyWait is positive; entering state 19 sets it to 5.
                if (keyWait > 0) {
                    break;
                }
                if (screenMode == 2 && (action == LEFT || action == RIGHT)) {
                    // In mode 2, LEFT and RIGHT select ranking page 0 or 1 and scroll back to the
                    // top.
                    rankPage = action == RIGHT ? 1 : 0;
                    rankScroll = 0;
                } else if (screenMode == 2 && step != 0) {
                    // Only DOWN on page 0 while more entries remain scrolls (1); UP and every
                    // other case return to 0.
                    rankScroll = step > 0 && rankPage == 0 && !rankListEnd ? 1 : 0;
                } else if (ok && (screenMode == 3 || screenMode == 6)) {
                    // In modes 3 and 6, OK goes back to name entry.
                    setState(18, true);
                } else if (ok || back) {
                    setState(5, true);
                }
                break;
            case 1:
                // The logo screen ignores keys, so it always runs its full count.
                break;
            default:
                // States without their own keys, such as help, version, credits, story and the
                // notice, return to the menu on OK or BACK.
                if (ok || back) {
                    setState(5, true);
                }
        }
    }

    // value moved into 1 to count, wrapping at both ends
    private static int wrap(int value, int count) {
        // wrap(0, 9) is 9 and wrap(10, 9) is 1, the two steps past each end.
        return (value + count - 1) % count + 1;
    }

    private void drawPlay(Graphics g) {
        Painter.fillBackground(g, 0);
        drawFrame(g);
        // Ten shot slots; each active one draws the bigSprites frame picked by its sequence and
        // frame indices.
        for (int slot = 0; slot < 10; slot++) {
            if (bullets.active[slot]) {
                Painter.paint(g, bullets.x[slot], bullets.y[slot],
                        bigSprites[BulletPool.frameSequences[bullets.sequence[slot]][bullets.frame[slot]]], 0);
            }
        }
    }

    void setState(int state, boolean reset) {
        gameState = state;
        // Passing false keeps animFrame, as resuming from pause does.
        if (reset) {
            animFrame = 0;
        }
        if (state == 19) {
            // Entering the network screen starts at mode 0, holds keys for five ticks and shows
            // page 0 from the top.
            screenMode = 0;
            keyWait = 5;
            rankPage = 0;
            rankScroll = 0;
        }
        // Title and menu share track 0 and play uses 1; other states leave the music as it is.
        if (state == 3 || state == 5) {
            playMusic(0);
        } else if (state == 0) {
            playMusic(1);
        }
    }

    void setStateByCode(int code) {
        switch (code) {
            case 4:
                // Code 4 starts a new game: score, balls and grid are cleared, level 1 is set and
                // saved before play begins.
                score = 0;
                ballsCleared = 0;
                MenuRenderer.clearGrid();
                currentLevel = 1;
                levelKey = 1;
                GameAssets.saveProgress(this, 2);
                setState(0, true);
                return;
            case 21:
                GameAssets.loadBossSprites();
                // then on as a continue
            case 0:
                // Continue starts play at the saved levelKey.
                currentLevel = levelKey;
                setState(0, true);
                return;
            case 30:
                // Code 30 opens the grid upload, page 3.
                openNetwork(3);
                return;
            default:
                // Other codes, such as the menu's 8 and 11 to 16, are states themselves.
                setState(code, true);
        }
    }

    // menuPage 1 is the ranking, 3 the grid upload; both need a registered name first.
    private void openNetwork(int page) {
        menuPage = page;
        // Without a registered name the player first goes to name entry (18), whose OK then moves
        // on to 19 with menuPage kept.
        setState(nameRegistered == 0 ? 18 : 19, true);
    }

    private void playMusic(int id) {
        // With sound off the player is released; otherwise a track starts only when none is loaded
        // or another one is, so moving between title and menu does not restart it.
        if (Config.optionStates[1][0] == 0) {
            releaseSound();
        } else if (music.player == null || music.currentSound != id) {
            music.play(id, true);
        }
    }

    void releaseSound() {
        music.running = false;
        music.stopCurrent(false);
    }

    // After a bad save checksum: level, score and balls start over.
    void resetProgress() {
        levelKey = 0;
        currentLevel = 0;
        score = 0;
        ballsCleared = 0;
        GameAssets.saveProgress(this, 2);
    }

    /**
     * A dark w x h rounded box centred on the screen, moved by dx, dy; originX and originY become
     * its top-left.
     */
    void drawPanel(Graphics g, int w, int h, int dx, int dy) {
        // Shift binds looser than minus, so this halves clipWidth - w: a 200-wide box on a
        // 240-wide screen with dx 0 gets originX 20.
        originX = (clipWidth - w >> 1) + dx;
        originY = (clipHeight - h >> 1) + dy;
        Painter.fillRoundRect(g, originX, originY, w, h, 10, 10, 0x333333);
    }

    void drawBackdrop(Graphics g, int w, int h, int dx, int dy) {
        Painter.fillBackground(g, 0xFFFFFF);
        drawPanel(g, w, h, dx, dy);
    }

    void drawFrame(Graphics g) {
        g.setColor(0x646464);
        // Two nested one-pixel rectangles give a 2-pixel grey border; drawRect spans width + 1
        // pixels, hence the - 1 and - 3.
        g.drawRect(0, 0, clipWidth - 1, clipHeight - 1);
        g.drawRect(1, 1, clipWidth - 3, clipHeight - 3);
    }

    static void drawLogo(Graphics g, int x, int y) {
        Painter.paint(g, x, y, GameUtil.loadImage("u"));
    }

    // Line n of the texts.
    static String getText(int n) {
        // Loaded once on first use; if reading fails the list stays empty.
        if (texts == null) {
            texts = new ObjectList();
            try {
                String all = new String(Globals.ResourceReader.readResource("/text/en.txt", 1024), "UTF-8");
                // Splits on '\n': "A\nB\n" gives "A" and "B", with no empty last line because the
                // loop stops at the end.
                for (int start = 0, end; start < all.length(); start = end + 1) {
                    end = all.indexOf('\n', start);
                    if (end < 0) {
                        end = all.length();
                    }
                    texts.add(all.substring(start, end));
                }
            } catch (IOException ex) {
                System.out.println(ex);
            }
        }
        // n counts from 1, so getText(1) is the file's first line.
        return (String) texts.get(n - 1);
    }

    /**
     * version with exactly fields fields split by separator: "1.0" with 4 gives "1.0.0.0".
     */
    static String formatVersion(String version, int fields, char separator) {
        StringBuffer out = new StringBuffer();
        int start = 0;
        for (int i = 0; i < fields; i++) {
            if (i > 0) {
                out.append(separator);
            }
            // Once the fields run out, start is past the end and each field left is '0': "1.0"
            // with 4 gives 1, 0, then two zeros.
            if (start > version.length()) {
                out.append('0');
                continue;
            }
            int end = version.indexOf(separator, start);
            if (end < 0) {
                end = version.length();
            }
            // Extra fields are dropped: "1.2.3" with 2 gives "1.2".
            out.append(version.substring(start, end));
            start = end + 1;
        }
        return out.toString();
    }

    // Whether two x1, y1, x2, y2 boxes overlap.
    static boolean intersects(int[] a, int[] b) {
        // Strict comparisons, so boxes that only share an edge, a[2] == b[0], do not overlap.
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    static int centerX() {
        return centerX;
    }

    static int centerY() {
        return centerY;
    }

    static int screenWidth() {
        return clipWidth;
    }

    static int screenHeight() {
        return clipHeight;
    }
}
