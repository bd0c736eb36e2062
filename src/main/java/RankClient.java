import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The online ranking's client. Each call is one HTTP POST to the server's URL: the command line,
 * the caller's game id, version, code and name, then the call's own lines. RankStore keeps the
 * answer, and a failed request leaves status 0 there.
 */
public final class RankClient {

    private String url;
    private String caller;
    private StringBuffer query;

    /**
     * Returns 1 when connected (rankConnected stays set until close), 2 when the server refuses
     * this version, anything else when it cannot be reached.
     */
    public int connect(String name, int gameId, String version, String serverUrl, int code) {
        url = serverUrl;
        caller = new StringBuffer().append(gameId).append('\n').append(version).append('\n').append(code)
                .append('\n').append(name).toString();
        post("connect", "");
        GameCanvas.rankConnected = RankStore.responseStatus() == 1;
        return RankStore.responseStatus();
    }

    public void close() {
        GameCanvas.rankConnected = false;
    }

    // Type 1 registers text as the player's name.
    public void send(byte type, String text) {
        post("send", type + "\n" + text);
    }

    public void submitScore(int board, long score) {
        post("score", board + "\n" + score);
    }

    // The caller's own entry on the board a.
    public void queryRanks(String filter, int a, int b) {
        post("ranks", a + "\n" + filter + "\n" + b);
    }

    public RankClient beginQuery(int board) {
        query = new StringBuffer().append(board).append('\n');
        return this;
    }

    public RankClient addFilter(int field, int value) {
        query.append(field).append('=').append(value).append(' ');
        return this;
    }

    /**
     * start 0 lists count entries from the top, start -1 the count entries round the caller's
     * own rank.
     */
    public void runQuery(int start, int order, int page, int count) {
        query.append('\n').append(start).append('\n').append(order).append('\n').append(page).append('\n').append(count);
        post("query", query.toString());
    }

    public void saveRecords(String version, String name, short[] data) {
        StringBuffer lines = new StringBuffer().append(version).append('\n').append(name);
        for (int i = 0; i < data.length; i++) {
            lines.append('\n').append(data[i]);
        }
        post("grid", lines.toString());
    }

    private void post(String command, String lines) {
        HttpConnection http = null;
        try {
            http = (HttpConnection) Connector.open(url);
            http.setRequestMethod(HttpConnection.POST);
            http.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            byte[] body = new StringBuffer().append(command).append('\n').append(caller).append('\n').append(lines)
                    .toString().getBytes("UTF-8");
            OutputStream out = http.openOutputStream();
            out.write(body);
            out.close();
            if (http.getResponseCode() != HttpConnection.HTTP_OK) {
                RankStore.parse("0");
                return;
            }
            RankStore.parse(new String(Globals.ResourceReader.readAll(http.openInputStream(), 512), "UTF-8"));
        } catch (Exception ex) {
            System.out.println(ex);
            RankStore.parse("0");
        } finally {
            try {
                if (http != null) {
                    http.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
