/*
 * Holds the Gallery table's name, column names and CREATE statement, and carries one gallery row
 * between code and the database. DatabaseHelper builds the table from CREATE_TABLE and names every
 * gallery column through these constants, so renaming a constant here changes every gallery query
 * with it. Rows read back are built either with the five-argument constructor or with the empty
 * one followed by setters.
 */
package ir.dorrilor.bonyan.Database;

public class GalleryTable
{
    public static final String TABLE_NAME = "Gallery";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_RemoteId = "remoteid";
    public static final String COLUMN_IamgeFilename = "imagefilename";
    public static final String COLUMN_DeviceName = "devicename";
    public static final String COLUMN_TextValue = "textvalue";



    /**
     * Local row id assigned by AUTOINCREMENT; getAllGalleryItems and updateGalleryItem match rows
     * on it.
     */
    private int id;
    /**
     * Id stored in the remoteid column; it stays 0 in this object until set, and
     * insertGallery(String, String, String) leaves the column NULL.
     */
    private long remoteId;
    private String imageFilename;
    private String devicename;
    private String textvalue;




    /**
     * Used by getAllGalleryItems, which fills each field through the setters.
     */
    public GalleryTable()
    {

    }
    /**
     * Parameters follow the column order of the SELECT in getGalleryItem.
     */
    public GalleryTable(int id, long remoteId, String imageFilename,String devicename, String textvalue)
    {
        this.id = id;
        this.remoteId = remoteId;
        this.imageFilename = imageFilename;
        this.devicename= devicename;
        this.textvalue = textvalue;

    }


    /**
     * id grows through AUTOINCREMENT, so sorting by id descending lists the newest rows first;
     * remoteid is a plain INTEGER with no uniqueness rule.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + GalleryTable.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + GalleryTable.COLUMN_RemoteId + " INTEGER,"
                    + GalleryTable.COLUMN_IamgeFilename + " TEXT,"
                    + GalleryTable.COLUMN_DeviceName + " TEXT,"
                    + GalleryTable.COLUMN_TextValue + " TEXT "
                    + ")";








    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }
    public long getRemoteId()
    {
        return remoteId;
    }
    public void setRemoteId(int remoteId)
    {
        this.remoteId = remoteId;
    }


    public String getImageFilename()
    {
        return imageFilename;
    }
    public void setImgeFilename(String imageFilename)
    {
        this.imageFilename= imageFilename;
    }

    public String getDeviceName()
    {
        return devicename;
    }
    public void setDevicename(String devicename)
    {
        this.devicename= devicename;
    }

    public String getTextValue()
    {
        return textvalue;
    }
    public void setTextValue(String textvalue)
    {
        this.textvalue = textvalue;
    }

}
