import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;

import static org.junit.Assert.fail;

/**
 * Starts CMIDlet in MicroEmulator's Headless, as the phone does, and drives it with key codes as
 * the emulator sends them.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** What MicroEmulator logs, such as the page requests. */
    static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    static void start() {
        Logger.addAppender(event -> log.add(event.getMessage()));
        Headless.main(new String[] { "--appclassloader", "system", "CMIDlet" });
        waitFor(() -> Display.getDisplay(CMIDlet.instance).getCurrent() != null);
    }

    static void startToMainMenu() {
        start();
        waitFor(() -> Game.state == 2 && !GameMenu.isRunning());
    }

    static void press(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    /**
     * Moves a menu's selection down to item and confirms it.
     */
    static void choose(String item) {
        for (int i = 0; i < 5 && !paintedTexts().contains(item + "#ff0000"); i++)
            press(DOWN);
        press(SELECT);
    }

    static void play() {
        choose("开始游戏");
        waitFor(() -> Game.state == 3);
    }

    /**
     * From the start through 退出游戏 and 是 to the more-games page.
     */
    static void startToMoreGamesPage() {
        startToMainMenu();
        choose("退出游戏");
        waitFor(() -> screen() == 3);
        press(RIGHT_SOFT);
        waitFor(() -> screen() == 4);
    }

    /**
     * From play back to the main menu: the in-game menu's 返回主菜单, then 是.
     */
    static void leavePlay() {
        press(LEFT_SOFT);
        waitFor(() -> screen() == 13);
        choose("返回主菜单");
        waitFor(() -> screen() == 14);
        press(LEFT_SOFT);
        waitFor(() -> Game.state == 2 && !GameMenu.isRunning());
    }

    static boolean exited() {
        return MIDletBridge.getCurrentMIDlet() != CMIDlet.instance;
    }

    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Object field(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static int screen() {
        return (Integer) field(GameMenu.class, "screen");
    }

    /**
     * Paints one frame on the emulator's event thread, in turn with the game's own frames and
     * after the keys pressed before, and returns its strings as "text" for white and "text#rrggbb" for other colours.
     */
    static List<String> paintedTexts() {
        final List<String> texts = new ArrayList<String>();
        final Graphics g = new Graphics() {
            int color;
            public void setColor(int rgb) { color = rgb; }
            public void setFont(Font font) { }
            public void fillRect(int x, int y, int width, int height) { }
            public void drawRect(int x, int y, int width, int height) { }
            public void drawImage(Image image, int x, int y, int anchor) { }
            public void drawString(String s, int x, int y, int anchor) {
                texts.add(color == 0xffffff ? s : s + String.format("#%06x", color));
            }
        };
        final boolean[] done = { false };
        Display.getDisplay(CMIDlet.instance).callSerially(() -> {
            MIDletBridge.getMIDletAccess().getDisplayAccess().paint(g);
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return texts;
    }
}
