/*
 * Follows the shared game from launch: logos (state 1), the sound question (2), which OK answers
 * by turning sound on, the title (3) left with key 1, then the menu (5) on item 1. It also checks
 * that image packs load only the requested slots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void logosThenSoundQuestionThenTitleThenMenuWithWrappingCursor() {
        assertEquals(1, GameCanvas.gameState);
        Emulator.waitFor(() -> GameCanvas.gameState == 2);
        Emulator.press(Emulator.OK);
        assertEquals(1, Config.optionStates[1][0]);
        assertEquals(3, GameCanvas.gameState);
        Emulator.press(Canvas.KEY_NUM1);
        assertEquals(5, GameCanvas.gameState);
        assertEquals(1, GameCanvas.menuIndex);
        // UP from item 1 wraps to 9, and two DOWNs go from 9 to 1 to 2.
        Emulator.press(Emulator.key(Canvas.UP));
        assertEquals(9, GameCanvas.menuIndex);
        Emulator.press(Emulator.key(Canvas.DOWN), Emulator.key(Canvas.DOWN));
        assertEquals(2, GameCanvas.menuIndex);
    }

    @Test
    public void packsKeepTheWantedSlotsAndTheMenuBadgesMoveToButtonSprites() {
        // Asking for slots 2 and 8 of a 32-slot pack fills slot 8 and leaves slot 3 null.
        Image[] some = GameUtil.loadImages("/image/nm.img", null, new int[] {2, 8});
        assertEquals(32, some.length);
        assertNotNull(some[8]);
        assertNull(some[3]);
        assertNull(GameUtil.loadFrames("idx_n0.img", new Bitmap[50], null));
        // Menu badges 0 to 9 are held in buttonSprites, and smallSprites 94 to 103 stay empty.
        for (int i = 0; i < 10; i++) {
            assertNotNull(GameCanvas.buttonSprites[i]);
            assertNull(GameCanvas.smallSprites[94 + i]);
        }
        assertEquals(16, GameCanvas.buttonSprites[8].offsetX());
    }
}
