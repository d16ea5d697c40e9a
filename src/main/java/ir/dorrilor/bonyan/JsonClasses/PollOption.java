/*
 * One option's id, text and vote count; Text starts null.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class PollOption implements Serializable {
    public int Id;
    public String Text;
    public int NumberOfVotes;
}
