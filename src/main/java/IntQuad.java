public final class IntQuad
{
	public int first = 0;

	public int second = -1;

	public int third = -1;

	public int fourth = -1;

	public IntQuad(int actorId, int delay, int tileX, int tileY)
	{
		this.fourth = actorId;
		this.first = delay;
		this.second = tileX;
		this.third = tileY;
	}
}
