/*
 * Item 9 asks before quitting (state 8): DOWN then OK returns to the menu with the MIDlet still
 * current, while UP then OK stops the canvas loop and the MIDlet is no longer MIDletBridge's
 * current one.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void quitAsksFirstAndEndsTheMidletOnYes() throws Exception {
        GameCanvas canvas = Emulator.start();
        Emulator.openMenuItem(9);
        assertEquals(8, GameCanvas.gameState);
        Emulator.press(Emulator.key(Canvas.DOWN), Emulator.OK);
        assertEquals(5, GameCanvas.gameState);
        assertEquals(Nom2.instance, MIDletBridge.getCurrentMIDlet());

        Emulator.openMenuItem(9);
        Emulator.press(Emulator.key(Canvas.UP));
        // Pressed directly because press would wait for a tick that the stopped canvas may never
        // run.
        canvas.keyPressed(Emulator.OK);
        Emulator.waitFor(() -> !canvas.running);
        Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Nom2.instance);
    }
}
