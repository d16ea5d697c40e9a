/*
 * One entry with image file name, date text, subject and body text, each starting empty.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class AboutLabItem implements Serializable{
    public String ImageFileName = "";
    public String RegDate = "";
    public String AboutSubject = "";
    public String AboutText = "";
}
