import org.junit.Test;

/**
 * In play, 退出 and then 是: screen 6 opens the game page and exits.
 */
public class PlayQuitTest {
    @Test
    public void yesOpensTheGamePageAndExits() {
        Phone.startToMainMenu();
        Phone.play();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.screen() == 7);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Phone::exited);
        Phone.waitFor(() -> Phone.log.toString().contains(MenuRoutesTest.GAME_PAGE));
    }
}
