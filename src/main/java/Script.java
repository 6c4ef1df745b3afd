import java.util.Vector;

public final class Script
{

    public Script(int n)
    {
        conditions = new Vector();
        actions = new Vector();
        enabled = true;
        key = new Integer(n);
    }

    public final void addCondition(ConditionGroup c)
    {
        conditions.addElement(c);
    }

    public final void addAction(Command a)
    {
        actions.addElement(a);
    }

    public final boolean isSatisfied()
    {
        if(!enabled)
            return false;
        for(int i = 0; i < conditions.size(); i++)
        {
            ConditionGroup c = (ConditionGroup)conditions.elementAt(i);
            if(c.evaluate())
                return true;
        }

        return false;
    }

    public final void runActions()
    {
        for(int i = 0; i < actions.size(); i++)
        {
            Command c = (Command)actions.elementAt(i);
            c.execute();
        }

    }

    public Integer key;
    public Vector conditions;
    public Vector actions;
    public boolean enabled;
}
