/*
 * Every draw is forced to -1, and randomBelow must still give bound minus one, here 99 and 39999,
 * never the bound itself.
 */
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class GameUtilTest {

    @Test
    public void randomBelowStaysUnderABoundThatDoesNotDivide65535() {
        GameUtil.random = new Random() {
            public int nextInt() {
                return -1;
            }
        };
        assertEquals(99, GameUtil.randomBelow(100));
        assertEquals(39999, GameUtil.randomBelow(40000));
    }
}
