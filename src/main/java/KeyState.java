public abstract class KeyState
{
	public static byte keyCode1, keyCode2, keyCode3, keyCode4, keyCode5, keyCode6, keyCode7, keyCode8;
	
	private static boolean keyPressed1, keyPressed2, keyPressed3, keyPressed4, keyPressed5, keyPressed6, keyPressed7, keyPressed8;

	public static byte[] slotKeys = new byte[10];

	public static boolean[] slotPressed = new boolean[10];

	public static void reset()
	{
		keyPressed1 = keyPressed2 = keyPressed3 = keyPressed4 = keyPressed5 = keyPressed6 = keyPressed7 = keyPressed8 = false;

		for (int i = 0; i < 10; i++)
			slotPressed[i] = false;
	}

	public static void setKeyCodes(byte up, byte down, byte left, byte right, byte softLeft, byte softRight, byte fire, byte star)
	{
		keyCode1 = up;
		keyCode2 = down;
		keyCode3 = left;
		keyCode4 = right;
		keyCode5 = softLeft;
		keyCode6 = softRight;
		keyCode7 = fire;
		keyCode8 = star;
	}

	public static void setSlotKeys(byte[] slotKeyCodes)
	{
		for (int i = 0; i < 10; i++)
			slotKeys[i] = slotKeyCodes[i];
	}

	public static void press(int key)
	{
		for (int i = 0; i < 10; i++)
			if (key == slotKeys[i])
				slotPressed[i] = true;

		if (key == keyCode1) keyPressed1 = true;
		if (key == keyCode2) keyPressed2 = true;
		if (key == keyCode3) keyPressed3 = true;
		if (key == keyCode4) keyPressed4 = true;
		if (key == keyCode5) keyPressed5 = true;
		if (key == keyCode6) keyPressed6 = true;
		if (key == keyCode7) keyPressed7 = true;
		if (key == keyCode8) keyPressed8 = true;
	}

	public static boolean isPressed(byte key)
	{
		for (int i = 0; i < 10; i++)
			if (key == slotKeys[i])
				return slotPressed[i];

		if (key == keyCode1) return keyPressed1;
		if (key == keyCode2) return keyPressed2;
		if (key == keyCode3) return keyPressed3;
		if (key == keyCode4) return keyPressed4;
		if (key == keyCode5) return keyPressed5;
		if (key == keyCode6) return keyPressed6;
		if (key == keyCode7) return keyPressed7;
		if (key == keyCode8) return keyPressed8;
		
		return false;
	}

	public static void release(int key)
	{
		for (int i = 0; i < 10; i++)
			if (key == slotKeys[i])
				slotPressed[i] = false;

		if (key == keyCode1) keyPressed1 = false;
		if (key == keyCode2) keyPressed2 = false;
		if (key == keyCode3) keyPressed3 = false;
		if (key == keyCode4) keyPressed4 = false;
		if (key == keyCode5) keyPressed5 = false;
		if (key == keyCode6) keyPressed6 = false;
		if (key == keyCode7) keyPressed7 = false;
		if (key == keyCode8) keyPressed8 = false;
	}

}
