import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas. Its frame loop paints once a frame, and each paint is one tick: of GameMenu
 * while one of its screens runs, otherwise of the game's own state.
 */
public class Game extends Canvas implements Runnable {
    static boolean quitRequested = false;
    /**
     * 0 and 1 are the opening (screen 11, then screens 0 and 2), 2 is the main menu.
     */
    static byte state = 0;
    private static int keyCode = -1;
    private volatile Thread thread = null;

    static void setState(byte newState) {
        state = newState;
    }

    /**
     * The frame loop runs while the canvas is shown. The canvas is hidden when the MIDlet exits.
     */
    protected void showNotify() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    protected void hideNotify() {
        thread = null;
    }

    public void run() {
        Thread current = Thread.currentThread();
        while (thread == current) {
            long start = System.currentTimeMillis();
            repaint();
            serviceRepaints();
            long rest = 50 - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) { }
            }
        }
    }

    protected void keyPressed(int k) {
        if (GameMenu.isRunning())
            GameMenu.setKey(k);
        else
            keyCode = Math.abs(k);
    }

    private static void update() {
        switch (state) {
            case 0:
                if (!GameMenu.isRunning()) {
                    GameMenu.changeScreen(0);
                    state = 1;
                }
                break;
            case 1:
                if (!GameMenu.isRunning())
                    state = 2;
                break;
        }
        keyCode = -1;
    }

    protected void paint(Graphics g) {
        update();
        if (GameMenu.isRunning()) {
            GameMenu.paint(g);
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
    }
}
