/*
 * Stand-in for the game's online ranking server, for local runs and tests only; it is not the
 * game's real server. A plain Java program on com.sun.net.httpserver that keeps everything in
 * memory: registered names, each player's best score per board, ranks computed from those scores
 * (best first) and uploaded grids. It refuses (status 2) clients older than MINIMUM-VERSION.
 *
 *   java stubs/RankServer.java PORT [MINIMUM-VERSION]
 *
 * A request is text lines: command, game id, version, code, the caller's name, then the
 * command's own lines. The answer is text lines: status (1 OK, 2 version refused, 0 error),
 * result code, players ranked on the board, number of entries, then rank, name and score of each.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RankServer {

    static final Set<String> names = new HashSet<>();
    static final Map<String, Map<String, Long>> boards = new HashMap<>();
    static final Map<String, String> grids = new HashMap<>();
    static String minimum;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        minimum = args.length > 1 ? args[1] : "0";
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = answer(request.split("\n", -1)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("RankServer listening on port " + port + ", minimum version " + minimum);
    }

    static synchronized String answer(String[] lines) {
        if (lines.length < 5) {
            return "0";
        }
        if (compareVersions(lines[2], minimum) < 0) {
            return "2";
        }
        // A name loaded from the phone's store carries trailing zero bytes.
        String caller = lines[4].trim();
        switch (lines[0]) {
            case "connect":
                return "1";
            case "send":
                return lines[5].equals("1") ? "1\n" + register(lines[6].trim()) : "0";
            case "score":
                boards.computeIfAbsent(lines[5], board -> new HashMap<>()).merge(caller, Long.parseLong(lines[6]), Math::max);
                return "1";
            case "ranks":
                return "1\n0\n" + list(lines[5], caller, -1, 1);
            case "query":
                return "1\n0\n" + list(lines[5], caller, Integer.parseInt(lines[7]), Integer.parseInt(lines[10]));
            case "grid":
                String grid = String.join(" ", List.of(lines).subList(7, lines.length));
                grids.put(lines[6].trim(), grid);
                System.out.println("grid of " + lines[6].trim() + ": " + grid);
                return "1";
            default:
                return "0";
        }
    }

    // 0 registered, 1 taken, 2 invalid: empty, over 12 characters, or other than letters and digits.
    static int register(String name) {
        if (name.isEmpty() || name.length() > 12 || !name.chars().allMatch(c -> c < 128 && Character.isLetterOrDigit(c))) {
            return 2;
        }
        return names.add(name) ? 0 : 1;
    }

    /**
     * The players on the board, best first, then count entries: from the top when start is 0, or
     * round the caller's own rank when start is -1, kept inside the list at both ends.
     */
    static String list(String board, String caller, int start, int count) {
        List<Map.Entry<String, Long>> players = new ArrayList<>(boards.getOrDefault(board, Map.of()).entrySet());
        players.sort(Map.Entry.<String, Long>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        int from = start;
        if (start < 0) {
            int own = 0;
            while (own < players.size() && !players.get(own).getKey().equals(caller)) {
                own++;
            }
            from = Math.max(0, Math.min(own - count / 2, players.size() - count));
        }
        int to = Math.min(players.size(), from + count);
        StringBuilder out = new StringBuilder().append(players.size()).append('\n').append(Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            long score = players.get(i).getValue();
            // Ties share a rank: one more than the players with a higher score.
            int rank = 1 + (int) players.stream().filter(p -> p.getValue() > score).count();
            out.append('\n').append(rank).append('\n').append(players.get(i).getKey()).append('\n').append(score);
        }
        return out.toString();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(field(x, i), field(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    static int field(String[] fields, int i) {
        try {
            return i < fields.length ? Integer.parseInt(fields[i].trim()) : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
