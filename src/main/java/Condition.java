/**
 * Evaluates one scripted predicate against the shared GameState singleton. setup stores a numeric
 * type code and an argument array, and check dispatches on that code, reading each argument
 * through Integer.parseInt of its toString form. The codes test exact tile or grid positions,
 * inclusive rectangles, region tile lists, flags, inventory, facing and the current animation name
 * of a sprite, actor or the player. Whenever getSprite or getActor returns null, and for any
 * unknown code, the result is false.
 */
public final class Condition
{
	public byte type;

	/**
	 * Stays null until setup runs; codes 0 and 7 and unknown codes never read it, but all other
	 * codes do, and an element whose text is not a decimal integer makes check throw
	 * NumberFormatException.
	 */
	public Object[] args = null;

	/**
	 * Stores the array reference itself, so later writes into that array are seen by check.
	 */
	public final void setup(int index, byte type, Object[] args)
	{
		this.type = type;
		this.args = args;
	}

	/**
	 * Re-reads the arguments on every call rather than caching them, so each result reflects the
	 * current state.
	 */
	public final boolean check()
	{
		GameState state = GameState.getInstance();

		switch (type)
		{
			// Code 0 holds unconditionally.
			case 0:
				return true;
			// Arguments are sprite id, x, y, z; all three coordinates must match exactly.
			case 1:
			{
				int spriteId = Integer.parseInt(args[0].toString());
				int tileX = Integer.parseInt(args[1].toString());
				int tileY = Integer.parseInt(args[2].toString());
				int tileIndex = Integer.parseInt(args[3].toString());
				Sprite sprite;
				if ((sprite = state.getSprite(spriteId)) == null)
					return false;
				if (sprite.tileX == tileX && sprite.tileY == tileY && sprite.tileZ == tileIndex)
					return true;
				else
					return false;
			}
			// Runs the same test as code 1.
			case 2:
			{
				int spriteId = Integer.parseInt(args[0].toString());
				int tileX = Integer.parseInt(args[1].toString());
				int tileY = Integer.parseInt(args[2].toString());
				int tileIndex = Integer.parseInt(args[3].toString());
				Sprite sprite;
				if ((sprite = state.getSprite(spriteId)) == null)
					return false;
				if (sprite.tileX == tileX && sprite.tileY == tileY && sprite.tileZ == tileIndex)
					return true;
				else
					return false;
			}
			// Same as code 1 but for an actor, using its grid coordinates.
			case 3:
			{
				int actorId = Integer.parseInt(args[0].toString());
				int posX = Integer.parseInt(args[1].toString());
				int posY = Integer.parseInt(args[2].toString());
				int posZ = Integer.parseInt(args[3].toString());
				Actor actor;
				if ((actor = state.getActor(actorId)) == null)
					return false;
				if (actor.gridX == posX && actor.gridY == posY && actor.gridZ == posZ)
					return true;
				else
					return false;
			}
			case 4:
			{
				Actor actor;
				if ((actor = state.getActor(Integer.parseInt(args[0].toString()))) == null)
					return false;
				return actor.isActive;
			}
			case 5:
			{
				Sprite sprite;
				if ((sprite = state.getSprite(Integer.parseInt(args[0].toString()))) == null)
					return false;
				return sprite.dead;
			}
			case 6:
			{
				// arguments are parsed but the check always looks at sprite 0
				Integer.parseInt(args[0].toString());
				Integer.parseInt(args[1].toString());
				Integer.parseInt(args[2].toString());
				Sprite sprite;
				if ((sprite = state.getSprite(0)) == null)
					return false;
				if (sprite.moveType == 3)
					return true;
				else
					return false;
			}
			// Takes no arguments and compares the player's tile with the goal coordinates held in
			// the state.
			case 7:
				if (state.player.tileX == state.goalX && state.player.tileY == state.goalY && state.player.tileZ == state.goalZ)
					return true;
				else
					return false;
			case 8:
				return state.hasItem(Integer.parseInt(args[0].toString()));
			case 9:
			{
				int spriteId = Integer.parseInt(args[0].toString());
				int areaX = Integer.parseInt(args[1].toString());
				int areaY = Integer.parseInt(args[2].toString());
				int areaWidth = Integer.parseInt(args[3].toString());
				int areaHeight = Integer.parseInt(args[4].toString());
				Sprite sprite;
				if ((sprite = state.getSprite(spriteId)) == null)
					return false;
				// Both bounds are inclusive, so areaX 4 with width 2 accepts tileX 4, 5 and 6,
				// three columns.
				if (sprite.tileX >= areaX && sprite.tileX <= areaX + areaWidth
						&& sprite.tileY >= areaY && sprite.tileY <= areaY + areaHeight)
					return true;
				else
					return false;
			}
			case 10:
			{
				int actorId = Integer.parseInt(args[0].toString());
				int areaX = Integer.parseInt(args[1].toString());
				int areaY = Integer.parseInt(args[2].toString());
				int areaWidth = Integer.parseInt(args[3].toString());
				int areaHeight = Integer.parseInt(args[4].toString());
				Actor actor;
				if ((actor = state.getActor(actorId)) == null)
					return false;
				// Same inclusive rectangle as code 9, e.g. areaY 0 with height 1 accepts gridY 0
				// and 1.
				if (actor.gridX >= areaX && actor.gridX <= areaX + areaWidth
						&& actor.gridY >= areaY && actor.gridY <= areaY + areaHeight)
					return true;
				else
					return false;
			}
			case 11:
			{
				Actor actor;
				if ((actor = state.getActor(Integer.parseInt(args[0].toString()))) == null)
					return false;
				return actor.isStatic;
			}
			case 12:
			{
				Actor actor;
				if ((actor = state.getActor(Integer.parseInt(args[0].toString()))) == null)
					return false;
				return actor.hit;
			}
			case 13:
			{
				Actor actor;
				if ((actor = state.getActor(Integer.parseInt(args[0].toString()))) == null)
					return false;
				return actor.planted;
			}
			case 14:
			{
				Sprite sprite;
				if ((sprite = state.getSprite(Integer.parseInt(args[0].toString()))) == null)
					return false;
				int area;
				if ((area = Integer.parseInt(args[1].toString())) < state.regions.length)
				{
					// area tiles are stored as x, y pairs
					for (int i = 0; i < state.regions[area].length; i += 2)
						if (sprite.tileX == state.regions[area][i] && sprite.tileY == state.regions[area][i + 1])
							return true;
					// Leaves the switch for the final return false when no pair matches; an area
					// index at or beyond regions.length returns false here without scanning.
					break;
				}
				return false;
			}
			case 15:
			{
				Actor actor;
				if ((actor = state.getActor(Integer.parseInt(args[0].toString()))) == null)
					return false;
				// Same region scan as code 14; with regions[area] = {3,5,7,2}, an actor at (7,2)
				// matches.
				int area;
				if ((area = Integer.parseInt(args[1].toString())) < state.regions.length)
				{
					for (int i = 0; i < state.regions[area].length; i += 2)
						if (actor.gridX == state.regions[area][i] && actor.gridY == state.regions[area][i + 1])
							return true;
					break;
				}
				return false;
			}
			case 16:
			{
				Sprite sprite;
				if ((sprite = state.getSprite(Integer.parseInt(args[0].toString()))) == null)
					return false;
				int direction = Integer.parseInt(args[1].toString());
				// Maps direction argument 0, 1, 2, 3 to directionFromAngle results 1, 8, 2, 7; any
				// other direction falls through to false.
				switch (direction)
				{
					case 0:
						if (sprite.directionFromAngle() == 1)
							return true;
						break;
					case 1:
						if (sprite.directionFromAngle() == 8)
							return true;
						break;
					case 2:
						if (sprite.directionFromAngle() == 2)
							return true;
						break;
					case 3:
						if (sprite.directionFromAngle() == 7)
							return true;
						break;
					default:
						break;
				}
				break;
			}
			case 17:
			{
				Sprite sprite;
				if ((sprite = state.getSprite(Integer.parseInt(args[0].toString()))) == null)
					return false;
				// A comma-separated list; the sprite matches when currentAnim equals one entry
				// exactly, so "walk,run" accepts "run" but not "ru".
				String animList = args[1].toString();
				if (Feedback.containsItem(sprite.currentAnim, animList))
					return true;
				break;
			}
			default:
				break;
		}
		// Reached by every break above, so it is the result for all non-matching cases.
		return false;
	}

}
