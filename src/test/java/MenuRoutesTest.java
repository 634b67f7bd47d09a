/*
 * Checks the menu routes that keep the MIDlet running, all on one MIDlet that the class start
 * brings to the main menu: Game.state 2 with no GameMenu screen up. Every test starts from there,
 * so the after-step leaves play if a test ended in it. Texts come from Phone.paintedTexts, where a
 * #rrggbb suffix marks a colour other than white, such as #ff0000 on the selected item.
 */
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The routes that stay in the game, each from the main menu; one MIDlet for all of them.
 */
public class MenuRoutesTest {
    /**
     * MicroEmulator logs a request for this page; the more-games and quit tests look for it in
     * Phone.log.
     */
    static final String GAME_PAGE = "http://portal.example/gamecms/go/jpgd";

    @BeforeClass
    public static void start() {
        Phone.startToMainMenu();
    }

    @After
    public void backToMainMenu() {
        // Only plain play needs leaving; tests that end on the main menu already meet the next
        // test's precondition.
        if (Game.state == 3 && !GameMenu.isRunning())
            Phone.leavePlay();
    }

    @Test
    public void startGameOpensPlay() {
        Phone.play();
        assertFalse(GameMenu.isRunning());
        assertEquals(Arrays.asList("菜单", "退出"), Phone.paintedTexts());
    }

    @Test
    public void helpAndAboutOpenFromTheMainMenuAndGoBackToIt() {
        Phone.choose("帮助");
        Phone.waitFor(() -> Phone.screen() == 9);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> !GameMenu.isRunning());

        Phone.choose("关于");
        Phone.waitFor(() -> Phone.screen() == 10);
        assertTrue(Phone.paintedTexts().contains("wap.games.example#ffcc77"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> !GameMenu.isRunning());
        assertEquals(2, Game.state);
    }

    @Test
    public void moreGamesRequestsTheGamePageAndStays() {
        Phone.choose("更多游戏");
        Phone.waitFor(() -> Phone.log.toString().contains(GAME_PAGE));
        Phone.waitFor(() -> !GameMenu.isRunning());
        // Here 更多游戏 leaves state 2 in place and the MIDlet running, unlike the page reached
        // through 是 on the quit prompt.
        assertEquals(2, Game.state);
        assertFalse(Phone.exited());
    }

    @Test
    public void quitPromptNoGoesBackToTheMainMenu() {
        Phone.choose("退出游戏");
        Phone.waitFor(() -> Phone.screen() == 3);
        assertEquals(4, Game.state);
        assertTrue(Game.quitRequested);
        // Left soft is 否 on this prompt; once the prompt has closed, Game.update clears
        // quitRequested and turns state 4 back into 2.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Game.state == 2 && !GameMenu.isRunning());
        assertFalse(Game.quitRequested);
    }

    @Test
    public void playQuitPromptNoGoesBackToPlay() {
        Phone.play();
        // Right soft arrives as -7 and is stored as 7, which in play raises screen 7 and sets
        // state 5.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.screen() == 7);
        assertEquals(5, Game.state);
        assertTrue(Game.quitRequested);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Game.state == 3 && !GameMenu.isRunning());
        assertFalse(Game.quitRequested);
    }

    @Test
    public void inGameMenuContinuesOrOpensHelpAndComesBack() {
        Phone.play();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.screen() == 13);
        Phone.choose("帮助");
        Phone.waitFor(() -> Phone.screen() == 9);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.screen() == 13);
        Phone.choose("继续游戏");
        Phone.waitFor(() -> !GameMenu.isRunning());
        assertEquals(3, Game.state);
    }

    @Test
    public void returnToMainMenuAsksFirst() {
        Phone.play();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.screen() == 13);
        Phone.choose("返回主菜单");
        // On this prompt the soft keys are the other way round: right soft is 否 and left soft is
        // 是.
        Phone.waitFor(() -> Phone.screen() == 14);
        // 否 goes back to the in-game menu with the selection kept
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.screen() == 13);
        assertTrue(Phone.paintedTexts().contains("返回主菜单#ff0000"));
        Phone.press(Phone.SELECT);
        Phone.waitFor(() -> Phone.screen() == 14);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Game.state == 2 && !GameMenu.isRunning());
    }

    @Test
    public void pauseOverTheMainMenuIsAScreenOfItsOwn() {
        // Called from the test thread, pauseApp raises screen 15 at once; key 5 must close it and
        // leave Game.state unchanged.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(15, Phone.screen());
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(() -> !GameMenu.isRunning());
        assertFalse(GameMenu.dialogOpen);
        assertEquals(2, Game.state);
    }

    @Test
    public void menusWrapBothWays() {
        // At most five presses reach the last item; one more DOWN wraps selected from 4 to 0, and
        // UP wraps it back to 4. Each paintedTexts call runs after the keys pressed before it, so
        // no wait is needed.
        for (int i = 0; i < 5 && !Phone.paintedTexts().contains("退出游戏#ff0000"); i++)
            Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertTrue(Phone.paintedTexts().contains("开始游戏#ff0000"));
        Phone.press(Phone.UP);
        assertTrue(Phone.paintedTexts().contains("退出游戏#ff0000"));

        Phone.play();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.screen() == 13);
        Phone.press(Phone.UP);
        assertTrue(Phone.paintedTexts().contains("返回主菜单#ff0000"));
        Phone.press(Phone.DOWN);
        assertTrue(Phone.paintedTexts().contains("继续游戏#ff0000"));
        Phone.press(Phone.SELECT);
        Phone.waitFor(() -> !GameMenu.isRunning());
    }

    @Test
    public void helpPagesTurnAndShowEveryRowOnce() {
        Phone.choose("帮助");
        Phone.waitFor(() -> Phone.screen() == 9);
        List<String> first = Phone.paintedTexts();
        assertTrue(first.contains(">>") && !first.contains("<<"));
        // previous on the first page stays there
        Phone.press(Phone.UP);
        assertEquals(first, Phone.paintedTexts());

        // The help text fits on two pages, so one DOWN reaches the last page.
        Phone.press(Phone.DOWN);
        List<String> last = Phone.paintedTexts();
        assertTrue(last.contains("<<") && !last.contains(">>"));
        // next on the last page stays there
        Phone.press(Phone.DOWN);
        assertEquals(last, Phone.paintedTexts());

        // Joining every #ffcc77 row of both pages, with its seven-character colour tag cut off,
        // must rebuild the help text without its '&' paragraph marks, so no row is dropped or
        // shown twice.
        StringBuilder rows = new StringBuilder();
        for (List<String> page : Arrays.asList(first, last))
            for (String s : page)
                if (s.endsWith("#ffcc77"))
                    rows.append(s, 0, s.length() - 7);
        assertEquals(((String) Phone.field(GameMenu.class, "helpText")).replace("&", ""), rows.toString());

        Phone.press(Phone.UP);
        assertEquals(first, Phone.paintedTexts());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> !GameMenu.isRunning());
    }
}
