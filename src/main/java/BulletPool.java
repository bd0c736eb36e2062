/**
 * Runs a fixed pool of ten bullets stored as parallel arrays indexed by slot, with active marking
 * the live slots. spawn fills free slots through initSlot, which places each bullet just off a
 * screen corner heading diagonally inward. update moves the live bullets each tick and reflects
 * one horizontally on its first overlap with the central board rectangle. It frees a bullet once
 * it passes the edge it is heading toward.
 */
final public class BulletPool {

    /**
     * Rows are animation sequences of bigSprites indices: row 0 loops in flight, and row 1 plays
     * once after a bounce.
     */
    public static final int[][] frameSequences = {
        {0, 1, 2},
        {3, 5, 7, 8, 11}
    };
    
    byte[] frame = new byte[10];
    byte[] sequence = new byte[10];
    int[] color = new int[10];
    boolean[] bounced = new boolean[10];
    int[] velX = new int[10];
    int[] velY = new int[10];
    /**
     * Spawn sets 0, 2, 4 or 6. A bounce swaps 0 with 4 and 2 with 6, so the exit test in update
     * follows the new horizontal direction.
     */
    byte[] type = new byte[10];
    byte[] kind = new byte[10];
    int[] x = new int[10];
    int[] y = new int[10];
    boolean[] active = new boolean[10];

    public final void clearAll() {
        for (int slot = 0; slot < 10; slot++) {
            active[slot] = false;
        }
    }

    /**
     * With fewer free slots than count it starts what it can. A count of 0 or less never matches
     * spawned, so every free slot is filled.
     */
    final void spawn(int count) {
        int spawned = 0;
        for (int slot = 0; slot < 10; slot++) {
            if (!active[slot]) {
                spawned++;
                initSlot(slot);
                active[slot] = true;
                if (spawned == count) {
                    return;
                }
            }
        }
    }

    private void initSlot(int slot) {
        int roll = Globals.random.nextInt(4);
        this.kind[slot] = (byte) roll;
        if (roll == 0) {
            frame[slot] = 0;
            sequence[slot] = 0;
            bounced[slot] = false;
            // x spans -centerX/4 to centerX/4 - 1: for centerX 120, nextInt(60) - 60 + 30 gives
            // -30 to 29, and y lies just above the top edge.
            x[slot] = Globals.random.nextInt(GameCanvas.centerX >> 1) - (GameCanvas.centerX >> 1) + (GameCanvas.centerX >> 2);
            y[slot] = Globals.random.nextInt(10) - 30;
            color[slot] = Globals.random.nextInt(0xFFFFFF);
            velX[slot] = Globals.random.nextInt(5) + 5;
            velY[slot] = Globals.random.nextInt(5) + 5;
            type[slot] = 0;
            return;
        }
        if (roll == 1) {
            frame[slot] = 0;
            sequence[slot] = 0;
            bounced[slot] = false;
            // For centerX 120, x runs 130 to 249, right of centre, and the negated velX moves it
            // left.
            x[slot] = Globals.random.nextInt(GameCanvas.centerX) + GameCanvas.centerX + 10;
            y[slot] = Globals.random.nextInt(5) - 10;
            color[slot] = Globals.random.nextInt(0xFFFFFF);
            velX[slot] = -(Globals.random.nextInt(5) + 5);
            velY[slot] = Globals.random.nextInt(5) + 5;
            type[slot] = 4;
            return;
        }
        if (roll == 2) {
            frame[slot] = 0;
            sequence[slot] = 0;
            bounced[slot] = false;
            x[slot] = Globals.random.nextInt(GameCanvas.centerX >> 1) - (GameCanvas.centerX >> 1) + (GameCanvas.centerX >> 2);
            // y starts within 10 units above clipHeight, and the negated velY moves it up.
            y[slot] = Globals.random.nextInt(10) - 10 + GameCanvas.clipHeight;
            color[slot] = Globals.random.nextInt(0xFFFFFF);
            velX[slot] = Globals.random.nextInt(5) + 5;
            velY[slot] = -(Globals.random.nextInt(5) + 5);
            type[slot] = 6;
            return;
        }
        if (roll == 3) {
            frame[slot] = 0;
            sequence[slot] = 0;
            bounced[slot] = false;
            x[slot] = Globals.random.nextInt(GameCanvas.centerX) + GameCanvas.centerX + 10;
            y[slot] = Globals.random.nextInt(10) - 10 + GameCanvas.clipHeight;
            color[slot] = Globals.random.nextInt(0xFFFFFF);
            velX[slot] = -(Globals.random.nextInt(5) + 5);
            velY[slot] = -(Globals.random.nextInt(5) + 5);
            type[slot] = 2;
        }
    }

