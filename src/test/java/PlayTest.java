/*
 * Plays the shared emulated game through its menu, and also exercises a free-standing BulletPool
 * and a hand-written save record. Start, pause, leaving, continue and the new-game question are
 * checked by gameState, currentLevel and levelKey; progress goes through record 2 with
 * GameAssets.saveProgress and loadProgress, and music is checked by the SoundPlayer's current
 * sound and player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Before
    public void toMenu() {
        Emulator.toMenu();
    }

    @Test
    public void newGameFliesShotsPausesAndLeavingSavesTheLevel() {
        // A nonzero score and level 0 first, so starting shows the score reset to 0 and the level
        // set to 1.
        GameCanvas.levelKey = 0;
        GameCanvas.score = 50;
        Emulator.openMenuItem(1);
        assertEquals(0, GameCanvas.gameState);
        assertEquals(0, GameCanvas.score);
        assertEquals(1, GameCanvas.currentLevel);
        BulletPool shots = Emulator.canvas.bullets;
        Emulator.waitFor(() -> shots.active[0]);
        int x = shots.x[0];
        Emulator.waitFor(() -> shots.x[0] != x);

        Emulator.press(Emulator.BACK);
        assertEquals(6, GameCanvas.gameState);
        int paused = shots.x[0];
        // Three ticks with an unchanged x show that the pause (state 6) freezes the shots.
        Emulator.ticks(3);
        assertEquals(paused, shots.x[0]);
        Emulator.press(Emulator.OK);
        assertEquals(0, GameCanvas.gameState);

        GameCanvas.currentLevel = 7;
        // Two BACKs from play reach the menu and copy currentLevel 7 into levelKey.
        Emulator.press(Emulator.BACK, Emulator.BACK);
        assertEquals(5, GameCanvas.gameState);
        assertEquals(7, GameCanvas.levelKey);
        // Cleared so that only the stored record 2 can bring the 7 back.
        GameCanvas.levelKey = 0;
        GameAssets.loadProgress(Emulator.canvas, 2);
        assertEquals(7, GameCanvas.levelKey);
    }

    @Test
    public void afterARestartContinueResumesAndNewGameAsksFirst() {
        GameCanvas.levelKey = 3;
        // Saved to record 2 and then cleared, so the 3 after the restart must come from the store.
        GameAssets.saveProgress(Emulator.canvas, 2);
        GameCanvas.levelKey = 0;
        Emulator.restart();
        assertEquals(3, GameCanvas.levelKey);

        Emulator.openMenuItem(2);
        assertEquals(0, GameCanvas.gameState);
        assertEquals(3, GameCanvas.currentLevel);

        Emulator.openMenuItem(1);
        // With a saved level, New Game asks first (state 17): DOWN then OK keeps level 3 and
        // returns to the menu, while UP then OK starts over with levelKey 1.
        assertEquals(17, GameCanvas.gameState);
        Emulator.press(Emulator.key(Canvas.DOWN), Emulator.OK);
        assertEquals(5, GameCanvas.gameState);
        assertEquals(3, GameCanvas.levelKey);
        Emulator.openMenuItem(1);
        Emulator.press(Emulator.key(Canvas.UP), Emulator.OK);
        assertEquals(0, GameCanvas.gameState);
        assertEquals(1, GameCanvas.levelKey);
    }

    @Test
    public void continueBranchesByTheSavedLevel() {
        GameCanvas.levelKey = 0;
        Emulator.openMenuItem(2);
        // Without a saved level, Continue shows state 22 instead of starting play.
        assertEquals(22, GameCanvas.gameState);
        Emulator.press(Emulator.OK);
        assertEquals(5, GameCanvas.gameState);

        GameCanvas.levelKey = 26;
        // Sprite 87 is cleared so the assert below shows that continuing at level 26 loads it
        // again.
        GameCanvas.bigSprites[87] = null;
        Emulator.openMenuItem(2);
        assertEquals(0, GameCanvas.gameState);
        assertEquals(26, GameCanvas.currentLevel);
        assertNotNull(GameCanvas.bigSprites[87]);
        assertNotNull(GameCanvas.smallSprites[90]);
    }

    @Test
    public void aShotBouncesOnceOffTheBoxAndLeavesByTheEdgeOfItsNewHeading() {
        BulletPool pool = new BulletPool();
        // Spawning two fills exactly slots 0 and 1.
        pool.spawn(2);
        assertTrue(pool.active[0] && pool.active[1] && !pool.active[2]);
        for (int slot = 0; slot < 2; slot++) {
            // The start corner's roll decides the heading.
            assertEquals(new int[] {0, 4, 6, 2}[pool.kind[slot]], pool.type[slot]);
        }
        pool.clearAll();
        // One shot at the screen centre heading right at 5: the first update turns it to heading
        // 4, flips velX to -5 and counts 1 in sequence, and the next update keeps heading 4, so it
        // bounces only once.
        pool.active[0] = true;
        pool.type[0] = 0;
        pool.x[0] = GameCanvas.centerX;
        pool.y[0] = GameCanvas.centerY;
        pool.velX[0] = 5;
        pool.velY[0] = 0;
        pool.update();
        assertEquals(4, pool.type[0]);
        assertEquals(-5, pool.velX[0]);
        assertEquals(1, pool.sequence[0]);
        pool.update();
        assertEquals(4, pool.type[0]);
        // It stays active while x is 0 or more and is gone once x drops below 0.
        while (pool.x[0] >= 0) {
            assertTrue(pool.active[0]);
            pool.update();
        }
        assertFalse(pool.active[0]);

        // Heading up-right from the bottom-left (type 6) it leaves past the right edge.
        pool.active[1] = true;
        pool.type[1] = 6;
        // Already bounced, and at clipWidth minus 2 moving 5 to the right, so one update takes it
        // past the edge.
        pool.bounced[1] = true;
        pool.x[1] = GameCanvas.clipWidth - 2;
        pool.y[1] = 10;
        pool.velX[1] = 5;
        pool.velY[1] = -5;
        pool.update();
        assertFalse(pool.active[1]);
    }

    @Test
    public void aSaveWithABadChecksumStartsProgressOver() throws Exception {
        GameCanvas.nameRegistered = 1;
        GameCanvas.playerName = "KEPT";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream record = new DataOutputStream(bytes);
        // Record 2 of store NOM2 is written by hand with values that fail the load's checksum
        // test, replacing what the game saved.
        record.writeInt(4);
        record.writeInt(900);
        record.writeByte(9);
        record.writeInt(800);
        record.writeInt(12345);
        record.writeByte(1);
        record.write(PageScreen.toFixedBytes("KEPT", 12));
        RecordStore store = RecordStore.openRecordStore("NOM2", true);
        store.setRecord(2, bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();

        GameCanvas.menuOpen = false;
        GameAssets.loadProgress(Emulator.canvas, 2);
        // The failed check sets menuOpen and zeroes level, scores and ballsCleared, but keeps the
        // registered name.
        assertTrue(GameCanvas.menuOpen);
        assertEquals(0, GameCanvas.levelKey);
        assertEquals(0, GameCanvas.score);
        assertEquals(0, GameCanvas.bestScore);
        assertEquals(0, GameCanvas.ballsCleared);
        assertEquals("KEPT", GameCanvas.playerName.trim());
        // The reset saved a record that now loads without a reset.
        GameCanvas.menuOpen = false;
        GameAssets.loadProgress(Emulator.canvas, 2);
        assertFalse(GameCanvas.menuOpen);
    }

    @Test
    public void musicPlaysOnlyWhileSoundIsOn() {
        SoundPlayer music = Emulator.canvas.music;
        // With sound off, opening item 3's screen and going back creates no player.
        Config.optionStates[1][0] = 0;
        Emulator.openMenuItem(3);
        Emulator.press(Emulator.BACK);
        assertNull(music.player);

        Config.optionStates[1][0] = 1;
        Emulator.openMenuItem(3);
        // With sound on, item 3's screen plays sound 12, the menu plays sound 0 and level 2's play
        // plays sound 1.
        assertEquals(12, music.currentSound);
        Emulator.press(Emulator.BACK);
        assertEquals(0, music.currentSound);
        assertNotNull(music.player);
        GameCanvas.levelKey = 2;
        Emulator.openMenuItem(2);
        assertEquals(0, GameCanvas.gameState);
        assertEquals(1, music.currentSound);
        // Sound is set back off for the tests that follow.
        Config.optionStates[1][0] = 0;
    }
}
