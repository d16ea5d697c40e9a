/*
 * Wraps a list of AboutLabItem entries that starts empty rather than null.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AboutLab implements Serializable{
    public List<AboutLabItem> AboutLabItems = new ArrayList<>();
}
