import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It shows the game's canvas over the whole screen and hands GameMenu
 * its texts.
 */
public class CMIDlet extends MIDlet {
    static CMIDlet instance = null;
    private Game game = null;

    /**
     * '&' starts a paragraph.
     */
    private static final String helpText  =
        "主菜单：上下键或2、8键选择，5键或左软键确认。"
        + "&游戏中：左软键打开游戏菜单，右软键退出游戏。"
        + "&游戏菜单：继续游戏、帮助、返回主菜单，选择方法同主菜单。"
        + "&帮助和关于：左右键或4、6键翻页，右软键返回。"
        + "&游戏暂停时，按5键继续。"
        + "&返回主菜单提示：左软键是，右软键否。"
        + "&退出提示：右软键是，左软键否。"
        + "&更多游戏：左软键确认并访问游戏频道，右软键退出。";
    private static final String aboutText =
        "版本：1.0&更多精彩游戏尽在游戏频道：&wap.games.example";

    /**
     * The first call starts the game; a later one is a resume and shows the same canvas again.
     * Showing the canvas starts its frame loop. The canvas is set only when it is not already
     * current: setting it again would hide it after showing it, which ends the loop.
     */
    protected void startApp() {
        if (instance == null) {
            instance = this;
            game = new Game();
            game.setFullScreenMode(true);
            GameMenu.setTexts(helpText, aboutText);
            GameMenu.changeScreen(11);
        }
        Display display = Display.getDisplay(this);
        if (display.getCurrent() != game)
            display.setCurrent(game);
    }

    protected void pauseApp() {
        GameMenu.changeScreen(15);
    }

    protected void destroyApp(boolean unconditional) {
        game.hideNotify();
    }
}
