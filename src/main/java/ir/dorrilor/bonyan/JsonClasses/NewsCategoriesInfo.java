/*
 * Wraps a list of NewsCategory entries that starts empty; this wrapper itself is not Serializable.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoriesInfo {
    public List<NewsCategory> NewsCategories = new ArrayList<>();
}
