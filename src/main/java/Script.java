/*
 * Pairs condition groups with a list of Commands. A script counts as satisfied when it is enabled
 * and at least one group evaluates true, and its actions run in the order they were added.
 */
import java.util.Vector;

public final class Script
{

    public Script(int index)
    {
        conditions = new Vector();
        actions = new Vector();
        enabled = true;
        key = new Integer(index);
    }

    public final void addCondition(ConditionGroup c)
    {
        conditions.addElement(c);
    }

    public final void addAction(Command a)
    {
        actions.addElement(a);
    }

    /**
     * A script with no conditions is never satisfied. Evaluation stops at the first group that
     * returns true.
     */
    public final boolean isSatisfied()
    {
        if(!enabled)
            return false;
        for(int i = 0; i < conditions.size(); i++)
        {
            ConditionGroup group = (ConditionGroup)conditions.elementAt(i);
            if(group.evaluate())
                return true;
        }

        return false;
    }

    public final void runActions()
    {
        for(int i = 0; i < actions.size(); i++)
        {
            Command command = (Command)actions.elementAt(i);
            command.execute();
        }

    }

    public Integer key;
    public Vector conditions;
    public Vector actions;
    public boolean enabled;
}
