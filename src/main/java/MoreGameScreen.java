/*
 * Runs a four-image carousel with a caption under the current image, framed by black bands that
 * hold a title and a back label. update reads keys only while state is 0: it picks the previous or
 * next index with wrap-around and sets state to 1. paint then draws the slide and advances
 * slideOffset on each call, returning to state 0 and committing targetIndex once the offset
 * reaches 150. Animation speed therefore depends on paint calls, and keys are ignored until the
 * slide ends. Fire on the fourth image hands the URL_ECAP_GMG application property to the platform
 * and quits.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MoreGameScreen {

    /**
     * Set from MainMIDlet in the constructor and used to read the application property and to make
     * platform requests.
     */
    public MIDlet midlet;
    public GameState gameState;
    public Image[] images = null;
    /**
     * Slide progress in pixels, from 0 to 150.
     */
    public int slideOffset = 0;
    /**
     * Static and recomputed on every sliding frame, so the initial 5 is overwritten before it
     * matters.
     */
    public static int slideSpeed = 5;
    /**
     * Captured once, at construction, from GameView.
     */
    public final int width = GameView.viewWidth;
    public final int height = GameView.viewHeight;

    // 0: waiting for input, 1: sliding to the target image
    public int state = 0;
    // 0: slide left, 1: slide right
    public int direction = 0;
    /**
     * Index of the image shown, 0 to 3. targetIndex is the image being slid to and equals
     * selectedIndex when idle.
     */
    public int selectedIndex = 0;
    public int targetIndex = 0;

    /**
     * Steps up to 3 and back down to 0, one step per paint while idle, with pulseUp giving the
     * direction.
     */
    public int pulseCounter = 0;
    public boolean pulseUp;

    /**
     * Static, so every instance shares it and each construction refills it. Only indices 0 to 3
     * are read by paint.
     */
    public static String[] menuLabels = null;

    /**
     * Stays null when the property is absent or midlet is null; the Fire path and openMoreGameUrl
     * then do nothing.
     */
    public String moreGameUrl = null;

    /**
     * midlet and gameState must be set first: readMoreGameUrl needs midlet and loadImages reads
     * gameState.texts. A load failure is printed, not rethrown.
     */
    public MoreGameScreen() {
        gameState = GameState.getInstance();
        midlet = MainMIDlet.getInstance();
        readMoreGameUrl();
        try {
            loadImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lays out a 42-pixel black band at the top, a 47-pixel band at the bottom and a white area
     * between them that clips the images. textColor and outlineColor only style the caption.
     */
    public final void paint(Graphics g, int textColor, int outlineColor) {

        // Clear Background

        g.setClip(GameView.viewX, GameView.viewY, width, height);
        g.setColor(0xFFFFFF);
        g.fillRect(0 + GameView.viewX, 42 + GameView.viewY, width, height - 42 - 47);

        // Set the clip to a region for the image
        g.setClip(0 + GameView.viewX, 42 + GameView.viewY, width, height - 42 - 47);

        // Draw the image.

        if (images != null) {

            // Centres horizontally and lifts the image 34 pixels above vertical centre. For a
            // 240-wide view and a 100-wide image, x is 70.
            int x = (width - images[selectedIndex].getWidth()) / 2;
            int y = (height - images[selectedIndex].getHeight()) / 2 - 34;

            int targetX = (width - images[targetIndex].getWidth()) / 2;
            int targetY = (height - images[targetIndex].getHeight()) / 2 - 34;

            switch (state) {
                case 0:

                    g.drawImage(images[selectedIndex], x + GameView.viewX, y + GameView.viewY, 0);


                    g.setClip(GameView.viewX, GameView.viewY, width, height);

                    // Rebuilt on every idle frame, placed 4 pixels below the image, inset 3 pixels
                    // and 6 pixels narrower than the view.
                    TextPager nameButton = new TextPager(
                        menuLabels[selectedIndex],
                        3,
                        y + images[selectedIndex].getHeight() + 4,
                        width - 6,
                        20,
                        25,
                        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL)
                    );
                    nameButton.setStyle(
                        (byte)3,
                        textColor, outlineColor, 0
                    );
                    nameButton.paint(g);

                    if (pulseUp) {
                        if (pulseCounter < 3) {
                            ++pulseCounter;
                        } else {
                            pulseUp = false;
                        }
                    } else {
                        if (pulseCounter > 0) {
                            --pulseCounter;
                        } else {
                            pulseUp = true;
                        }
                    }

                break;

                case 1:
                    // For direction 0, the current image moves up-left by slideOffset while the
                    // target starts 150 pixels down-right and reaches its centred spot at offset
                    // 150. Direction 1 mirrors this.
                    switch (direction) {
                        case 0:
                            g.drawImage(images[targetIndex], targetX + 150 - slideOffset + GameView.viewX, targetY + 150 - slideOffset + GameView.viewY, 0);
                            g.drawImage(images[selectedIndex], x - slideOffset + GameView.viewX, y - slideOffset + GameView.viewY, 0);
                            break;

                        case 1:
                            g.drawImage(images[targetIndex], targetX - 150 + slideOffset + GameView.viewX, targetY - 150 + slideOffset + GameView.viewY, 0);
                            g.drawImage(images[selectedIndex], x + slideOffset + GameView.viewX, y + slideOffset + GameView.viewY, 0);
                            break;
                    }

                    // Speed is a quarter of the remaining distance, at least 2. From 0, the offset
                    // goes 37, then 65 (113>>2 is 28), and so on. Near the end, 7 remaining gives
                    // 1, which is raised to 2. The offset is clamped at 150, and the next paint
                    // commits targetIndex and returns to idle.
                    slideSpeed = (150 - slideOffset) >> 2;
                    if (slideSpeed < 2) {
                        slideSpeed = 2;
                    }

                    if (slideOffset < 150) {
                        if (slideOffset + slideSpeed <= 150) {
                            slideOffset += slideSpeed;
                        } else {
                            slideOffset = 150;
                        }
                    } else {
                        state = 0;
                        selectedIndex = targetIndex;
                    }
                break;
            }
        }

        // Draw the Softkeys
        g.setClip(GameView.viewX, GameView.viewY, width, height);
        g.setColor(0x000000);
        g.fillRect(GameView.viewX, GameView.viewY, width, 42);
        g.fillRect(GameView.viewX, GameView.viewY + height - 47, width, 47);
        g.drawImage(GameView.getInstance().spaceImage, GameView.viewX, GameView.viewY + height - 47, Graphics.TOP | Graphics.LEFT);

        // Draw title

        g.setFont(Font.getDefaultFont());
        Gfx.drawOutlinedString(g, (0xAAAAAA), (0x000000), 9, 9, gameState.texts.moreGamesLabel, Graphics.TOP | Graphics.LEFT);
        g.drawString(GameState.texts.backLabel, width - 6, height - 15, Graphics.TOP | Graphics.RIGHT);

    }


    /**
     * Loads /res/moreGame0.png to moreGame3.png and resets the carousel to idle on the first
     * image.
     */
    private void loadImages() throws Exception {
        images = new Image[4];

        for (int i = 0; i < 4; ++i) {
            images[i] = Image.createImage("/res/moreGame" + i + ".png");
        }

        selectedIndex = 0;
        targetIndex = 0;
        state = 0;
        slideOffset = 0;

        // englishTitles must hold at least five entries, or this throws and the constructor only
        // logs it. menuLabels is static, so it is shared by all instances and refilled on each
        // construction.
        menuLabels = new String[5];

        for (int i = 0; i < 5; ++i) {
            menuLabels[i] = gameState.texts.englishTitles[i];
        }

    }


    /**
     * Only state 0 reacts, so keys pressed during a slide are ignored. Up or left goes to the
     * previous image, wrapping 0 to 3; right or down goes to the next, wrapping 3 to 0.
     */
    public final void update() {

        switch (state) {

            case 0:
                if (KeyState.isPressed(KeyState.keyUp) || KeyState.isPressed(KeyState.keyLeft)) {
                    if (selectedIndex > 0) {
                        targetIndex = selectedIndex - 1;
                    } else {
                        targetIndex = 3;
                    }
                    direction = 0;
                    slideOffset = 0;
                    state = 1;
                } else if (KeyState.isPressed(KeyState.keyRight) || KeyState.isPressed(KeyState.keyDown)) {
                    if (selectedIndex < 3) {
                        targetIndex = selectedIndex + 1;
                    } else {
                        targetIndex = 0;
                    }
                    direction = 1;
                    slideOffset = 0;
                    state = 1;

                // Fire on the last entry opens the more-games URL
                } else if (KeyState.isPressed(KeyState.keyFire)) {
                    // Keys are reset on any Fire. Only index 3 with a known URL acts, and it quits
                    // the MIDlet whether platformRequest succeeds or throws.
                    KeyState.reset();
                    
                    if (selectedIndex == 3 && moreGameUrl != null) {
                        try {
                            midlet.platformRequest(moreGameUrl);
                            MainMIDlet.quitApp();
                        } catch (Exception e) {
                            e.printStackTrace();
                            MainMIDlet.quitApp();
                        } 
                    }

                }
            break;
        }
    }

    /**
     * Reads the value from the MIDlet's application properties and prints it, which prints null
     * when it is absent.
     */
    private void readMoreGameUrl() {
        try {
            if (midlet != null) moreGameUrl = midlet.getAppProperty("URL_ECAP_GMG");            
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(moreGameUrl);
    }
            
    /**
     * Unlike the Fire path, this does not quit the MIDlet afterwards. A
     * ConnectionNotFoundException is printed and ignored.
     */
    public final void openMoreGameUrl() {
        if (moreGameUrl != null) {
            try {
                midlet.platformRequest(moreGameUrl);
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
