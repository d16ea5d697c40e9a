/*
 * Wraps a list of News entries that starts empty rather than null.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.util.ArrayList;

public class NewsPack {
    public ArrayList<News> News = new ArrayList<>();
}
