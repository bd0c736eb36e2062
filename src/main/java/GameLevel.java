public final class GameLevel {

    /**
     * Clears what one play leaves behind: the shots and the frame counter.
     */
    static void resetPlayers(GameCanvas canvas) {
        canvas.bullets.clearAll();
        GameCanvas.animFrame = 0;
    }
}
