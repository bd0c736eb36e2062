/**
 * The ranking server's last answer. Its lines are: status (1 is OK), result code, the number of
 * players ranked on the board, the number of entries, then rank, name and score of each entry.
 * Lines the server leaves out read as 0.
 */
public final class RankStore {

    private static int status;
    private static int result;
    private static int total;
    private static int[] ranks = new int[0];
    private static String[] names = new String[0];
    private static long[] scores = new long[0];

    static void parse(String answer) {
        int start = 0;
        status = (int) readNumber(answer, start);
        start = nextLine(answer, start);
        result = (int) readNumber(answer, start);
        start = nextLine(answer, start);
        total = (int) readNumber(answer, start);
        start = nextLine(answer, start);
        int count = (int) readNumber(answer, start);
        start = nextLine(answer, start);
        ranks = new int[count];
        names = new String[count];
        scores = new long[count];
        for (int i = 0; i < count; i++) {
            ranks[i] = (int) readNumber(answer, start);
            start = nextLine(answer, start);
            names[i] = answer.substring(start, lineEnd(answer, start));
            start = nextLine(answer, start);
            scores[i] = readNumber(answer, start);
            start = nextLine(answer, start);
        }
    }

    private static int lineEnd(String text, int start) {
        int end = text.indexOf('\n', start);
        return end < 0 ? text.length() : end;
    }

    private static int nextLine(String text, int start) {
        return Math.min(lineEnd(text, start) + 1, text.length());
    }

    private static long readNumber(String text, int start) {
        String line = text.substring(start, lineEnd(text, start)).trim();
        return line.length() == 0 ? 0 : Long.parseLong(line);
    }

    public static int responseStatus() {
        return status;
    }

    // After a name registration: 0 registered, 1 name taken, 2 name invalid.
    public static int resultCode() {
        return result;
    }

    public static int totalCount() {
        return total;
    }

    public static int entryCount() {
        return ranks.length;
    }

    public static int rankAt(int index) {
        return ranks[index];
    }

    public static String nameAt(int index) {
        return names[index];
    }

    // The server answers one score an entry, the board's, so field is always 0.
    public static long scoreAt(int index, int field) {
        return scores[index];
    }
}
