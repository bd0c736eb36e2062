/*
 * Draws and steps the online ranking screens: a name-entry page, a small notice box, and a status
 * screen whose content follows GameCanvas.menuPage and screenMode. update runs once per frame as a
 * small state machine. Mode 0 waits about ten ticks, then mode 1 runs one blocking network step:
 * authenticate while nameRegistered is 0, otherwise loadRankings on page 1 or syncWithServer on
 * page 3. That step writes the next screenMode, which drawNetworkStatus then renders. The steps
 * share gc.rankClient and read each reply through RankStore's static accessors, and every failure
 * branch closes the client before choosing error mode 3, 4, 5, 6 or 8. Rankings are cached in
 * GameCanvas.rankNumbers, rankNames and rankScores as two pages of ten rows, which drawRankings
 * reads through rankPage and rankScroll.
 */
import javax.microedition.lcdui.Graphics;

public final class PageScreen {

    int loginStatus;   // result code of the last name registration request

    //============================================================
    // Name input screen: entered text with blinking cursor
    //============================================================

    public static void drawNameInput(GameCanvas gc, Graphics graphics) {
        gc.drawBackdrop(graphics, 160, 160, 0, 0);
        int panelWidth = 150;

        // Header instruction / 헤더 지침
        Painter.drawCenteredText(graphics, GameCanvas.getText(16), GameCanvas.centerX(),
                GameCanvas.centerY() - 45, panelWidth, 16777215);

        // Text input field with cursor underline
        String displayText = gc.nameEditor.getName();
        // The cursor is a character index into the name, so it must lie between 0 and the name's
        // length or substring throws StringIndexOutOfBoundsException.
        int cursorChar = gc.nameEditor.getCursor();
        String prefix = displayText.substring(0, cursorChar);
        // The name is centred, so its left edge is centerX minus half its width, and adding the
        // prefix width puts the cursor after the cursorChar-th character. For example, centerX 88,
        // name width 40 and prefix width 16 give 88 - 20 + 16 + 1 = 85.
        int cursorX = GameCanvas.centerX() - Fonts.defaultFont.stringWidth(gc.nameEditor.getName()) / 2
                + Fonts.defaultFont.stringWidth(prefix) + 1;
        // Cursor blink / 커서 깜빡임
        if (GameCanvas.frameTick % 4 < 3) {
            Painter.drawLine(graphics, cursorX, GameCanvas.centerY() + 27,
                    cursorX + 5, GameCanvas.centerY() + 27, 16777215);
        }
        // The name starts at the same left edge used for cursorX, so the cursor line stays under
        // the right character.
        Painter.drawText(graphics, gc.nameEditor.getName(), GameCanvas.centerX()
                - Fonts.defaultFont.stringWidth(gc.nameEditor.getName()) / 2,
                GameCanvas.centerY() + 19, panelWidth, 16777215);
        // Underline / 밑줄
        Painter.drawLine(graphics, GameCanvas.centerX() - 50, GameCanvas.centerY() + 29,
                GameCanvas.centerX() + 50, GameCanvas.centerY() + 29, 16777215);
        // Text below the underline
        Painter.drawCenteredText(graphics, GameCanvas.getText(17), GameCanvas.centerX(),
                GameCanvas.centerY() + 31, panelWidth, 16777215);

        // The name screen and the notice box draw the same OK and back labels.
        Painter.drawOkLabel(graphics, 0, true);
        Painter.drawBackLabel(graphics, 0, true);
    }

    //============================================================
    // Small message box
    //============================================================
    public static void drawNotice(GameCanvas gc, Graphics graphics) {
        gc.drawBackdrop(graphics, 128, 100, 0, 0);
        Painter.drawCenteredText(graphics, GameCanvas.getText(25), GameCanvas.centerX(),
                GameCanvas.centerY() - 20, 120, 16777215);

        Painter.drawOkLabel(graphics, 0, true);
        Painter.drawBackLabel(graphics, 0, true);
    }

