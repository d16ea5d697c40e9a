/*
 * An Id that starts at 0 and a Name that starts empty; not Serializable.
 */
package ir.dorrilor.bonyan.JsonClasses;

public class InsuranceItem{
    public int Id = 0;
    public String Name = "";
}
