/*
 * Holds one about-page item as plain data. The no-argument constructor leaves every field at its
 * default, 0 or null, to be filled through the setters. The five-argument constructor sets all the
 * fields at once.
 */
package ir.dorrilor.bonyan.Database;

/**
 * Holds one AboutLab row: an item of the lab's about page with its image and date.
 */
public class AboutLabTable
{
    private int id;
    private String imageFilename;
    private String title;
    private String textValue;
    /**
     * Held as text; the tests store numeric dates such as 1398/11/02 here and expect them listed
     * in words, for example 2 بهمن سال 1398.
     */
    private String date;

    public AboutLabTable()
    {

    }
    public AboutLabTable(int id, String imageFilename, String title, String textValue, String date)
    {
        this.id = id;
        this.imageFilename = imageFilename;
        this.title = title;
        this.textValue = textValue;
        this.date = date;
    }

    public int getId()
    {
        return id;
    }
    public void setId(int id)
    {
        this.id = id;
    }

    public String getImageFilename()
    {
        return imageFilename;
    }
    public void setImgeFilename(String imageFilename)
    {
        this.imageFilename = imageFilename;
    }

    public String getTitle()
    {
        return title;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTextValue()
    {
        return textValue;
    }
    public void setTextValue(String textValue)
    {
        this.textValue = textValue;
    }

    public String getDate()
    {
        return date;
    }
    public void setDate(String date)
    {
        this.date = date;
    }
}