    //============================================================
    // Draws the network screen for the current screen mode
    //============================================================
    public final void drawNetworkStatus(GameCanvas gc, Graphics graphics) {
        String statusMessage;
        // Mode 2 draws its own backdrop only when rankings are ready (nameRegistered 1). Otherwise
        // the screen is left as is.
        if (GameCanvas.screenMode != 2) {
            gc.drawBackdrop(graphics, 160, 160, 0, 0);
        }

        // The shift binds after the subtraction, so this halves the space left over once eleven
        // character widths are taken from the clip width. For example, clipWidth 176 and charWidth
        // 6 give (176 - 66) >> 1 = 55. Because the start is fixed, the text does not move as dots
        // are added.
        int textX = GameCanvas.clipWidth - Fonts.defaultFont.charWidth() * 11 >> 1;
        String msg = GameCanvas.getText(22);

        switch (GameCanvas.menuPage) {
            case 1:
            case 3:
                // Each draw on pages 1 and 3 lowers keyWait by one until it reaches 0; page
                // 2 zeroes it at once.
                if (GameCanvas.keyWait > 0) {
                    --GameCanvas.keyWait;
                }
                switch (GameCanvas.screenMode) {
                    case 0:  // Loading: show waiting animation
                        // Adds 0 to 3 dots to the waiting text, cycling every four ticks.
                        int dotIndex = GameCanvas.frameTick % 4;
                        for (int i = 0; i < dotIndex; i++) {
                            msg = msg + ".";
                        }
                        Painter.drawText(graphics, msg, textX, GameCanvas.centerY() - 20, 150, 16777215);
                        break;
                    case 1:  // Same loading animation (transition state)
                        for (int i = 0; i < GameCanvas.frameTick % 4; i++) {
                            msg = msg + ".";
                        }
                        Painter.drawText(graphics, msg, textX, GameCanvas.centerY() - 20, 150, 16777215);
                        break;
                    case 2:  // Ranking display
                        // A nameRegistered value other than 0 or 1 draws nothing here.
                        if (GameCanvas.nameRegistered == 0) break;
                        if (GameCanvas.nameRegistered == 1) {
                            gc.drawBackdrop(graphics, 160, 160, 0, 0);
                            drawRankings(gc, graphics);
                            break;
                        }
                        break;
                    // Modes 3 to 6 each show one message and a back label. authenticate sets mode
                    // 3 for result code 1 and mode 6 for result code 2. Mode 4 comes from a
                    // connect result of 2, and mode 5 from the other failures.
                    case 3:
                        Painter.drawCenteredText(graphics, GameCanvas.getText(26),
                                GameCanvas.centerX(), GameCanvas.centerY() - 20, 150, 16777215);
                        Painter.drawBackLabel(graphics, 0, true);
                        break;
                    case 4:
                        Painter.drawCenteredText(graphics, GameCanvas.getText(23),
                                GameCanvas.centerX(), GameCanvas.centerY() - 20, 150, 16777215);
                        Painter.drawBackLabel(graphics, 0, true);
                        break;
                    case 5:
                        Painter.drawCenteredText(graphics, GameCanvas.getText(24),
                                GameCanvas.centerX(), GameCanvas.centerY() - 20, 150, 16777215);
                        Painter.drawBackLabel(graphics, 0, true);
                        break;
                    case 6:
                        Painter.drawCenteredText(graphics, GameCanvas.getText(27),
                                GameCanvas.centerX(), GameCanvas.centerY() - 20, 150, 16777215);
                        Painter.drawBackLabel(graphics, 0, true);
                        break;
                    case 7:
                        // textBuffer is shared and cleared before each build. The "|" and "||"
                        // separators go to drawCenteredText as part of the message text.
                        GameCanvas.textBuffer.setLength(0);
                        GameCanvas.textBuffer.append(GameCanvas.getText(40));
                        GameCanvas.textBuffer.append("|");
                        GameCanvas.textBuffer.append(GameCanvas.getText(41));
                        GameCanvas.textBuffer.append("||");
                        GameCanvas.textBuffer.append(GameCanvas.getText(30));
                        GameCanvas.textBuffer.append("||");
                        GameCanvas.textBuffer.append(GameCanvas.getText(42));
                        statusMessage = GameCanvas.textBuffer.toString();
                        Painter.drawCenteredText(graphics, statusMessage, GameCanvas.centerX(),
                                GameCanvas.centerY - 80 + Painter.lineSpacing, 150, 16777215);
                        GameCanvas.drawLogo(graphics, GameCanvas.originX + 7, GameCanvas.originY + 70);
                        break;
                    // syncWithServer sets mode 8 for every connect or save failure.
                    case 8:
                        statusMessage = GameCanvas.getText(43);
                        Painter.drawCenteredText(graphics, statusMessage,
                                GameCanvas.centerX(), GameCanvas.centerY() - 20, 150, 16777215);
                        Painter.drawBackLabel(graphics, 0, true);
                }
                break;
            // Page 2 shows message 24 whatever screenMode is.
            case 2:
                GameCanvas.keyWait = 0;
                Painter.drawCenteredText(graphics, GameCanvas.getText(24),
                        GameCanvas.centerX(), GameCanvas.centerY() - 20, 150, 16777215);
        }
    }

