/*
 * A question with display flags and its options. Options starts empty, and PollOption is also
 * Serializable, so a whole poll can be serialized.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Poll implements Serializable {
    public int Id;
    public String Question = "";
    public boolean ShowResult;
    public boolean ShowDescriptionBox;
    public List<PollOption> Options = new ArrayList<>();
}
