import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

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
        assertEquals(1, Config.values[1][0]);
        assertEquals(3, GameCanvas.gameState);
        Emulator.press(Canvas.KEY_NUM1);
        assertEquals(5, GameCanvas.gameState);
        assertEquals(1, GameCanvas.menuIndex);
        Emulator.press(Emulator.key(Canvas.UP));
        assertEquals(9, GameCanvas.menuIndex);
        Emulator.press(Emulator.key(Canvas.DOWN), Emulator.key(Canvas.DOWN));
        assertEquals(2, GameCanvas.menuIndex);
    }
}
