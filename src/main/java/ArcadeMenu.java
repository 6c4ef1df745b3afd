/*
 * Shows a carousel of four promotional images with captions, drawn between a black 25-pixel header
 * band and a black 30-pixel footer band. Pressing a direction slides to a neighbouring image, and
 * pressing FIRE on the last image opens a link. The constructor reads the link, then loads the
 * images and captions. handleInput starts a slide by setting next, direction, slideOffset and
 * state 1. paint then advances the slide each frame, and once the offset reaches 150 it returns to
 * state 0 with current set to next.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ArcadeMenu
{
  public int current = 0;
  /**
   * Recomputed on every slide frame; being static, it is shared by every instance.
   */
  public static int slideStep = 5;
  public final int width = SceneRenderer.screenWidth;
  public final int height = SceneRenderer.screenHeight;
  /**
   * 0 shows current at rest and accepts input; 1 is a slide in progress, during which handleInput
   * ignores keys.
   */
  public int state = 0;
  /**
   * 0 moves the images up-left and comes from UP or LEFT; 1 moves them down-right and comes from
   * DOWN or RIGHT.
   */
  public int direction = 0;
  public int blinkCounter = 0;
  public int next = 0;
  /**
   * Distance covered so far in the current slide, from 0 to 150.
   */
  public int slideOffset = 0;
  public boolean blinkUp;
  public MenuList captionBox;
  public Image[] images;
  public MIDlet midlet = MainMIDlet.getInstance();
  public GameData gameData = GameData.getInstance();
  public String moreGameUrl = null;
  public static String[] captions = null;

  public ArcadeMenu()
  {
    // The link is read before the images, so it is set even when image loading throws.
    readMoreGameUrl();
    try
    {
      loadImages();
      return;
    }
    catch (Exception err) {
      err.printStackTrace();
    }
  }

  public final void paint(Graphics g, int time) {
    g.setClip(0, 0, this.width, this.height);
    g.setColor(16777215);
    // White content area between the header and footer bands; the clip set next keeps the images
    // from drawing over those bands.
    g.fillRect(0, 25, this.width, this.height - 25 - 30);

    g.setClip(0, 25, this.width, this.height - 25 - 30);
    if (this.images != null)
    {
      // Left edges that centre each image; both are computed even when current equals next.
      int x = (this.width - this.images[this.current].getWidth()) / 2;
      int x2 = (this.width - this.images[this.next].getWidth()) / 2;
      switch (this.state) {
      case 0:
	g.drawImage(this.images[this.current], x, 25, 0);
	g.setClip(0, 0, this.width, this.height);
	// The caption sits 13 pixels above the bottom of the current image, in a small plain monospace
	// font, and a new box is built on every state-0 frame.
	this.captionBox = new MenuList(captions[this.current], 3, 25 + this.images[this.current].getHeight() - 13, this.width - 6, 12, 10, Font.getFont(32, 0, 8));
	this.captionBox.update((byte)3, 0, time, 0);
	// blinkCounter bounces 0, 1, 2, 3, 2, 1, 0, one step per frame, and only while at rest.
	if (this.blinkUp){
	  if (this.blinkCounter < 3) this.blinkCounter += 1;
	  else this.blinkUp = false;
	} else if (this.blinkCounter > 0) this.blinkCounter -= 1;
	else this.blinkUp = true;

	break;
      case 1: 
	switch (this.direction) {
	case 0:
	  // The next image starts 150 pixels right of and below its resting point while current leaves
	  // up-left by the same offset, so at offset 150 next rests at (x2, 25).
	  g.drawImage(this.images[this.next], x2 + 150 - this.slideOffset, 175 - this.slideOffset, 0);
	  g.drawImage(this.images[this.current], x - this.slideOffset, 25 - this.slideOffset, 0);
	  break;
	case 1:
	  g.drawImage(this.images[this.next], x2 - 150 + this.slideOffset, -125 + this.slideOffset, 0);
	  g.drawImage(this.images[this.current], x + this.slideOffset, 25 + this.slideOffset, 0);
	  break;

	}

	// the slide slows down as it nears its end, by a quarter of the remaining distance
	slideStep = 150 - this.slideOffset >> 2;
	// From offset 0 the steps run 37, 28, 21, 16 and so on; the floor of 2 makes sure the offset
	// still reaches 150 when a quarter of the remainder rounds down to 0 or 1.
	if (slideStep < 2) {
	  slideStep = 2;
	}
	if (this.slideOffset < 150) {
	  if (this.slideOffset + slideStep <= 150) {
	    this.slideOffset += slideStep;
	  } else {
	    this.slideOffset = 150;
	  }
	} else {
	  // This happens one frame after the offset reaches 150.
	  this.state = 0;
	  this.current = this.next;
	}
      }
    }

    g.setClip(0, 0, this.width, this.height);
    g.setColor(0);
    g.fillRect(0, 0, this.width, 25);
    g.fillRect(0, this.height - 30, this.width, 30);

    // The BOTTOM|LEFT anchor puts the image's bottom-left corner at the top of the footer band.
    g.drawImage(SceneRenderer.getInstance().softKeyImage, 0, this.height - 30, 32 | 4);
    g.setFont(Font.getDefaultFont());

    DrawUtil.drawText(g, 11184810, 0, 9, 9, this.gameData.levelData.title, 20);
    SceneRenderer.drawHints(g, false, true, this.gameData.levelData.leftHint, this.gameData.levelData.rightHint);

    this.captionBox.paint(g);
  }
  private void loadImages() throws Exception {
    this.images = new Image[4];
    for (int i = 0; i < 4; i++) {
      this.images[i] = Image.createImage("/res/moreGame" + i + ".png");
    }
    // Starts at the first image, at rest.
    this.current = 0;
    this.next = 0;
    this.state = 0;
    this.slideOffset = 0;

    // Five captions are copied from the level data and indexed by image number.
    captions = new String[5];
    for (int i = 0; i < 5; i++) {
      captions[i] = this.gameData.levelData.moreGameCaptions[i];
    }
  }

  public final void dispose() {
    releaseImages();
  }

  private void releaseImages() {
    // Drops the image references; afterwards paint draws no images.
    for (int i = 0; i < this.images.length; i++) {
      this.images[i] = null;
    }
    this.images = null;
  }

  public final void handleInput()
  {
    if (this.state == 0)
    {
      if ((KeyState.isPressed(KeyState.UP)) || (KeyState.isPressed(KeyState.LEFT)))
      {
	// Moves to the previous image, wrapping from 0 to 3.
	if (this.current > 0) {
	  this.next = (this.current - 1);
	} else {
	  this.next = 3;
	}
	this.direction = 0;
	this.slideOffset = 0;
	this.state = 1;
      }
      else if ((KeyState.isPressed(KeyState.DOWN)) || (KeyState.isPressed(KeyState.RIGHT)))
      {
	
	// Moves to the following image, wrapping from 3 to 0.
	if (this.current < 3) {
	  this.next = (this.current + 1);
	} else {
	  this.next = 0;
	}
	this.direction = 1;
	this.slideOffset = 0;
	this.state = 1;
      }
      else if (KeyState.isPressed(KeyState.FIRE))
      {
	KeyState.release(KeyState.FIRE);
	// Only the fourth image, index 3, opens the link; FIRE on any other image does nothing
	// further.
	if (this.current == 3) {
	  if (this.moreGameUrl != null) {
	    try {
	      this.midlet.platformRequest(this.moreGameUrl);
	    } 
	    catch (ConnectionNotFoundException err)
	    {
	      err.printStackTrace();
	    }
	  }
	}
      }
    }
  }

  private void readMoreGameUrl()
  {
    try
    {
      if (this.midlet != null) {
	// getAppProperty reads the attribute from the application descriptor or manifest; the link
	// stays null when the attribute is absent or midlet is null, and FIRE then does nothing.
	this.moreGameUrl = this.midlet.getAppProperty("URL_ECAP_GMG");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println(this.moreGameUrl);
  }

  public final void openMoreGame()
  {
    // Opens the same link as FIRE on the last image, without checking which image is shown; a
    // missing handler is printed, not thrown.
    if (this.moreGameUrl != null)
      try {
	this.midlet.platformRequest(this.moreGameUrl);
      }
    catch (ConnectionNotFoundException err)
    {
      err.printStackTrace();
    }
  }
}
