import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It shows the game's canvas over the whole screen and hands GameMenu
 * its texts.
 */
public class CMIDlet extends MIDlet {
    static CMIDlet instance = null;
    private Game game = null;

    private static final String helpText  = "帮助";
    private static final String aboutText = "关于";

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