    final void update() {
        int[] boardRect = new int[4];
        int[] spriteRect = new int[4];
        // Both rects are left, top, right, bottom; the board is the central half, so centerX 120
        // and centerY 160 give 60, 80, 180, 240.
        boardRect[0] = GameCanvas.centerX - (GameCanvas.centerX >> 1);
        boardRect[1] = GameCanvas.centerY - (GameCanvas.centerY >> 1);
        boardRect[2] = GameCanvas.centerX + (GameCanvas.centerX >> 1);
        boardRect[3] = GameCanvas.centerY + (GameCanvas.centerY >> 1);
        for (int idx = 0; idx < 10; idx++) {
            if (!active[idx]) {
                continue;
            }
            byte seq = sequence[idx];
            byte frameIndex = frame[idx];
            int frameId = frameSequences[seq][frameIndex];
            spriteRect[0] = x[idx];
            spriteRect[1] = y[idx];
            spriteRect[2] = x[idx] + GameCanvas.bigSprites[frameId].width;
            spriteRect[3] = y[idx] + GameCanvas.bigSprites[frameId].height;
            if (type[idx] < 4) {
                // bounced keeps a bullet that still overlaps the board from flipping back on later
                // ticks. frame keeps its index, so row 1 starts at the current frame index.
                if (!bounced[idx] && GameCanvas.intersects(boardRect, spriteRect)) {
                    sequence[idx] = 1;
                    bounced[idx] = true;
                    velX[idx] = -velX[idx];
                    type[idx] += 4;
                }
            } else if (type[idx] >= 4) {
                if (!bounced[idx] && GameCanvas.intersects(boardRect, spriteRect)) {
                    sequence[idx] = 1;
                    bounced[idx] = true;
                    velX[idx] = -velX[idx];
                    type[idx] -= 4;
                }
            }
            // Setting -1 lets the increment at the end of this pass land on frame 0 of row 0.
            if (sequence[idx] == 1 && frame[idx] == frameSequences[sequence[idx]].length - 1) {
                frame[idx] = -1;
                sequence[idx] = 0;
            }
            x[idx] += velX[idx];
            y[idx] += velY[idx];
            // Types 0 and 6 move right and leave past clipWidth; types 2 and 4 move left and leave
            // below x 0.
            if (type[idx] == 0 && x[idx] > GameCanvas.clipWidth) {
                active[idx] = false;
            }
            if (type[idx] == 1 && y[idx] < 0) {
                active[idx] = false;
            }
            if (type[idx] == 2 && x[idx] < 0) {
                active[idx] = false;
            }
            if (type[idx] == 3 && y[idx] > GameCanvas.clipHeight) {
                active[idx] = false;
            }
            if (type[idx] == 4 && x[idx] < 0) {
                active[idx] = false;
            }
            if (type[idx] == 5 && y[idx] > GameCanvas.clipHeight) {
                active[idx] = false;
            }
            if (type[idx] == 6 && x[idx] > GameCanvas.clipWidth) {
                active[idx] = false;
            }
            if (type[idx] == 7 && y[idx] < 0) {
                active[idx] = false;
            }
            if (frame[idx] < frameSequences[sequence[idx]].length - 1) {
                frame[idx]++;
            } else {
                frame[idx] = 0;
            }
        }
    }
}
