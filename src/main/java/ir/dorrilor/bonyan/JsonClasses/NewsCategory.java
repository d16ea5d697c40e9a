/*
 * An id and name plus an isChecked flag, which is false until set.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class NewsCategory implements Serializable {
    public long Id;
    public String Name;
    public boolean isChecked;
}
