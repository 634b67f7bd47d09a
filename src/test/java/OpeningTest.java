/*
 * Starts the phone and polls GameMenu's screen, without pausing, until the main menu shows,
 * recording each change of screen. The opening must run screens 11, 0 and 2 in that order within
 * 60 seconds and end in state 2.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class OpeningTest {
    @Test
    public void openingRunsTheLogosAndSplashThenTheMainMenu() {
        Phone.start();
        List<Integer> screens = new ArrayList<Integer>();
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline && !(Game.state == 2 && !GameMenu.isRunning())) {
            int s = Phone.screen();
            if (s != -1 && (screens.isEmpty() || screens.get(screens.size() - 1) != s))
                screens.add(s);
        }
        assertEquals(Arrays.asList(11, 0, 2), screens);
        assertFalse(GameMenu.isRunning());
        assertEquals(2, Game.state);
    }
}
