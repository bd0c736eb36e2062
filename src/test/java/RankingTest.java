/*
 * Runs the shared emulated game against the local ranking server on the JAD's port, first
 * accepting every version. Before each test seven players are seeded through the game's
 * RankClient; each test then opens the ranking from the menu and follows gameState, screenMode and
 * the rankNumbers, rankNames and rankScores tables filled from the server's answers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RankingTest {

    static final String[] PLAYERS = {"A", "B", "C", "D", "E", "F", "G"};

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        Emulator.startServer("0");
    }

    // Seven players, scores 1000 down to 400, registered through the game's own client.
    @Before
    public void seedPlayers() {
        Emulator.toMenu();
        RankClient client = new RankClient();
        for (int i = 0; i < PLAYERS.length; i++) {
            client.connect(PLAYERS[i], 13579, "1.0.0.0", "http://localhost:" + Emulator.port + "/rank", 11014);
            client.send((byte) 1, PLAYERS[i]);
            client.submitScore(0, 1000 - 100 * i);
            client.close();
        }
    }

    /**
     * Records is item 5; OK from there opens the ranking.
     */
    static void openRanking() {
        Emulator.openMenuItem(5);
        Emulator.press(Emulator.OK);
    }

    static void waitForMode(int mode) {
        // The wanted mode with keyWait 0, then one more tick passes before any key is pressed.
        Emulator.waitFor(() -> GameCanvas.screenMode == mode && GameCanvas.keyWait == 0);
        Emulator.ticks(1);
    }

    @Test
    public void aNewPlayerTypesANameIsRegisteredAndSeesTheRanking() {
        GameCanvas.nameRegistered = 0;
        GameCanvas.bestScore = 300;
        Emulator.canvas.nameEditor = new NameEditor();
        openRanking();
        assertEquals(18, GameCanvas.gameState);
        Emulator.press(Emulator.key(Canvas.UP), Emulator.key(Canvas.RIGHT), Emulator.key(Canvas.DOWN), Emulator.key(Canvas.LEFT),
                Emulator.key(Canvas.RIGHT), Emulator.key(Canvas.UP), Canvas.KEY_STAR, Emulator.key(Canvas.UP), Emulator.key(Canvas.UP));
        assertEquals("AB", Emulator.canvas.nameEditor.getName());
        Emulator.press(Emulator.OK);
        assertEquals(19, GameCanvas.gameState);
        waitForMode(2);
        assertEquals(1, GameCanvas.nameRegistered);
        assertEquals("AB", GameCanvas.playerName);
        // Seven seeded players plus AB with 300 make eight, with AB last; slot 8 holding rank 0
        // marks the end of the table.
        assertEquals(8, Emulator.canvas.rankedPlayers);
        assertEquals(1, GameCanvas.rankNumbers[0][0]);
        assertEquals("A", GameCanvas.rankNames[0][0]);
        assertEquals(8, GameCanvas.rankNumbers[0][7]);
        assertEquals("AB", GameCanvas.rankNames[0][7]);
        assertEquals(300, GameCanvas.rankScores[0][7]);
        assertEquals(0, GameCanvas.rankNumbers[0][8]);

        // Page 1 scrolls to its second five; page 2 is the five round the player, at the end of the list.
        Emulator.press(Emulator.key(Canvas.DOWN));
        assertEquals(1, GameCanvas.rankScroll);
        Emulator.press(Emulator.key(Canvas.RIGHT));
        assertEquals(1, GameCanvas.rankPage);
        assertEquals(0, GameCanvas.rankScroll);
        // From the server's window round the caller: own index 7, count 5 and 8 players give from
        // = max(0, min(7 - 2, 8 - 5)) = 3, so ranks 4 to 8 are shown with AB fifth.
        assertEquals(4, GameCanvas.rankNumbers[1][0]);
        assertEquals("AB", GameCanvas.rankNames[1][4]);
        Emulator.press(Emulator.OK);
        assertEquals(5, GameCanvas.gameState);
    }

    @Test
    public void aRegisteredPlayerGoesStraightToTheTableAfterARestart() {
        GameCanvas.playerName = "A";
        // Saved as registered, then cleared in memory, so nameRegistered 1 after the restart comes
        // from record 2.
        GameCanvas.nameRegistered = 1;
        GameCanvas.bestScore = 1000;
        GameAssets.saveProgress(Emulator.canvas, 2);
        GameCanvas.nameRegistered = 0;
        Emulator.restart();
        assertEquals(1, GameCanvas.nameRegistered);
        Emulator.toMenu();
        openRanking();
        assertEquals(19, GameCanvas.gameState);
        waitForMode(2);
        // The window round the top player starts at the first rank.
        assertEquals(1, GameCanvas.rankNumbers[1][0]);
        assertEquals("A", GameCanvas.rankNames[1][0].trim());
        // With A at index 0, min(0 - 2, ...) is negative and max clamps the start to 0, whatever
        // the player count.
        assertEquals(5, GameCanvas.rankNumbers[1][4]);
    }

    @Test
    public void anInvalidOrTakenNameLeadsBackToTheNameEntry() {
        GameCanvas.nameRegistered = 0;
        Emulator.canvas.nameEditor = new NameEditor();
        openRanking();
        // OK with no name typed brings mode 6, and after two UP presses mode 3 follows; from each,
        // OK returns to name entry (state 18) with nothing registered.
        Emulator.press(Emulator.OK);
        waitForMode(6);
        Emulator.press(Emulator.OK);
        assertEquals(18, GameCanvas.gameState);
        Emulator.press(Emulator.key(Canvas.UP), Emulator.key(Canvas.UP), Emulator.OK);
        waitForMode(3);
        Emulator.press(Emulator.OK);
        assertEquals(18, GameCanvas.gameState);
        assertEquals(0, GameCanvas.nameRegistered);
        Emulator.press(Emulator.BACK);
        assertEquals(5, GameCanvas.gameState);
    }

    @Test
    public void anOlderVersionIsToldToUpdateAndNoServerIsANetworkError() throws Exception {
        GameCanvas.playerName = "A";
        GameCanvas.nameRegistered = 1;
        try {
            Emulator.startServer("9");
            openRanking();
            waitForMode(4);
            Emulator.press(Emulator.BACK);
            Emulator.stopServer();
            openRanking();
            waitForMode(5);
            Emulator.press(Emulator.OK);
            assertEquals(5, GameCanvas.gameState);
        } finally {
            // Restarted with minimum 0 even when an assert fails, as the later tests need a
            // running server.
            Emulator.startServer("0");
        }
    }

    @Test
    public void theUploadSendsTheGridRowByRowAndClearsTheLevel() {
        GameCanvas.playerName = "A";
        GameCanvas.nameRegistered = 1;
        MenuRenderer.clearGrid();
        // Column 0 is the highest bit of a row: row 0 with columns 0 and 15 is 0x8001, printed as
        // the signed 16-bit -32767, and row 1 with column 1 is 0x4000 = 16384.
        GameCanvas.gridCells[0][0] = true;
        GameCanvas.gridCells[0][15] = true;
        GameCanvas.gridCells[1][1] = true;
        // levelKey 27 makes Continue start the upload (state 19, menuPage 3), which clears
        // levelKey to 0 by the time mode 7 is reached.
        GameCanvas.levelKey = 27;
        Emulator.openMenuItem(2);
        assertEquals(19, GameCanvas.gameState);
        assertEquals(3, GameCanvas.menuPage);
        waitForMode(7);
        assertEquals(0, GameCanvas.levelKey);
        assertTrue(Emulator.serverOutput(), Emulator.serverOutput().contains("grid of A: -32767 16384 0 0 0 0 0 0 0 0 0 0 0 0 0 0"));
        Emulator.press(Emulator.OK);
        assertEquals(5, GameCanvas.gameState);
    }
}
