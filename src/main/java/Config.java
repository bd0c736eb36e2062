/**
 * The settings and the menu's action table, shared by everything that implements it.
 */
public interface Config {

    /**
     * {current, maximum} for each setting: row 0 difficulty (0 to 2), row 1 sound (0 is off) and
     * row 2 vibration.
     */
    int[][] optionStates = {
        {1, 2},
        {1, 1},
        {0, 1}
    };

    /**
     * The code that onMenuSelect hands to setStateByCode for menu items 3 to 9: how to play,
     * options, records, version, credits, story and quit.
     */
    int[] menuActions = {-1, -1, -1, 11, 12, 13, 14, 15, 16, 8};
}
