/**
 * Mutable record pairing an actor id and a delay with a tile X and Y, all set by the constructor.
 */
public final class IntQuad
{
	public int delay = 0;

	public int tileX = -1;

	public int tileY = -1;

	public int actorId = -1;

	public IntQuad(int actorId, int delay, int tileX, int tileY)
	{
		this.actorId = actorId;
		this.delay = delay;
		this.tileX = tileX;
		this.tileY = tileY;
	}
}
