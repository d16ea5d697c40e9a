package ir.dorrilor.bonyan.JsonClasses;

public class NewsCategory {
    public long Id;
    public String Name;
    /**
     * The only lower-case field name here. It defaults to false.
     */
    public boolean isChecked;
}
