/*
 * Runs a set of numbered full-screen overlays for the game on a fixed 176 by 220 canvas: a logo
 * intro followed by a sprite splash sequence, a pause notice, an in-game menu, paged help and
 * about text, yes/no prompts and screens that open a web page and end the app. Callers pick a
 * screen with changeScreen, pass keys through setKey and call paint once per frame. paint
 * dispatches on the current screen, first running that screen's key handler or timer and drawing
 * only if the screen did not change meanwhile. changeScreen frees the leaving screen's images or
 * buffers and loads the entering screen's, and screen -1 means inactive, which isRunning reports.
 * All state is static and shared by these calls.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu {
    private GameMenu() { }

    /**
     * True while a screen is shown; changeScreen sets it through activate and clears it through
     * deactivate on -1.
     */
    private static boolean running           = false;
    private static final String[] exitPrompt = { "连接网络", "并退出游戏？" };
    private static final String[] promoTexts = { "更多精彩游戏", "尽在游戏频道", "wap.games.example" };
    private static final String[] animPaths  = { "/bin/hand.png", "/bin/spLogo.png", "/bin/cpLogo.png" };
    private static String         lastImagePath = "/bin/last.png";
    /**
     * Tick thresholds for advanceAnim: frame i+1 replaces frame i when the tick count reaches
     * frameDelays[i], and the sequence ends once the count passes the delay of the frame on show.
     */
    private static final short[]  frameDelays  = { 30, 60, 90 };
    private static final String[] menuItems   = { "继续游戏", "帮助", "返回主菜单" };
    private static final String[] hintTexts   = { "游戏已暂停", "按5键继续" };
    private static Image[]        frames      = null;
    private static Image          currentFrame = null;
    private static byte           frameIndex  = 0;
    private static short          frameTick   = 0;
    /**
     * A text segment holding any of these characters is wrapped at twice the usual line length in
     * paginate.
     */
    private static final char[]   separators  = new char[] { '@', '-', '－', '.' };
    private static Image          gameLogo    = null;
    private static Image          levelImage  = null;
    private static Image[]        logos       = null;
    private static Image          background  = null;
    private static Image          logoExtra   = null;
    private static Image          logoExtra2  = null;
    /**
     * Current screen number, -1 when nothing is shown; previousScreen lets the help pager go back
     * to the menu (13) when it was opened from there.
     */
    private static int            screen      = -1;
    private static int            previousScreen = -1;
    static final Font             font        = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Row pitch for all text: font height plus two pixels of spacing.
     */
    static final short            lineHeight  = (short)(font.getHeight() + 2);
    /**
     * Pixel width of one wide glyph, used to size text lines and to place the page arrows.
     */
    private static final short    yesWidth    = (short)font.stringWidth("是");
    private static Image          popupImage  = null;
    /**
     * While true, paint shows only the pause notice, whatever the current screen is.
     */
    public  static boolean        dialogOpen  = false;
    private static boolean        exitRequested = false;
    /**
     * Last key passed to setKey, or -1 once consumed; the handlers compare against it each frame.
     */
    private static int            keyCode     = -1;
    private static byte           selected    = 0;
    /**
     * Top y of each menu row, filled by initMenu and dropped by releaseMenu when the menu is left.
     */
    private static short[]        rowY        = null;
    /**
     * Help or about text dealt into pages of itemsPerPage rows; the last page may end in null
     * rows, which visibleLines keeps from being drawn.
     */
    private static String[][]     pages       = null;
    private static short          lastPageSize;
    /**
     * Characters per wrapped line: how many wide glyphs fit in 176 pixels, minus one; with a
     * 12-pixel glyph that is 176 / 12 - 1 = 13.
     */
    private static short          lineLength  = (short)(176 / yesWidth - 1);
    private static short          pageCount   = 0;
    private static short          pageIndex   = 0;
    /**
     * Rows per text page after reserving four row heights of the 220-pixel screen for title and
     * footer; with lineHeight 14 that is (220 - 56) / 14 = 11.
     */
    private static short          itemsPerPage = (short)((220 - 4 * lineHeight) / lineHeight);
    private static String         aboutText   = "";
    private static String         helpText    = "";
    private static boolean        hasNext     = false;
    private static boolean        hasPrev     = false;
    private static short          visibleLines = 0;
    private static short          introTicks  = 0;
    /**
     * Row of animFrames the splash screen is on, advanced by tickSplash.
     */
    private static int            frameStep   = 0;
    private static int            defaultDelay = 40;

    private static int[] columnX = new int[] { 35, 88, 140 };
    private static int[] offsets = new int[] { 16, 14, 5, 1, -3, -2, 2 };
    /**
     * Vertical offsets which, in a column holding image 5, also select the overlay that
     * paintSplash draws.
     */
    private static int[] rowOffsets = new int[] { 18, 15, -2, 0 };
    private static int   baseY   = 77;

    /**
     * Splash script, one row per step: three pairs of image index and y offset, one pair per
     * column, then the step's delay in milliseconds at index 6. Index -1 leaves a column empty, 3
     * and 4 are drawn in the left and right columns, and 5 draws an overlay chosen by its offset.
     * defaultDelay is copied into the rows when the class initializes, so most steps last 40 ms,
     * the second 800 ms and the last 1000 ms.
     */
    private static int[][] animFrames = new int[][] {
        { 2, offsets[6], 0, offsets[6], 1, offsets[6], defaultDelay },
        { 2, offsets[2], 0, offsets[2], 1, offsets[2], 800 },
        { 2, offsets[1], 0, offsets[1], 1, offsets[1], defaultDelay },
        { 2, offsets[0], 0, offsets[0], 1, offsets[0], defaultDelay, 2 },
        { -1, rowOffsets[0], -1, rowOffsets[0], -1, rowOffsets[0], defaultDelay },
        { -1, rowOffsets[0], 5, rowOffsets[0], -1, rowOffsets[0], defaultDelay },
        { -1, rowOffsets[0], 5, rowOffsets[1], -1, rowOffsets[0], defaultDelay },
        { -1, rowOffsets[0], 5, rowOffsets[2], -1, rowOffsets[0], defaultDelay },
        { -1, rowOffsets[0], 5, rowOffsets[3], -1, rowOffsets[0], defaultDelay },
        { -1, rowOffsets[0], 5, rowOffsets[0], -1, rowOffsets[0], defaultDelay },
        { -1, rowOffsets[0], 5, rowOffsets[1], 5, rowOffsets[0], defaultDelay, 1 },
        { -1, rowOffsets[0], 5, rowOffsets[2], 5, rowOffsets[1], defaultDelay },
        { 5,  rowOffsets[0], 5, rowOffsets[3], 5, rowOffsets[2], defaultDelay },
        { 5,  rowOffsets[1], 5, rowOffsets[0], 5, rowOffsets[3], defaultDelay },
        { 5,  rowOffsets[2], 5, rowOffsets[1], 5, rowOffsets[0], defaultDelay },
        { 5,  rowOffsets[3], 5, rowOffsets[2], 5, rowOffsets[1], defaultDelay },
        { 5,  rowOffsets[0], 5, rowOffsets[3], 5, rowOffsets[2], defaultDelay },
        { 5,  rowOffsets[1], 5, rowOffsets[0], 5, rowOffsets[3], defaultDelay },
        { 5,  rowOffsets[2], 2, offsets[0], 5, rowOffsets[0], defaultDelay },
        { 5,  rowOffsets[3], 2, offsets[1], 5, rowOffsets[1], defaultDelay },
        { 5,  rowOffsets[0], 2, offsets[2], 5, rowOffsets[2], defaultDelay },
        { 5,  rowOffsets[1], 2, offsets[3], 5, rowOffsets[3], defaultDelay },
        { 5,  rowOffsets[2], 2, offsets[4], 5, rowOffsets[0], defaultDelay },
        { 5,  rowOffsets[3], 2, offsets[5], 5, rowOffsets[1], defaultDelay },
        { 3, offsets[0], 2, offsets[6], 5, rowOffsets[2], defaultDelay },
        { 3, offsets[1], 2, offsets[6], 5, rowOffsets[3], defaultDelay },
        { 3, offsets[2], 2, offsets[6], 5, rowOffsets[0], defaultDelay },
        { 3, offsets[3], 2, offsets[6], 5, rowOffsets[1], defaultDelay },
        { 3, offsets[4], 2, offsets[6], 5, rowOffsets[2], defaultDelay },
        { 3, offsets[5], 2, offsets[6], 5, rowOffsets[3], defaultDelay },
        { 4, offsets[0], 2, offsets[6], 3, offsets[6], defaultDelay },
        { 4, offsets[1], 2, offsets[6], 3, offsets[6], defaultDelay },
        { 4, offsets[2], 2, offsets[6], 3, offsets[6], defaultDelay },
        { 4, offsets[6], 2, offsets[6], 3, offsets[6], 1000 }
    };

    private static final void activate() {
        running = true;
    }

    /**
     * False after changeScreen(-1) until another screen is opened.
     */
    public static final boolean isRunning() {
        return running;
    }

    /**
     * Works in a fixed order: release the leaving screen's resources, record it in previousScreen,
     * drop any pending key, then load the new screen's resources and mark the overlay running.
     * Passing -1 closes the overlay before activate is reached. Re-entering the same screen
     * releases and reloads it. Example: menu item 1 calls changeScreen(9), which drops rowY,
     * stores 13 in previousScreen and paginates helpText.
     */
    public static final void changeScreen(int newScreen) {
        // Screen 15 raises the pause overlay; it only switches when no screen is active
        if (newScreen == 15) {
            dialogOpen = true;
            if (screen != -1)
                return;
        }

        // Clean up resources belonging to the current screen
        switch (screen) {
            // Screen 0 has no release case because its images are also drawn by splash screen 2,
            // which follows it; they are freed when 2 is left.
            case 2:  releaseImages(); break;
            case 9:
            case 10: clearPages(); break;
            case 11: releaseAnim(); break;
            case 13: releaseMenu(); break;
        }

        previousScreen = screen;
        screen = newScreen;
        // Consumes the key that caused the switch, so a confirm key on the menu cannot also act on
        // the screen it opens.
        clearKey();

        switch (screen) {
            case -1:
                deactivate();
                return;
            case 0:  loadImages(); break;
            case 4:  loadPopupImage(); break;
            case 9:  paginate(helpText); break;
            case 10: paginate(aboutText); break;
            case 11: loadAnimFrames(); break;
            case 13: initMenu(); break;
        }
        activate();
    }

    /**
     * Any failure of the platform request is swallowed, so the exit steps that follow in the
     * callers still run.
     */
    private static void openGamePage() {
        try {
            CMIDlet.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
        } catch (Exception e) { }
    }

    /**
     * Runs on the first frame of screen 5 or 6 without waiting for a key: screen 5 closes the
     * overlay and then opens the page, while 6 and 7 open the page and end the app.
     */
    private static void handlePageRequest() {
        switch (screen) {
            case 5: changeScreen(-1); break;
            case 6: exitRequested = true; break;
            case 7: exitRequested = true; break;
        }
        openGamePage();
        if (exitRequested)
            exitGame();
    }

    private static void clearKey()            { keyCode = -1; }
    private static boolean isKey(int k)       { return keyCode == k; }

    /**
     * Keys 5 and 6 both count as confirmation; the menu also accepts 53.
     */
    private static boolean isConfirmKey() {
        return keyCode == 5 || keyCode == 6;
    }

    /**
     * Stores the absolute value, so a negative code such as -6 matches the same checks as 6.
     */
    public static final void setKey(int k)    { keyCode = Math.abs(k); }

    /**
     * Key 5 or 53 dismisses the pause; if the pause was opened as its own screen 15 the overlay
     * closes too, otherwise the screen underneath resumes.
     */
    private static void handlePauseKeys() {
        if (isKey(5) || isKey(53)) {
            clearKey();
            dialogOpen = false;
            if (screen == 15)
                changeScreen(-1);
        }
    }

    private static void paintPause(Graphics g) {
        clearScreen(g);
        g.setColor(0xffff);
        g.drawString(hintTexts[0], 88, 105, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString(hintTexts[1], 88, 115, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Shared by screens 3 and 7: key 6 closes the overlay, and key 7 clears Game.quitRequested
     * while the prompt stays on screen.
     */
    private static void handleQuitKeys() {
        if (isKey(6)) {
            changeScreen(-1);
        } else if (isKey(7)) {
            Game.quitRequested = false;
        }
    }

    /**
     * Key 6 closes the overlay before putting the game into state 2; key 7 goes back to the menu,
     * which keeps its selection because running is still true.
     */
    private static void handleReturnKeys() {
        if (isKey(6)) {
            changeScreen(-1);
            Game.setState((byte) 2);
        } else if (isKey(7)) {
            changeScreen(13);
        }
    }

    private static void paintReturnConfirm(Graphics g) {
        clearScreen(g);
        g.setColor(0xffffff);
        g.drawString("是否返回主菜单", 88, 110, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("是", 5, 215, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("否", 171, 215, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Lays the rows out around the vertical centre, 110. For an odd count the base moves up half a
     * row so the middle row is centred: three items with lineHeight 14 give base 103 and rows at
     * 89, 103 and 117. The selection resets only when the overlay was inactive, so coming back
     * from help or the return prompt keeps the highlighted item.
     */
    private static void initMenu() {
        if (!running)
            selected = 0;

        rowY = new short[menuItems.length + 1];
        rowY[menuItems.length] = 220;

        int base = 110;
        if (menuItems.length % 2 == 1)
            base -= lineHeight >> 1;

        int start = base - (menuItems.length / 2) * lineHeight;
        for (int i = 0; i < menuItems.length; i++)
            rowY[i] = (short)(start + i * lineHeight);
    }

    /**
     * All items are drawn white, then the selected one again in red on top.
     */
    private static void paintMenu(Graphics g) {
        clearScreen(g);
        g.setColor(0xffffff);
        for (int i = 0; i < menuItems.length; i++)
            g.drawString(menuItems[i], 88, rowY[i], Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xff0000);
        g.drawString(menuItems[selected], 88, rowY[selected], Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Down keys move forward and up keys backward, wrapping at both ends: forward from item 2 goes
     * to 0, backward from 0 goes to 2. A move consumes its key, so the confirm check below only
     * sees keys that were not moves.
     */
    private static void handleMenuKeys() {
        // next item
        if (isKey(4) || isKey(2) || isKey(54) || isKey(56)) {
            clearKey();
            selected++;
            if (selected > menuItems.length - 1)
                selected = 0;
        // previous item
        } else if (isKey(3) || isKey(1) || isKey(52) || isKey(50)) {
            clearKey();
            selected--;
            if (selected < 0)
                selected = (byte)(menuItems.length - 1);
        }

        // Item 0 closes the overlay, item 1 opens help screen 9 and item 2 opens the return
        // prompt, screen 14.
        if (isConfirmKey() || isKey(53)) {
            switch (selected) {
                case 0: changeScreen(-1); break;
                case 1: changeScreen(9); break;
                case 2: changeScreen(14); break;
            }
        }
    }

    private static void releaseMenu() {
        rowY = null;
    }

    private static void paintQuitConfirm(Graphics g) {
        clearScreen(g);
        g.setColor(0xffffff);
        g.drawString("退出？ 更多游戏 more.example", 88, 110, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0xff0000);
        g.drawString("是", 171, 215, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0xff00);
        g.drawString("否", 5, 215, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * loadImage leaves popupImage null if the resource cannot be read.
     */
    private static void loadPopupImage() {
        popupImage = loadImage(lastImagePath);
    }

    /**
     * Key 6 opens the web page and then ends the app; key 7 ends the app without opening it.
     */
    private static void handleAdKeys() {
        if (isKey(6)) {
            openGamePage();
            exitGame();
        } else if (isKey(7)) {
            exitGame();
        }
    }

    private static void paintAd(Graphics g) {
        clearScreen(g);
        g.drawImage(popupImage, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0xffffff);
        // The three lines stack around the centre: with lineHeight 14 the first ends at y 98, the
        // second starts at 103 and the third at 114.
        g.drawString(promoTexts[0], 88, 110 - (lineHeight >> 1) - 5, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString(promoTexts[1], 88, 110 - (lineHeight >> 1), Graphics.TOP | Graphics.HCENTER);
        g.drawString(promoTexts[2], 88, 110 - (lineHeight >> 1) + lineHeight - 3, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xff0000);
        g.drawString("确认", 5, 215, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0xff00);
        g.drawString("退出", 171, 215, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private static void paintQuitPrompt(Graphics g) {
        clearScreen(g);
        g.setColor(0xffffff);
        g.drawString(exitPrompt[0], 88, 110 - (lineHeight >> 1), Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString(exitPrompt[1], 88, 110 + (lineHeight >> 1), Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xff0000);
        g.drawString("是", 171, 215, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0xff00);
        g.drawString("否", 5, 215, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Keeps only the images that loaded, packed to the front: a failed load is overwritten by the
     * next try because count does not advance. If the first of three fails, frames holds the other
     * two and advanceAnim times them in that packed order.
     */
    private static void loadAnimFrames() {
        Image[] loaded = new Image[animPaths.length];
        int count = 0;
        for (int i = 0; i < animPaths.length && count < loaded.length; i++) {
            loaded[count] = loadImage(animPaths[i]);
            if (loaded[count] != null)
                count++;
        }
        frames = new Image[count];
        for (int i = 0; i < count; i++)
            frames[i] = loaded[i];
        currentFrame = frames[0];
    }

    /**
     * Called once per paint. With three frames, ticks 1 to 29 show frame 0, tick 30 switches to
     * frame 1, tick 60 to frame 2, and tick 91 exceeds frameDelays[2] = 90 and closes the screen.
     * With one frame the loop never runs and tick 31 closes it.
     */
    private static void advanceAnim() {
        frameTick++;
        if (frameTick > frameDelays[frameIndex]) {
            changeScreen(-1);
            return;
        }
        for (int i = 0; i < frames.length - 1; i++) {
            if (frameTick == frameDelays[i]) {
                currentFrame = frames[i + 1];
                frameIndex = (byte)(i + 1);
                break;
            }
        }
        if (frames[frameIndex] == null)
            changeScreen(-1);
    }

    private static void paintAnim(Graphics g) {
        clearScreen(g);
        g.drawImage(currentFrame, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
    }

    private static void releaseAnim() {
        frames = null;
        currentFrame = null;
    }

    private static void clearScreen(Graphics g) {
        fillBackground(g, 0);
    }

    /**
     * Every paint routine starts by filling the whole 176 by 220 screen, so nothing from the
     * previous frame shows through.
     */
    private static void fillBackground(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 176, 220);
    }

    /**
     * The texts are paginated only when screen 9 or 10 opens, so a later call takes effect the
     * next time that screen is opened.
     */
    public static final void setTexts(String help, String about) {
        helpText = help;
        aboutText = about;
    }

    /**
     * Splits source at each '&', wraps each segment into lines of lineLength characters, then
     * deals the lines into pages of itemsPerPage rows. The part after the last '&' is taken once
     * no '&' remains, and the pages are built on the pass after that. Example: "ab&cd" yields
     * segment "ab", then "cd" marked as last, then the page build.
     */
    private static void paginate(String source) {
        short savedLineLen = lineLength;
        pageIndex = 0;
        Vector buffer = new Vector();
        boolean lastSegment = false;
        String segment;

        while (true) {
            int amp = source.indexOf('&');
            // Restores the normal length on every pass, so a doubled length applies to one segment
            // only; this restore also runs before the final return.
            lineLength = savedLineLen;

            if (amp < 0) {
                if (lastSegment) {
                    int total = buffer.size();
                    // Example: 25 lines at 11 per page give two full pages and a partial one of 3,
                    // so pageCount 3 and lastPageSize 3; exactly 22 lines give lastPageSize 0 and
                    // two pages.
                    pageCount = (short)(total / itemsPerPage);
                    lastPageSize = (short)(total % itemsPerPage);
                    if (lastPageSize > 0)
                        pageCount++;
                    pages = null;
                    pages = new String[pageCount][itemsPerPage];
                    int pos = 0;
                    for (int p = 0; p < pageCount; p++) {
                        int row = 0;
                        // Rows of the last page beyond its lines stay null.
                        while (row < itemsPerPage && pos < total) {
                            pages[p][row] = (String)buffer.elementAt(pos++);
                            row++;
                        }
                    }
                    // A single page shows no arrows; updateVisibleLines draws its filled rows, or
                    // a full page when lastPageSize is zero.
                    if (pageCount < 2) {
                        hasNext = false;
                        hasPrev = false;
                        updateVisibleLines();
                        return;
                    }
                    // Several pages start on page 0 with only the next arrow and a full page of
                    // rows.
                    hasPrev = false;
                    hasNext = true;
                    visibleLines = itemsPerPage;
                    return;
                }
                segment = source;
                lastSegment = true;
            } else {
                segment = source.substring(0, amp);
                source = source.substring(amp + 1);
            }

            // Wider lines if segment contains separators
            for (int s = 0; s < separators.length; s++) {
                if (segment.indexOf(separators[s]) > -1) {
                    // Keeps the normal length so the next pass can restore it; with lineLength 13
                    // this segment wraps at 26 characters.
                    savedLineLen = lineLength;
                    lineLength = (short)(lineLength + lineLength);
                    break;
                }
            }

            // Cuts the segment into consecutive lineLength pieces with the last end clamped: 30
            // characters at 13 give pieces 0-13, 13-26 and 26-30.
            int total = segment.length();
            if (total <= lineLength) {
                buffer.addElement(segment);
            } else {
                int start = 0;
                int end = lineLength;
                do {
                    buffer.addElement(segment.substring(start, end));
                    start += lineLength;
                    end += lineLength;
                    if (end > total)
                        end = total;
                } while (start < total);
            }
        }
    }

    private static void updateVisibleLines() {
        if (lastPageSize > 0)
            visibleLines = lastPageSize;
        else
            visibleLines = itemsPerPage;
    }

    /**
     * Key 7 leaves, back to the menu when help was opened from it, otherwise closing the overlay.
     * Paging keys are ignored with fewer than two pages, and that check comes after the leave key
     * so it still works on short texts.
     */
    private static void handleHelpKeys() {
        if (isKey(7)) {
            if (previousScreen == 13)
                changeScreen(13);
            else
                changeScreen(-1);
            return;
        }
        if (pageCount < 2)
            return;
        // next page
        if (isKey(4) || isKey(2) || isKey(54) || isKey(56)) {
            pageIndex++;
            // Reaching or passing the last page clamps to it and drops the next arrow: with 3
            // pages, next from 0 goes to 1 with both arrows, from 1 to page 2, and further presses
            // stay on 2.
            if (pageIndex >= pageCount - 1) {
                hasNext = false;
                hasPrev = true;
                pageIndex = (short)(pageCount - 1);
                updateVisibleLines();
            } else {
                hasNext = true;
                hasPrev = true;
                visibleLines = itemsPerPage;
            }
            clearKey();
        // previous page
        } else if (isKey(3) || isKey(1) || isKey(52) || isKey(50)) {
            pageIndex--;
            // Reaching page 0 clamps there and drops the previous arrow; every page before the
            // last shows a full page of rows.
            if (pageIndex <= 0) {
                hasNext = true;
                hasPrev = false;
                pageIndex = 0;
                visibleLines = itemsPerPage;
            } else {
                hasNext = true;
                hasPrev = true;
                visibleLines = itemsPerPage;
            }
            clearKey();
        }
    }

    /**
     * Text rows begin two row heights down, below the title at y 10, and stop at visibleLines so
     * null rows of a short last page are never drawn.
     */
    private static void paintText(Graphics g, String title) {
        clearScreen(g);
        g.setColor(0xffcc00);
        g.drawString(title, 88, 10, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffcc77);
        for (int i = 0; i < visibleLines; i++)
            g.drawString(pages[pageIndex][i], 88, (2 + i) * lineHeight, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffffff);
        if (hasNext) {
            // Each arrow is drawn twice one pixel apart to thicken it, one glyph width either side
            // of the centre.
            g.drawString(">>", 88 + yesWidth, 215, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(">>", 88 + yesWidth + 1, 215, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (hasPrev) {
            g.drawString("<<", 88 - yesWidth, 215, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("<<", 88 - yesWidth - 1, 215, Graphics.BOTTOM | Graphics.HCENTER);
        }
        g.setColor(0xffcc00);
        g.drawString("返回", 171, 215, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0x40422f);
        g.drawRect(2, 2, 171, 215);
    }

    /**
     * pageIndex and visibleLines need no reset here because paginate sets them again the next time
     * help or about opens.
     */
    private static void clearPages() {
        pages = null;
        hasNext = false;
        hasPrev = false;
    }

    /**
     * Handlers run before drawing, and each draw is skipped once the handler has switched screens,
     * because changeScreen may already have released what the old screen draws, such as rowY for
     * the menu or pages for help. Screens 5 and 6 draw nothing, and a number without a case only
     * sets the font.
     */
    public static final void paint(Graphics g) {
        g.setFont(font);

        // Pause overlay takes precedence
        if (dialogOpen) {
            handlePauseKeys();
            paintPause(g);
            return;
        }

        switch (screen) {
            case 0:
                tickIntro();
                if (screen == 0)
                    paintLogo(g);
                break;

            case 2:
                tickSplash();
                if (screen == 2)
                    paintSplash(g);
                break;

            case 5:
            case 6:
                handlePageRequest();
                break;

            case 7:
                handleQuitKeys();
                if (screen == 7)
                    paintQuitPrompt(g);
                break;

            case 4:
                handleAdKeys();
                if (screen == 4)
                    paintAd(g);
                break;

            case 14:
                handleReturnKeys();
                if (screen == 14)
                    paintReturnConfirm(g);
                break;

            case 3:
                handleQuitKeys();
                if (screen == 3)
                    paintQuitConfirm(g);
                break;

            case 9:
                handleHelpKeys();
                if (screen == 9)
                    paintText(g, "帮助");
                break;

            case 10:
                handleHelpKeys();
                if (screen == 10)
                    paintText(g, "关于");
                break;

            case 11:
                advanceAnim();
                if (screen == 11)
                    paintAnim(g);
                break;

            case 13:
                handleMenuKeys();
                if (screen == 13)
                    paintMenu(g);
                break;
        }
    }

    /**
     * Returns null instead of throwing when the resource is missing or unreadable.
     */
    private static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads the images used by both logo screen 0 and splash screen 2: the six numbered sprites
     * plus two extra overlays.
     */
    private static void loadImages() {
        gameLogo   = loadImage("/bin/gameLogo.png");
        levelImage = loadImage("/bin/level.png");
        background = loadImage("/bin/bg.png");
        logos = new Image[6];
        for (int i = 0; i < logos.length; i++)
            logos[i] = loadImage("/bin/logo" + i + ".png");
        logoExtra  = loadImage("/bin/logo51.png");
        logoExtra2 = loadImage("/bin/logo52.png");
    }

    /**
     * The post-increment compares the old value, so the logo stays for 31 frames and the switch to
     * the splash happens on the 32nd call, whose frame paint then skips.
     */
    private static void tickIntro() {
        if (introTicks++ > 30)
            changeScreen(2);
    }

    private static void paintLogo(Graphics g) {
        clearScreen(g);
        g.drawImage(gameLogo, 88, 55, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(levelImage, 88, 154, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Sleeps the step's delay from index 6 on the calling thread, then moves to the next row;
     * after the last row it closes the overlay, and paint's screen check then keeps paintSplash
     * from reading past the table.
     */
    private static void tickSplash() {
        try {
            Thread.sleep(animFrames[frameStep][6]);
            frameStep++;
            if (frameStep >= animFrames.length)
                changeScreen(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each column reads that column's pair from the current row. A normal index draws
     * logos[index] centred at baseY + 24 + offset, so offset 16 lands at y 117. Index 5 chooses by
     * offset instead: 18 draws logoExtra and -2 draws logoExtra2, both top-anchored at baseY, 15
     * draws logos[5] at baseY + 24, and 0 draws nothing.
     */
    private static void paintSplash(Graphics g) {
        clearScreen(g);
        g.drawImage(background, 88, 110, Graphics.HCENTER | Graphics.VCENTER);

        for (int i = 0; i < columnX.length; i++) {
            if (animFrames[frameStep][i * 2] != -1) {
                int x = columnX[i];
                if (animFrames[frameStep][i * 2] == 3)
                    x = columnX[0];
                else if (animFrames[frameStep][i * 2] == 4)
                    x = columnX[2];

                if (animFrames[frameStep][i * 2] == 5) {
                    // Shifts the extra overlays one pixel left in the middle and right columns.
                    int[] jitter = new int[] { 0, -1, -1 };
                    if (animFrames[frameStep][i * 2 + 1] == rowOffsets[0])
                        g.drawImage(logoExtra, x + jitter[i], baseY, Graphics.TOP | Graphics.HCENTER);
                    else if (animFrames[frameStep][i * 2 + 1] == rowOffsets[1])
                        g.drawImage(logos[animFrames[frameStep][i * 2]], x, baseY + 24, Graphics.HCENTER | Graphics.VCENTER);
                    else if (animFrames[frameStep][i * 2 + 1] == rowOffsets[2])
                        g.drawImage(logoExtra2, x + jitter[i], baseY, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawImage(logos[animFrames[frameStep][i * 2]], x,
                        animFrames[frameStep][i * 2 + 1] + baseY + 24, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    private static void deactivate() {
        running = false;
    }

    /**
     * Runs when splash screen 2 is left, dropping the images that screen 0 loaded.
     */
    private static void releaseImages() {
        gameLogo = null;
        levelImage = null;
        background = null;
        logos = null;
        logoExtra = null;
        logoExtra2 = null;
    }

    private static void exitGame() {
        CMIDlet.instance.notifyDestroyed();
    }
}
