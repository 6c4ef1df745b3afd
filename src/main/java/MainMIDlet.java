/*
 * Entry point: the constructor publishes itself in a static field, startApp starts the canvas on
 * its own thread and shows it, and quitApp shuts down through that static field.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet
{
	public static MainMIDlet instance;
	public GameCanvas canvas = new GameCanvas();

	public MainMIDlet()
	{
		instance = this;
	}

	public static MainMIDlet getInstance()
	{
		return instance;
	}

	public void startApp()
	{
		try
		{
			new Thread(canvas).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {}

	public static void quitApp()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// After this, getInstance returns null.
		instance = null;
	}

}
