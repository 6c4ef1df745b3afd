public final class IntQuad
{
	public int first = 0;

	public int second = -1;

	public int third = -1;

	public int fourth = -1;

	public IntQuad(int fourth, int first, int second, int third)
	{
		this.fourth = fourth;
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