    // Draws the two-page ranking table / 상위 순위 두 페이지를 그립니다.
    private static void drawRankings(GameCanvas gc, Graphics graphics) {
        // rankPage selects the page: 0 is the top-ranks list and 1 the entries around the
        // player. It is shown as "1/2" or "2/2".
        Painter.drawCenteredText(graphics, new StringBuffer().append(GameCanvas.rankPage + 1).append("/2").toString(),
                GameCanvas.centerX() + 43, GameCanvas.centerY() - 72, 170, 16777215);
        // frameTick / 3 % 3 < 2 is true for six ticks out of every nine, so the page arrows blink.
        // An arrow is drawn only toward the other page, with anchor 24 (TOP | RIGHT) here and 20
        // (TOP | LEFT) below.
        if (GameCanvas.rankPage != 0 && GameCanvas.frameTick / 3 % 3 < 2) {
            graphics.drawImage(GameCanvas.menuImages[28], GameCanvas.centerX() + 73 - 12 + 9, GameCanvas.centerY() - 71, 24);
        }
        if (GameCanvas.rankPage != 1 && GameCanvas.frameTick / 3 % 3 < 2) {
            graphics.drawImage(GameCanvas.menuImages[27], GameCanvas.centerX() + 73 - 12 + 4, GameCanvas.centerY() - 71, 20);
        }
        // The page 0 header shows the total from totalCount (rankedPlayers) and the submitted
        // score (bestScore).
        if (GameCanvas.rankPage == 0) {
            Painter.drawCenteredText(graphics, new StringBuffer().append(GameCanvas.getText(18)).append(" ").append(gc.rankedPlayers).toString(),
                    GameCanvas.centerX(), GameCanvas.centerY() - 60, 170, 16777215);
            Painter.drawCenteredText(graphics, new StringBuffer().append(GameCanvas.getText(19)).append(" ").append(GameCanvas.bestScore).toString(),
                    GameCanvas.centerX(), GameCanvas.centerY() - 48, 170, 16777215);
        } else if (GameCanvas.rankPage == 1) {
            Painter.drawCenteredText(graphics, GameCanvas.getText(20), GameCanvas.centerX(),
                    GameCanvas.centerY() - 50, 170, 16777215);
        }
        // The clip is reset to the full screen so the table lines and rows are not cut off by an
        // earlier clip.
        graphics.setClip(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
        graphics.setColor(255, 255, 255);
        int left = GameCanvas.centerX() - 64;
        int right = GameCanvas.centerX() + 63;
        int rankTop = GameCanvas.centerY() - 29;
        graphics.drawLine(left, rankTop, right, rankTop);
        graphics.setColor(128, 128, 128);
        int column = 0;
        // Draws four dashed separators between the 18-pixel rows. Each has 26 dashes, each 3
        // pixels long and placed every 5 pixels, so row 25 runs from centerX - 64 + 125 = centerX
        // + 61 to centerX + 64, matching the solid top line.
        while (column < 4) {
            int row = 0;
            while (row < 26) {
                graphics.drawLine(GameCanvas.centerX() - 64 + row * 5, GameCanvas.centerY() - 9 + 18 * column,
                        GameCanvas.centerX() - 61 + row * 5, GameCanvas.centerY() - 9 + 18 * column);
                ++row;
            }
            ++column;
        }
        GameCanvas.rankListEnd = false;
        int shown = 0;
        // rankScroll 0 shows entries 0–4 and 1 shows entries 5–9; it must stay 0 or 1 because
        // the loop reads indices start to start+4 and loadRankings fills only rows 0–9.
        int start = GameCanvas.rankScroll * 5;
        int entry = start;
        // A rank of 0 marks an empty slot: the loop stops there and rankListEnd is set. When all
        // five rows are shown, entry is left at start+5.
        for (; entry < start + 5; ++entry) {
            // Each entry takes two text lines. The rank number and the right-aligned name go on
            // the first, and the score goes 8 pixels lower on the second.
            if (GameCanvas.rankNumbers[GameCanvas.rankPage][entry] != 0) {
                ++shown;
                Painter.drawText(graphics, new StringBuffer().append("").append(GameCanvas.rankNumbers[GameCanvas.rankPage][entry]).toString(),
                        GameCanvas.centerX() - 60, GameCanvas.centerY() - 25 + 18 * (entry - start), 170, 16777215);
                Painter.drawRightText(graphics, GameCanvas.rankNames[GameCanvas.rankPage][entry],
                        GameCanvas.centerX() + 59, GameCanvas.centerY() - 25 + 18 * (entry - start), 170, 16777215);
                // Negative stored scores are shown as "0".
                if (GameCanvas.rankScores[GameCanvas.rankPage][entry] < 0L) {
                    Painter.drawRightText(graphics, "0", GameCanvas.centerX() + 59,
                            GameCanvas.centerY() - 17 + 18 * (entry - start), 170, 16777215);
                } else {
                    Painter.drawRightText(graphics,
                            new StringBuffer().append("").append(GameCanvas.rankScores[GameCanvas.rankPage][entry]).toString(),
                            GameCanvas.centerX() + 59, GameCanvas.centerY() - 17 + 18 * (entry - start), 170, 16777215);
                }
                continue;
            }
            GameCanvas.rankListEnd = true;
            break;
        }
        // After entries 5–9 (entry == 10) the list is always complete. Otherwise a full page
        // followed by an empty slot also ends it. rankListEnd decides whether the down hint is
        // drawn.
        if (entry >= 10) {
            GameCanvas.rankListEnd = true;
        } else if (!GameCanvas.rankListEnd && shown == 5 && GameCanvas.rankNumbers[GameCanvas.rankPage][entry] == 0) {
            GameCanvas.rankListEnd = true;
        }
        // The scroll hints appear only on page 0 and blink on the same six-of-nine tick cycle.
        // Image 30 is anchored 33 (BOTTOM | HCENTER) and image 29 is anchored 17 (TOP | HCENTER).
        if (GameCanvas.rankPage == 0 && GameCanvas.frameTick / 3 % 3 < 2) {
            if (GameCanvas.rankScroll > 0) {
                graphics.drawImage(GameCanvas.menuImages[30], GameCanvas.centerX(), GameCanvas.centerY() - 30, 33);
            }
            if (!GameCanvas.rankListEnd) {
                graphics.drawImage(GameCanvas.menuImages[29], GameCanvas.centerX(), GameCanvas.centerY() + 67 + 11, 17);
            }
        }
        Painter.drawBackLabel(graphics, 0, true);
    }

    //============================================================
    // Registers the entered name on the server
    //============================================================
    private void authenticate(GameCanvas gc) {
        // loginStatus is set to 1 first, so if connecting or sending fails it stays at 1. It takes
        // RankStore.resultCode() only after a successful send.
        loginStatus = 1;

        // String concatenation turns a missing property into the text "null" instead of throwing.
        String appVer = "" + GameCanvas.midlet.getAppProperty("MIDlet-Version");
        appVer = GameCanvas.formatVersion(appVer, 4, '.');

        String serverUrl = GameCanvas.midlet.getAppProperty("Server-URL");

        // A connect result of 1 means success. A result of 2 maps to mode 4, and any other value
        // maps to mode 5.
        int netResult = gc.rankClient.connect(gc.nameEditor.getName(), 13579, appVer, serverUrl, 11014);
        if (netResult == 2) {
            gc.rankClient.close();
            GameCanvas.screenMode = 4;
            return;
        }

        if (netResult != 1) {
            gc.rankClient.close();
            GameCanvas.screenMode = 5;
            return;
        }

        // Send the entered name
        gc.rankClient.send((byte) 1, gc.nameEditor.getName());
        // The send's outcome is read back from RankStore, and only status 1 goes on to the result
        // code.
        int sendResult = RankStore.responseStatus();

        if (sendResult != 1) {
            gc.rankClient.close();
            GameCanvas.screenMode = 5;
            return;
        }

        loginStatus = RankStore.resultCode();

        // This is the only outcome that leaves the connection open. nameRegistered 1 with mode 0
        // makes update move on to loadRankings or syncWithServer.
        if (loginStatus == 0) {
            GameCanvas.playerName = gc.nameEditor.getName();
            GameCanvas.nameRegistered = 1;

            // The registered name is saved at once. Mode 0 restarts the ten-tick wait before
            // update moves to the next network step.
            GameAssets.saveProgress(gc, 2);
            GameCanvas.screenMode = 0;
        } else if (loginStatus == 1) {
            gc.rankClient.close();
            GameCanvas.screenMode = 3;
        } else if (loginStatus == 2) {
            gc.rankClient.close();
            GameCanvas.screenMode = 6;
        } else {
            gc.rankClient.close();
            GameCanvas.screenMode = 5;
        }
    }

    //============================================================
    // Submits the score and loads both ranking pages
    //============================================================
    private static void loadRankings(GameCanvas gc) {
        int netResult;

        // A new connection is opened only when rankConnected is false; otherwise the requests go
        // out on the current session.
        if (!GameCanvas.rankConnected) {
            String appVer = "" + GameCanvas.midlet.getAppProperty("MIDlet-Version");
            appVer = GameCanvas.formatVersion(appVer, 4, '.');

            String serverUrl = GameCanvas.midlet.getAppProperty("Server-URL");
            netResult = gc.rankClient.connect(GameCanvas.playerName, 13579, appVer, serverUrl, 11014);
            if (netResult == 2) {
                gc.rankClient.close();
                GameCanvas.screenMode = 4;
                return;
            }

            if (netResult != 1) {
                gc.rankClient.close();
                GameCanvas.screenMode = 5;
                return;
            }
        }

        // Submit score and query / 점수 제출 및 쿼리
        gc.rankClient.submitScore(0, GameCanvas.bestScore);
        gc.rankClient.queryRanks("NONE", 0, 0);
        if (RankStore.responseStatus() != 1) {
            gc.rankClient.close();
            GameCanvas.screenMode = 5;
            return;
        }
        // The first query fills page 0 and the later one fills page 1, and each reply is checked
        // for status 1 before any rows are read.
        gc.rankClient.beginQuery(0).addFilter(0, 0).runQuery(0, 1, 1, 10);
        if (RankStore.responseStatus() != 1) {
            gc.rankClient.close();
            GameCanvas.screenMode = 5;
            return;
        }

        // Get top 10 rankings / 상위 10개 순위 가져오기
        for (netResult = 0; netResult < 10; ++netResult) {
            GameCanvas.rankNumbers[0][netResult] = 0;
        }

        int rankCount;
        // Only rows 0 to 9 are cleared and read by drawRankings, so any extra entries in the reply
        // are dropped.
        if ((rankCount = RankStore.entryCount()) > 10) {
            rankCount = 10;
        }
        for (netResult = 0; netResult < rankCount; ++netResult) {
            GameCanvas.rankNumbers[0][netResult] = RankStore.rankAt(netResult);
            GameCanvas.rankNames[0][netResult] = RankStore.nameAt(netResult);
            GameCanvas.rankScores[0][netResult] = RankStore.scoreAt(netResult, 0);
        }

        gc.rankedPlayers = RankStore.totalCount();
        // A total of zero counts as a failure, so page 1 is never requested and mode 5 is shown.
        if (gc.rankedPlayers == 0) {
            gc.rankClient.close();
            GameCanvas.screenMode = 5;
            return;
        }

        // Entries around the player's own rank
        gc.rankClient.beginQuery(0).addFilter(0, 0).runQuery(-1, 1, 1, 5);
        if (RankStore.responseStatus() != 1) {
            gc.rankClient.close();
            GameCanvas.screenMode = 5;
            return;
        }

        for (netResult = 0; netResult < 10; ++netResult) {
            GameCanvas.rankNumbers[1][netResult] = 0;
        }
        if ((rankCount = RankStore.entryCount()) > 10) {
            rankCount = 10;
        }
        for (netResult = 0; netResult < rankCount; ++netResult) {
            GameCanvas.rankNumbers[1][netResult] = RankStore.rankAt(netResult);
            GameCanvas.rankNames[1][netResult] = RankStore.nameAt(netResult);
            GameCanvas.rankScores[1][netResult] = RankStore.scoreAt(netResult, 0);
        }

        // The client is also closed on success, and mode 2 lets drawNetworkStatus show the table.
        gc.rankClient.close();
        GameCanvas.screenMode = 2;
    }

    //============================================================
    // Per-frame update of the network screens
    //============================================================
    public final void update(GameCanvas gc) {
        // Waiting for or connecting to server / 서버 대기 또는 연결
        if (GameCanvas.menuPage == 1) {
            // Registration runs first. On success authenticate sets nameRegistered to 1 and mode
            // 0, so on later frames this page waits again and then loads rankings.
            if (GameCanvas.nameRegistered == 0) {
                if (GameCanvas.screenMode == 0) {
                    // animFrame goes up on ten calls. On the eleventh call it is 10, so it resets
                    // to 0 and mode 1 starts, which means the network step runs on the next call.
                    if (GameCanvas.animFrame < 10) {
                        ++GameCanvas.animFrame;
                        return;
                    }
                    GameCanvas.animFrame = 0;
                    GameCanvas.screenMode = 1;
                } else if (GameCanvas.screenMode == 1) {
                    authenticate(gc);
                }
            } else if (GameCanvas.nameRegistered == 1) {

                if (GameCanvas.screenMode == 0) {
                    if (GameCanvas.animFrame < 10) {
                        ++GameCanvas.animFrame;
                        return;
                    }
                    GameCanvas.animFrame = 0;
                    GameCanvas.screenMode = 1;
                } else if (GameCanvas.screenMode == 1) {
                    loadRankings(gc);
                } else if (GameCanvas.screenMode == 2) {
                    // In mode 2, animFrame counts to 1000 and then resets to 0 while the mode
                    // stays 2. Modes 3 and above do nothing in update.
                    if (GameCanvas.animFrame < 1000) {
                        ++GameCanvas.animFrame;
                        return;
                    }
                    GameCanvas.animFrame = 0;
                }
            }
        }

        // Same flow, but uploads the grid instead of loading rankings
        else if (GameCanvas.menuPage == 3) {
            if (GameCanvas.nameRegistered == 0) {
                // The registration wait matches page 1, so both pages share authenticate.
                if (GameCanvas.screenMode == 0) {
                    if (GameCanvas.animFrame < 10) {
                        ++GameCanvas.animFrame;
                        return;
                    }
                    GameCanvas.animFrame = 0;
                    GameCanvas.screenMode = 1;
                } else if (GameCanvas.screenMode == 1) {
                    authenticate(gc);
                }
            } else if (GameCanvas.nameRegistered == 1) {

                if (GameCanvas.screenMode == 0) {
                    if (GameCanvas.animFrame < 10) {
                        ++GameCanvas.animFrame;
                        return;
                    }
                    GameCanvas.animFrame = 0;
                    GameCanvas.screenMode = 1;
                } else if (GameCanvas.screenMode == 1) {
                    // Once registered, page 3 uploads the grid instead of fetching rankings.
                    syncWithServer(gc);
                } else if (GameCanvas.screenMode == 2) {
                    if (GameCanvas.animFrame < 1000) {
                        ++GameCanvas.animFrame;
                        return;
                    }
                    GameCanvas.animFrame = 0;
                }
            }
        }
    }

    // Uploads the 16x16 grid to the server, then resets level progress and saves
    private static void syncWithServer(GameCanvas gc) {
        // The version string is built before the connect check because saveRecords sends it as
        // well.
        String appVer = "" + GameCanvas.midlet.getAppProperty("MIDlet-Version");
        appVer = GameCanvas.formatVersion(appVer, 4, '.');

        int netResult;

        if (!GameCanvas.rankConnected) {
            String serverUrl = GameCanvas.midlet.getAppProperty("Server-URL");
            netResult = gc.rankClient.connect(GameCanvas.playerName, 13579, appVer, serverUrl, 11014);
            if (netResult == 2) {
                gc.rankClient.close();
                GameCanvas.screenMode = 8;
                return;
            }

            if (netResult != 1) {
                gc.rankClient.close();
                GameCanvas.screenMode = 8;
                return;
            }
        }

        // Encode 16x16 boolean grid into 16 shorts / 16x16 부울 그리드를 16개의 short로 인코드합니다.
        short[] saveData = new short[16];
        for (int row = 0; row < 16; ++row) {
            int rowBits = 0;
            int bit = 32768;
            for (int col = 0; col < 16; ++col) {
                if (GameCanvas.gridCells[row][col]) {
                    rowBits += bit;
                }
                bit >>= 1;
            }
            saveData[row] = (short) rowBits;
        }

        gc.rankClient.saveRecords(appVer, GameCanvas.playerName, saveData);
        if (RankStore.responseStatus() != 1) {
            gc.rankClient.close();
            GameCanvas.screenMode = 8;
            return;
        }

        // Mode 7 shows the success text and logo, and the session is closed after the save
        // succeeds.
        GameCanvas.screenMode = 7;

        gc.rankClient.close();
        // A successful upload resets currentLevel and levelKey before the progress is saved.
        GameCanvas.currentLevel = 0;
        GameCanvas.levelKey = 0;

        // Save with a zero score, then restore it
        int savedScore = GameCanvas.score;
        GameCanvas.score = 0;
        GameCanvas.ballsCleared = 0;
        GameAssets.saveProgress(gc, 2);
        GameCanvas.score = savedScore;
    }

    // Copies text into a zero-padded byte array of fixed length
    public static byte[] toFixedBytes(String text, int size) {
        // Java zeroes new byte arrays, so bytes past the copied text are 0. For example, "ab" with
        // size 4 gives {97, 98, 0, 0} when the default charset is single-byte.
        byte[] fixedArray = new byte[size];
        // getBytes uses the platform default charset, so the byte length can exceed the character
        // count.
        byte[] strBytes = text.getBytes();

        // Text longer than size bytes prints a message and returns null, so callers must handle a
        // null result. Text exactly size bytes long fills the array with no trailing zero.
        if (strBytes.length > size) {
            System.out.println("문자열의 길이가 max보다 커요 줄여주세요");
            return null;
        }

        for (int i = 0; i < size; ++i) {
            fixedArray[i] = 0;
        }
        System.arraycopy(strBytes, 0, fixedArray, 0, strBytes.length);
        return fixedArray;
    }

}
