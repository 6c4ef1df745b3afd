/**
 * Static table of key states. The game assigns codes to eight named keys and ten numbered slots,
 * press and release set or clear every flag whose code matches a raw key code, and isPressed
 * reports the state. A slot match takes priority in isPressed, so a code used both as a slot key
 * and a named key reports only the slot flag.
 */
public abstract class KeyState
{
	public static byte keyUp, keyDown, keyLeft, keyRight, keySoftLeft, keySoftRight, keyFire, keyStar;
	
	private static boolean upPressed, downPressed, leftPressed, rightPressed, softLeftPressed, softRightPressed, firePressed, starPressed;

	/**
	 * All zero until setSlotKeys runs, so key code 0 matches all ten slots.
	 */
	public static byte[] slotKeys = new byte[10];

	public static boolean[] slotPressed = new boolean[10];

	public static void reset()
	{
		upPressed = downPressed = leftPressed = rightPressed = softLeftPressed = softRightPressed = firePressed = starPressed = false;

		for (int i = 0; i < 10; i++)
			slotPressed[i] = false;
	}

	public static void setKeyCodes(byte up, byte down, byte left, byte right, byte softLeft, byte softRight, byte fire, byte star)
	{
		keyUp = up;
		keyDown = down;
		keyLeft = left;
		keyRight = right;
		keySoftLeft = softLeft;
		keySoftRight = softRight;
		keyFire = fire;
		keyStar = star;
	}

	/**
	 * Copies the first ten entries; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public static void setSlotKeys(byte[] slotKeyCodes)
	{
		for (int i = 0; i < 10; i++)
			slotKeys[i] = slotKeyCodes[i];
	}

	/**
	 * The int code is compared with byte fields, so codes outside -128 to 127 never match
	 * anything.
	 */
	public static void press(int key)
	{
		for (int i = 0; i < 10; i++)
			if (key == slotKeys[i])
				slotPressed[i] = true;

		if (key == keyUp) upPressed = true;
		if (key == keyDown) downPressed = true;
		if (key == keyLeft) leftPressed = true;
		if (key == keyRight) rightPressed = true;
		if (key == keySoftLeft) softLeftPressed = true;
		if (key == keySoftRight) softRightPressed = true;
		if (key == keyFire) firePressed = true;
		if (key == keyStar) starPressed = true;
	}

	/**
	 * Returns on the first slot whose code matches, ignoring later slots and named keys.
	 */
	public static boolean isPressed(byte key)
	{
		for (int i = 0; i < 10; i++)
			if (key == slotKeys[i])
				return slotPressed[i];

		if (key == keyUp) return upPressed;
		if (key == keyDown) return downPressed;
		if (key == keyLeft) return leftPressed;
		if (key == keyRight) return rightPressed;
		if (key == keySoftLeft) return softLeftPressed;
		if (key == keySoftRight) return softRightPressed;
		if (key == keyFire) return firePressed;
		if (key == keyStar) return starPressed;
		
		return false;
	}

	/**
	 * Clears every matching flag, mirroring press.
	 */
	public static void release(int key)
	{
		for (int i = 0; i < 10; i++)
			if (key == slotKeys[i])
				slotPressed[i] = false;

		if (key == keyUp) upPressed = false;
		if (key == keyDown) downPressed = false;
		if (key == keyLeft) leftPressed = false;
		if (key == keyRight) rightPressed = false;
		if (key == keySoftLeft) softLeftPressed = false;
		if (key == keySoftRight) softRightPressed = false;
		if (key == keyFire) firePressed = false;
		if (key == keyStar) starPressed = false;
	}

}
