/*
 * A name/value pair as DatabaseHelper returns it; only the value can change after construction.
 * getExtra returns null instead of an instance when no row has the name.
 */
package ir.dorrilor.bonyan.Database;

/**
 * Holds one Extra row: a name/value pair kept by DatabaseHelper.
 */
public class ExtraInfoTable
{
    private int id;
    private String name;
    private String value;

    public ExtraInfoTable(int id, String name, String value)
    {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
    public void setValue(String value)
    {
        this.value = value;
    }
}
