/*
 * Combines conditions with AND, each carrying its own negation flag kept at the same index in a
 * parallel vector; an empty group evaluates to true.
 */
import java.util.Vector;

public final class ConditionGroup
{
	public Vector negations = new Vector();

	public Vector conditions = new Vector();

	public final void addCondition(boolean negation, Condition condition)
	{
		negations.addElement(new Boolean(negation));
		conditions.addElement(condition);
	}

	/**
	 * Stops at the first condition whose result, after negation, is false; later conditions are
	 * not checked.
	 */
	public final boolean evaluate()
	{
		for (int i = 0; i < conditions.size(); i++)
		{
			Boolean negation = (Boolean) negations.elementAt(i);
			Condition condition = (Condition) conditions.elementAt(i);
			if (negation.booleanValue())
			{
				if (condition.check()) return false;
			}
			else if (!condition.check()) return false;
		}
		return true;
	}

}
