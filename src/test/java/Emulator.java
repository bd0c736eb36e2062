import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the game once for a test class in MicroEmulator's headless host, with the JAD's
 * Server-URL pointed at a free port on this machine, and drives it with keys.
 */
final class Emulator {

    static final int OK = -6;
    static final int BACK = -7;
    static GameCanvas canvas;
    static int port;
    static Process server;
    static File serverLog;

    static GameCanvas start() throws IOException {
        if (canvas == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String jad = new String(Files.readAllBytes(Paths.get("Nom2.jad")), StandardCharsets.UTF_8)
                    .replaceAll("Server-URL: .*", "Server-URL: http://localhost:" + port + "/rank");
            File jadFile = File.createTempFile("nom2", ".jad");
            jadFile.deleteOnExit();
            Files.write(jadFile.toPath(), jad.getBytes(StandardCharsets.UTF_8));
            Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "--appclassloader", "system",
                "Nom2", "--propertiesjad", jadFile.getPath()});
            waitFor(() -> Nom2.instance != null && Nom2.instance.canvas != null);
            canvas = Nom2.instance.canvas;
            Runtime.getRuntime().addShutdownHook(new Thread(Emulator::stopServer));
        }
        return canvas;
    }

    // A new start of the MIDlet over the same record store, as after closing the game.
    static void restart() {
        canvas.running = false;
        Nom2.instance.canvas = null;
        Nom2.instance.startApp();
        canvas = Nom2.instance.canvas;
    }

    static int key(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    // Presses each key and waits until the tick that took it is over.
    static void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            canvas.keyPressed(keyCode);
            waitFor(() -> canvas.keysOut == canvas.keysIn);
            int tick = GameCanvas.frameTick;
            waitFor(() -> GameCanvas.frameTick > tick);
        }
    }

    static void ticks(int count) {
        int tick = GameCanvas.frameTick;
        waitFor(() -> GameCanvas.frameTick > tick + count);
    }

    // Back to the main menu the way a player gets there (the sound question is answered "off").
    static void toMenu() {
        waitFor(() -> {
            if (GameCanvas.gameState != 5 && GameCanvas.gameState != 1) {
                press(GameCanvas.gameState == 3 ? OK : BACK);
            }
            return GameCanvas.gameState == 5;
        });
    }

    // The menu item's screen, chosen with the keys.
    static void openMenuItem(int item) {
        toMenu();
        while (GameCanvas.menuIndex != item) {
            press(key(javax.microedition.lcdui.Canvas.DOWN));
        }
        press(OK);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out in state " + GameCanvas.gameState + ", mode " + GameCanvas.screenMode);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    // The ranking stand-in on the JAD's port, refusing versions below minimumVersion.
    static void startServer(String minimumVersion) throws IOException {
        stopServer();
        serverLog = File.createTempFile("rankserver", ".log");
        serverLog.deleteOnExit();
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/RankServer.java", String.valueOf(port), minimumVersion)
                .redirectErrorStream(true).redirectOutput(serverLog).start();
        waitFor(() -> serverOutput().contains("listening"));
    }

    static void stopServer() {
        if (server != null) {
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
            server = null;
        }
    }

    static String serverOutput() {
        try {
            return new String(Files.readAllBytes(serverLog.toPath()), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new AssertionError(ex);
        }
    }
}
