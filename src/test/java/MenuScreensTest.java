/*
 * Drives the shared emulated game from the main menu (state 5) with key presses and checks each
 * menu screen by the game state and fields it sets. Emulator.start runs once per class and toMenu
 * runs before each test, so every test begins on the menu whatever screen the previous one left
 * open.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuScreensTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Before
    public void toMenu() {
        Emulator.toMenu();
    }

    @Test
    public void textScreensOpenFromTheirItemsAndReturnWithTheCursorKept() {
        // Paired by index: menu item 3 opens state 11, item 6 opens 14, item 7 opens 15 and item 8
        // opens 16.
        int[] items = {3, 6, 7, 8};
        int[] states = {11, 14, 15, 16};
        for (int i = 0; i < items.length; i++) {
            Emulator.openMenuItem(items[i]);
            assertEquals(states[i], GameCanvas.gameState);
            // Even rounds leave with OK and odd ones with BACK, so both keys are shown to return
            // to the menu.
            Emulator.press(i % 2 == 0 ? Emulator.OK : Emulator.BACK);
            assertEquals(5, GameCanvas.gameState);
            assertEquals(items[i], GameCanvas.menuIndex);
        }
    }

    @Test
    public void versionScreenShowsTheJadVersion() {
        Emulator.openMenuItem(6);
        // Waited for rather than asserted, because the text can be filled on a later tick.
        Emulator.waitFor(() -> GameCanvas.textBuffer.toString().contains("|1.0.0|"));
    }

    @Test
    public void recordsShowBestAndLastScore() {
        GameCanvas.bestScore = 4321;
        GameCanvas.score = 123;
        Emulator.openMenuItem(5);
        assertEquals(13, GameCanvas.gameState);
        // Best score then last score, each closed by a bar, with an empty field after the last
        // one.
        Emulator.waitFor(() -> GameCanvas.textBuffer.toString().matches(".* 4321\\|.* 123\\|\\|.*"));
        Emulator.press(Emulator.BACK);
        assertEquals(5, GameCanvas.gameState);
    }

    @Test
    public void optionsStayInTheirLimitsAndAreLoadedAgainAtTheNextStart() {
        int up = Emulator.key(Canvas.UP);
        int down = Emulator.key(Canvas.DOWN);
        int left = Emulator.key(Canvas.LEFT);
        int right = Emulator.key(Canvas.RIGHT);
        Emulator.openMenuItem(4);
        assertEquals(12, GameCanvas.gameState);
        assertEquals(1, GameCanvas.menuPosition);
        Emulator.press(up);
        // UP from row 1 wraps to row 3, so the screen has three rows.
        assertEquals(3, GameCanvas.menuPosition);
        Emulator.press(down);
        // Difficulty: 0 to 2.
        Emulator.press(right, right, right);
        assertEquals(2, Config.optionStates[0][0]);
        Emulator.press(left, left, left);
        assertEquals(0, Config.optionStates[0][0]);
        // Sound: "on" (1) is the left image.
        Emulator.press(down, left, left);
        assertEquals(1, Config.optionStates[1][0]);
        Emulator.press(right, right);
        assertEquals(0, Config.optionStates[1][0]);
        // Vibration: 0 or 1.
        Emulator.press(down, right, right);
        assertEquals(1, Config.optionStates[2][0]);
        Emulator.press(Emulator.BACK);
        assertEquals(5, GameCanvas.gameState);

        // Other values are put in memory first, so the asserts below pass only if the restart
        // reloads the choices made with keys.
        Config.optionStates[0][0] = 1;
        Config.optionStates[1][0] = 1;
        Config.optionStates[2][0] = 0;
        Emulator.restart();
        assertEquals(0, Config.optionStates[0][0]);
        assertEquals(0, Config.optionStates[1][0]);
        assertEquals(1, Config.optionStates[2][0]);
    }
}
