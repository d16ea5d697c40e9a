/*
 * Wraps a list of InsuranceItem entries that starts empty; the class is not Serializable.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.util.ArrayList;
import java.util.List;

public class Insurance {
    public List<InsuranceItem> InsuranceItems = new ArrayList<>();
}
