/*
 * Static helpers: a comma-list membership test used by animation conditions, and a short vibration
 * through DeviceControl.
 */
import com.nokia.mid.ui.DeviceControl;

public final class Feedback
{
	/**
	 * Entries are not trimmed, so "a, b" holds " b" but not "b"; "a,b" holds "b".
	 */
	public static final boolean containsItem(String item, String list)
	{
		int startIdx = 0;
		int znPos;
		do
		{
			if ((znPos = list.indexOf(',', startIdx)) == -1)
				znPos = list.length();
			if (list.substring(startIdx, znPos).equals(item))
				return true;
			startIdx = znPos + 1;
		}
		while (znPos != list.length());

		return false;
	}

	private static void vibrate(int vol, long duration)
	{
		DeviceControl.startVibra(vol, duration);
	}

	public static final void vibrateShort()
	{
		vibrate(80, 500L);
	}

}
