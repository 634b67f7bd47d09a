/*
 * Pauses and resumes the MIDlet while the first opening screen, 11, is up. The pause overlay must
 * show over it, and key 5 must close the overlay and leave screen 11 running, so that the opening
 * goes on to screen 0.
 */
import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PauseTest {
    @Test
    public void pauseRaisesTheOverlayAndKeyFiveResumesTheScreen() throws Exception {
        Phone.start();
        Phone.waitFor(() -> Phone.screen() == 11);
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertTrue(GameMenu.dialogOpen);
        assertTrue(Phone.paintedTexts().contains("游戏已暂停#00ffff"));

        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(() -> !GameMenu.dialogOpen);
        assertEquals(11, Phone.screen());
        Phone.waitFor(() -> Phone.screen() == 0);
    }
}
