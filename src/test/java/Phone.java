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

    static int screen() {
        try {
            Field f = GameMenu.class.getDeclaredField("screen");
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Paints one frame on the emulator's event thread, in turn with the game's own frames, and
     * returns its strings as "text" for white and "text#rrggbb" for other colours.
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
