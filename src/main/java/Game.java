import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas. Its frame loop paints once a frame, and each paint is one tick: of GameMenu
 * while one of its screens runs, otherwise of the game's own state.
 */
public class Game extends Canvas implements Runnable {
    static boolean quitRequested = false;
    private static final String[] menuItems = { "开始游戏", "帮助", "关于", "更多游戏", "退出游戏" };
    /**
     * 0 and 1 are the opening (screen 11, then screens 0 and 2), 2 is the main menu and 3 is play.
     * 4 and 5 hold while a quit prompt is up, screen 3 over the main menu and screen 7 over play.
     */
    static byte state = 0;
    private static byte selected = 0;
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
            case 2:
                handleMenuKeys();
                break;
            case 3:
                if (keyCode == 6) {
                    GameMenu.changeScreen(13);
                } else if (keyCode == 7) {
                    quitRequested = true;
                    GameMenu.changeScreen(7);
                    state = 5;
                }
                break;
            case 4:
            case 5:
                // 否 closes the prompt; 是 clears quitRequested while it is still up, and the game
                // moves on once, to the more-games page or to the game page and exit.
                if (GameMenu.isRunning() && quitRequested)
                    break;
                if (GameMenu.isRunning())
                    GameMenu.changeScreen(state == 4 ? 4 : 6);
                quitRequested = false;
                state = (byte)(state == 4 ? 2 : 3);
                break;
        }
        keyCode = -1;
    }

    private static void handleMenuKeys() {
        // next item
        if (keyCode == 4 || keyCode == 2 || keyCode == 54 || keyCode == 56) {
            selected++;
            if (selected > menuItems.length - 1)
                selected = 0;
        // previous item
        } else if (keyCode == 3 || keyCode == 1 || keyCode == 52 || keyCode == 50) {
            selected--;
            if (selected < 0)
                selected = (byte)(menuItems.length - 1);
        } else if (keyCode == 5 || keyCode == 6 || keyCode == 53) {
            switch (selected) {
                case 0: state = 3; break;
                case 1: GameMenu.changeScreen(9); break;
                case 2: GameMenu.changeScreen(10); break;
                case 3: GameMenu.changeScreen(5); break;
                case 4:
                    quitRequested = true;
                    GameMenu.changeScreen(3);
                    state = 4;
                    break;
            }
        }
    }

    protected void paint(Graphics g) {
        update();
        if (GameMenu.isRunning()) {
            GameMenu.paint(g);
            return;
        }
        g.setFont(GameMenu.font);
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        if (state == 2) {
            // Centred on y 110 at GameMenu's line pitch, like its own menu.
            int start = 110 - (GameMenu.lineHeight >> 1) - (menuItems.length / 2) * GameMenu.lineHeight;
            for (int i = 0; i < menuItems.length; i++) {
                g.setColor(i == selected ? 0xff0000 : 0xffffff);
                g.drawString(menuItems[i], 88, start + i * GameMenu.lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
        } else if (state == 3) {
            // The gameplay is not among these sources: play is a plain field with its soft keys.
            g.setColor(0xffffff);
            g.drawString("菜单", 5, 215, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("退出", 171, 215, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
}
