import org.junit.Test;

import static org.junit.Assert.assertFalse;

/**
 * The more-games page's 退出 exits without the game page.
 */
public class MoreGamesPageExitTest {
    @Test
    public void exitLeavesWithoutTheGamePage() {
        Phone.startToMoreGamesPage();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Phone::exited);
        assertFalse(Phone.log.toString().contains(MenuRoutesTest.GAME_PAGE));
    }
}
