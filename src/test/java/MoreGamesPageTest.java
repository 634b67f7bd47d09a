import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 退出游戏, then 是: the more-games page; its 确认 opens the game page and exits.
 */
public class MoreGamesPageTest {
    @Test
    public void confirmOpensTheGamePageAndExits() {
        Phone.startToMoreGamesPage();
        assertFalse(Game.quitRequested);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(Phone::exited);
        Phone.waitFor(() -> Phone.log.toString().contains(MenuRoutesTest.GAME_PAGE));
    }
}
