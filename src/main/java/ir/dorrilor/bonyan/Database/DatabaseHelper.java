/*
 * Stores the app's local data in one SQLite database with five tables: Queue, PersonalInfo, Extra,
 * Gallery and AboutLab. Each table has its own insert, read, list, count, update and delete
 * methods; each one opens a connection from the helper, builds ContentValues or a query, and maps
 * cursor rows to or from a row object. Extra is a name/value store, and four named keys keep a
 * contact text and three version strings through paired set/get methods that insert a row when the
 * name is missing and update it otherwise. Deleting a Gallery or AboutLab row also deletes its
 * image file under ConstantString.AppFolderPath(). All the schema lives in onCreate, and onUpgrade
 * drops every table and calls it again, so any version bump empties the database.
 */
package ir.dorrilor.bonyan.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ir.dorrilor.bonyan.Web.ConstantString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade when
 * the file's stored version is lower than DATABASE_VERSION; both run on the first
 * getReadableDatabase or getWritableDatabase call, not in the constructor.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{

    // Database Version
    private static final int DATABASE_VERSION = 17;



    // Database Name
    private static final String DATABASE_NAME = "BonyanAppDb";
    /**
     * Keys used in the Extra table's name column; in this class each is read and written only by
     * its set/get pair, so changing a key's text leaves the row stored under the old text
     * unreachable.
     */
    public String ContactUsInfoName = "cu_info";
    public String ContactUsVersionName = "cu_version";
    public String GalleryVersionName = "eq_version";
    public String AboutLabVersionName = "al_version";





    /**
     * Only records name and version; no file is opened until a method below asks for a database.
     */
    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Gallery's DDL comes from GalleryTable.CREATE_TABLE, while the other tables' column names are
     * literals repeated in every query below, so renaming one of those columns means editing each
     * method that mentions it.
     */
    public void onCreate(SQLiteDatabase db)
    {
        // SQLite has no boolean type, so isvalid holds 1 or 0, written in insertQueue and
        // updateQueue and read back with != 0.
        db.execSQL("CREATE TABLE Queue(id INTEGER PRIMARY KEY AUTOINCREMENT,qnumber INTEGER,remain_person_in_queue INTEGER,waiting_time_in_minute INTEGER,qdate TEXT,message TEXT,isvalid INTEGER)");
        // The UNIQUE constraint makes a second insert with the same nationalId fail;
        // SQLiteDatabase.insert then returns -1 instead of throwing, and the existing row is left
        // as it was.
        db.execSQL("CREATE TABLE PersonalInfo(id INTEGER PRIMARY KEY AUTOINCREMENT,nationalId TEXT UNIQUE,phoneNumber TEXT)");
        db.execSQL("CREATE TABLE Extra(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,value TEXT)");
        db.execSQL(GalleryTable.CREATE_TABLE);
        db.execSQL("CREATE TABLE AboutLab(id INTEGER PRIMARY KEY AUTOINCREMENT,imagefilename TEXT,title TEXT,textvalue TEXT,date TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS Queue");
        db.execSQL("DROP TABLE IF EXISTS PersonalInfo");
        db.execSQL("DROP TABLE IF EXISTS Extra");
        db.execSQL("DROP TABLE IF EXISTS " + GalleryTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS AboutLab");

        // Must run after the drops; called first, its CREATE TABLE statements would fail because
        // the tables still exist.
        onCreate(db);
    }


    /**
     * Returns the new row's id assigned by AUTOINCREMENT, or -1 when SQLiteDatabase.insert reports
     * a failure.
     */
    public long insertQueue(int qNumber, int remainPersonInQueue, int waitingTimeInMinute, String qdate, String message, boolean isValid)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("qnumber", qNumber);
        values.put("remain_person_in_queue", remainPersonInQueue);
        values.put("waiting_time_in_minute", waitingTimeInMinute);
        values.put("qdate", qdate);
        values.put("message", message);

        // Maps the boolean to the 1/0 convention of the isvalid column.
        if (isValid)
            values.put("isvalid", 1);
        else
            values.put("isvalid", 0);
        long id = db.insert("Queue", null, values);
        // Each write method closes the connection it opened before returning.
        db.close();

        return id;
    }

    /**
     * Looks a row up by primary key, so the cursor holds zero or one row; returns it as a
     * QueueTable, or null when no row has that id.
     */
    public QueueTable getQueue(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("Queue",
                new String[]{"id", "qnumber", "remain_person_in_queue",
                        "waiting_time_in_minute",
                        "qdate",
                        "message",
                        "isvalid"},
                "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        // Moves onto the single result row so the column reads below have a row to read.
        if (cursor != null)
            cursor.moveToFirst();

        // No row has this id: null, as getExtra answers for a missing name.
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }

        // Constructor arguments follow the column order id, qnumber, remain, waiting, qdate,
        // message, isvalid; isvalid is turned back into a boolean with != 0.
        QueueTable table = new QueueTable(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getInt(cursor.getColumnIndex("qnumber")),
                cursor.getInt(cursor.getColumnIndex("remain_person_in_queue")),
                cursor.getInt(cursor.getColumnIndex("waiting_time_in_minute")),
                cursor.getString(cursor.getColumnIndex("qdate")),
                cursor.getString(cursor.getColumnIndex("message")),
                cursor.getInt(cursor.getColumnIndex("isvalid")) != 0);


        cursor.close();


        return table;
    }

    /**
     * Returns every Queue row, newest first, because AUTOINCREMENT ids grow and the query sorts by
     * id descending; an empty table gives an empty list, since moveToFirst returns false and the
     * loop never runs.
     */
    public List<QueueTable> getAllQueue()
    {
        List<QueueTable> list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String CommandSQL = "SELECT  * FROM Queue ORDER BY id DESC";

        Cursor cursor = db.rawQuery(CommandSQL, null);

        if (cursor.moveToFirst())
        {
            do
            {
                QueueTable table = new QueueTable();
                table.setId(cursor.getInt(cursor.getColumnIndex("id")));
                table.setQNumber(cursor.getInt(cursor.getColumnIndex("qnumber")));
                table.setRemianPersonInQueue(cursor.getInt(cursor.getColumnIndex("remain_person_in_queue")));
                table.setWaitingTimeInMinute(cursor.getInt(cursor.getColumnIndex("waiting_time_in_minute")));
                table.setQDate(cursor.getString(cursor.getColumnIndex("qdate")));
                table.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                table.setIsValid(cursor.getInt(cursor.getColumnIndex("isvalid")) != 0);
                list.add(table);

            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }

    /**
     * The count is the row count of the full SELECT result, not a COUNT(*) query; for example,
     * three queue rows give 3.
     */
    public int getQueueCount()
    {
        String countQuery = "SELECT  * FROM Queue";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Matches the row by table.getId() and overwrites every other column with the object's values,
     * so the caller should pass a fully filled object. Returns the number of rows changed: 1 for
     * an existing id, 0 when no row has it.
     */
    public int updateQueue(QueueTable table)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("qnumber", table.getQNumber());
        values.put("remain_person_in_queue", table.getRemainPersonInQueue());
        values.put("waiting_time_in_minute", table.getWaitingTimeInMinute());
        values.put("qdate", table.getQDate());
        values.put("message", table.getMessage());
        values.put("isvalid", table.getIsValid() ? 1 : 0);


        return db.update("Queue", values, "id = ?",
                new String[]{String.valueOf(table.getId())});
    }

    /**
     * Only the object's id is used; every other field is ignored when choosing the row.
     */
    public void deletQueue(QueueTable table)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Queue", "id = ?", new String[]{String.valueOf(table.getId())});
        db.close();
    }


    /**
     * Returns the new row id, or -1 when nationalId already exists (see the UNIQUE constraint in
     * onCreate).
     */
    public long insertPersonalInfo(String nationalId, String phoneNumber)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("nationalId", nationalId);
        values.put("phoneNumber", phoneNumber);
        long id = db.insert("PersonalInfo", null, values);
        db.close();

        return id;
    }

    /**
     * Rows come back newest first; an empty table gives an empty list.
     */
    public List<PersonalInfoTable> getAllPersonalInfos()
    {
        List<PersonalInfoTable> list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String CommandSQL = "SELECT  * FROM PersonalInfo ORDER BY id DESC";

        Cursor cursor = db.rawQuery(CommandSQL, null);

        if (cursor.moveToFirst())
        {
            do
            {
                PersonalInfoTable table = new PersonalInfoTable();
                table.setId(cursor.getInt(cursor.getColumnIndex("id")));
                table.setNationalId(cursor.getString(cursor.getColumnIndex("nationalId")));
                table.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
                list.add(table);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }

    /**
     * Deletes by the object's id alone.
     */
    public void deletPersonalInfo(PersonalInfoTable table)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("PersonalInfo", "id = ?", new String[]{String.valueOf(table.getId())});
        db.close();
    }


    /**
     * Extra.name has no uniqueness constraint, so this always adds a row even when the name is
     * already there; the set methods below check getExtraCountByName first to keep one row per
     * key.
     */
    public long insertExtra(String name, String info)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", info);
        long id = db.insert("Extra", null, values);
        db.close();

        return id;
    }

    /**
     * Returns the row whose name matches, or null when there is none; with several rows of the
     * same name, the first row the query yields is used, since no order is given.
     */
    public ExtraInfoTable getExtra(String name)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("Extra",
                new String[]{"id",
                        "name",
                        "value"},
                "name=?",
                new String[]{name}, null, null, null, null);

        // Positions on the first matching row before its columns are read.
        if (cursor != null)
            cursor.moveToFirst();


        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }

        ExtraInfoTable table = new ExtraInfoTable(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("value")));


        cursor.close();


        return table;
    }

    /**
     * Lists every name/value row, newest first; empty table, empty list.
     */
    public List<ExtraInfoTable> getAllExtras()
    {
        List<ExtraInfoTable> list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String CommandSQL = "SELECT  * FROM Extra ORDER BY id DESC";

        Cursor cursor = db.rawQuery(CommandSQL, null);

        if (cursor.moveToFirst())
        {
            do
            {
                ExtraInfoTable table = new ExtraInfoTable(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("value")));
                list.add(table);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }

    /**
     * Counts by fetching all Extra rows and reading the cursor's row count.
     */
    public int getExtraCount()
    {
        String countQuery = "SELECT  * FROM Extra";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * The name is passed as a bound argument rather than spliced into the SQL. The set/get pairs
     * use the result to choose insert or update: 0 when the key was never written, 1 after the
     * first set.
     */
    public int getExtraCountByName(String extraName)
    {
        String countQuery = "SELECT  * FROM Extra WHERE name = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(extraName)});

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Matches by name, not id, so the object's id is ignored; that is why callers pass -1. Every
     * row with that name gets the new value, and the return is how many rows changed.
     */
    public int updateExtra(ExtraInfoTable table)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", table.getName());
        values.put("value", table.getValue());

        return db.update("Extra", values, "name = ?",
                new String[]{String.valueOf(table.getName())});
    }

    /**
     * Removes every row whose name matches the object's name, not only one row.
     */
    public void deleteExtraByName(ExtraInfoTable table)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Extra", "name = ?", new String[]{String.valueOf(table.getName())});
        db.close();
    }













    /**
     * Keeps one row per key: the first call, say with "5", finds count 0 and inserts cu_version=5;
     * a later call with "6" finds count 1 and updates that row to 6.
     */
    public void setCUVersion(String version)
    {
        int exNumber = getExtraCountByName(ContactUsVersionName);
        if (exNumber == 0)
            insertExtra(ContactUsVersionName, "" + version);
        else
            updateExtra(new ExtraInfoTable(-1, ContactUsVersionName, version));
    }

    /**
     * Seeds "0" when the key is missing so that getExtra below finds a row and never yields null
     * here; on a fresh database this returns "0".
     */
    public String getCUVersion()
    {
        int exNumber = getExtraCountByName(ContactUsVersionName);
        if (exNumber == 0)
            insertExtra(ContactUsVersionName, "0");

        return "" + getExtra(ContactUsVersionName).getValue();

    }

    /**
     * Same insert-or-update pattern as setCUVersion, applied to the contact info key.
     */
    public void setCUInfo(String info)
    {
        int exNumber = getExtraCountByName(ContactUsInfoName);
        if (exNumber == 0)
            insertExtra(ContactUsInfoName, info);
        else
            updateExtra(new ExtraInfoTable(-1, ContactUsInfoName, info));
    }

    /**
     * Seeds an empty string when the key is missing, so a fresh database returns "" rather than
     * failing on a null from getExtra.
     */
    public String getCUInfo()
    {
        int exNumber = getExtraCountByName(ContactUsInfoName);
        if (exNumber == 0)
            insertExtra(ContactUsInfoName, "");

        return "" + getExtra(ContactUsInfoName).getValue();

    }











    /**
     * Inserts a gallery row without a remote id, leaving that column NULL; returns the new local
     * id or -1.
     */
    public long insertGallery( String imageFilename, String deviceName, String textValue)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(GalleryTable.COLUMN_IamgeFilename, imageFilename);
        values.put(GalleryTable.COLUMN_DeviceName, deviceName);
        values.put(GalleryTable.COLUMN_TextValue, textValue);
        long id = db.insert(GalleryTable.TABLE_NAME, null, values);
        db.close();

        return id;
    }


    /**
     * Copies every field except id, which AUTOINCREMENT assigns; the returned id is not written
     * back into the passed object.
     */
    public long insertGallery( GalleryTable table)
    {

        long remoteId= table.getRemoteId();
        String imageFilename= table.getImageFilename();
        String deviceName= table.getDeviceName();
        String textValue= table.getTextValue();
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(GalleryTable.COLUMN_RemoteId, remoteId);
        values.put(GalleryTable.COLUMN_IamgeFilename, imageFilename);
        values.put(GalleryTable.COLUMN_DeviceName, deviceName);
        values.put(GalleryTable.COLUMN_TextValue, textValue);
        long id = db.insert(GalleryTable.TABLE_NAME, null, values);
        db.close();

        return id;
    }




    /**
     * Looks up by local id, not remote id; returns null when no row matches.
     */
    public GalleryTable getGalleryItem(long id)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(GalleryTable.TABLE_NAME,
                new String[]{GalleryTable.COLUMN_ID,
                        GalleryTable.COLUMN_RemoteId,
                        GalleryTable.COLUMN_IamgeFilename,
                        GalleryTable.COLUMN_DeviceName,
                        GalleryTable.COLUMN_TextValue},
                GalleryTable.COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        // No row has this id: null, as getExtra answers for a missing name.
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }

        // Argument order is id, remote id, file name, device name, text, which is the order of
        // GalleryTable's five-argument constructor.
        GalleryTable table = new GalleryTable(
                cursor.getInt(cursor.getColumnIndex(GalleryTable.COLUMN_ID)),
                cursor.getLong(cursor.getColumnIndex(GalleryTable.COLUMN_RemoteId)),
                cursor.getString(cursor.getColumnIndex(GalleryTable.COLUMN_IamgeFilename)),
                cursor.getString(cursor.getColumnIndex(GalleryTable.COLUMN_DeviceName)),
                cursor.getString(cursor.getColumnIndex(GalleryTable.COLUMN_TextValue)));

        cursor.close();


        return table;
    }


    /**
     * Returns all gallery rows, newest local id first; an empty table gives an empty list.
     */
    public List<GalleryTable> getAllGalleryItems()
    {
        List<GalleryTable> list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String CommandSQL = "SELECT  * FROM " + GalleryTable.TABLE_NAME + " ORDER BY " + GalleryTable.COLUMN_ID + " DESC";

        Cursor cursor = db.rawQuery(CommandSQL, null);

        if (cursor.moveToFirst())
        {
            do
            {
                GalleryTable table = new GalleryTable();
                table.setId(cursor.getInt(cursor.getColumnIndex(GalleryTable.COLUMN_ID)));
                table.setRemoteId(cursor.getInt(cursor.getColumnIndex(GalleryTable.COLUMN_RemoteId)));
                table.setImgeFilename(cursor.getString(cursor.getColumnIndex(GalleryTable.COLUMN_IamgeFilename)));
                table.setDevicename(cursor.getString(cursor.getColumnIndex(GalleryTable.COLUMN_DeviceName)));
                table.setTextValue(cursor.getString(cursor.getColumnIndex(GalleryTable.COLUMN_TextValue)));

                list.add(table);

            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }

    /**
     * Counts by fetching every gallery row and reading the cursor's size.
     */
    public int getGalleryItemsCount()
    {
        String countQuery = "SELECT  * FROM " + GalleryTable.TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Selects the row by local id and rewrites remote id, file name, device name and text; returns
     * 1 when the id exists, 0 otherwise.
     */
    public int updateGalleryItem(GalleryTable table)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(GalleryTable.COLUMN_RemoteId, table.getRemoteId());
        values.put(GalleryTable.COLUMN_IamgeFilename, table.getImageFilename());
        values.put(GalleryTable.COLUMN_DeviceName, table.getDeviceName());
        values.put(GalleryTable.COLUMN_TextValue, table.getTextValue());


        return db.update(GalleryTable.TABLE_NAME, values, GalleryTable.COLUMN_ID + " = ?",
                new String[]{String.valueOf(table.getId())});
    }

    /**
     * Deletes the image file first, then the row. The boolean from File.delete is not checked, and
     * any exception is only printed, so the database row is removed even if the file stays.
     */
    public void deletGalleryItem(GalleryTable table)
    {

        try
        {
            // The file is expected under the app folder, joined with "/" to the stored file name.
            File file = new File(ConstantString.AppFolderPath() + "/" + table.getImageFilename());
            file.delete();
        } catch (Exception e)
        {
            System.out.print(e.getMessage());
        }

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(GalleryTable.TABLE_NAME, GalleryTable.COLUMN_ID + " = ?", new String[]{String.valueOf(table.getId())});
        db.close();
    }

    /**
     * Reads the full list, then deletes item by item, so each item's file is also removed and each
     * delete opens and closes its own connection. A failure on one item is logged and the loop
     * moves on to the next.
     */
    public void deleteAllItemsOfGallery()
    {
        try
        {

            // Collecting the rows before deleting keeps the loop off a cursor whose rows are being
            // removed.
            List<GalleryTable> tables = getAllGalleryItems();


            for (GalleryTable item : tables)
            {
                try
                {
                    deletGalleryItem(item);
                } catch (Exception e)
                {
                    Log.println(Log.ERROR, "delete all", e.getMessage());
                }
            }

        } catch (Exception e)
        {
            Log.println(Log.ERROR, "delete all", e.getMessage());

        }
    }

    /**
     * Appends each item as a new row and keeps the existing ones, so replacing the gallery needs
     * deleteAllItemsOfGallery first. A failed insert is logged and skipped; a null list throws in
     * the for loop and is caught by the outer catch.
     */
    public void setAllItemsOfGallery(List<GalleryTable> tables)
    {
        try
        {
            for (GalleryTable item : tables)
            {
                try
                {
                    insertGallery(item);
                }catch (Exception e)
                {
                    Log.println(Log.ERROR, "delete all", e.getMessage());
                }

            }

        } catch (Exception e)
        {
            Log.println(Log.ERROR, "delete all", e.getMessage());

        }
    }

    /**
     * Insert-or-update of the gallery version key, the same pattern as setCUVersion.
     */
    public void setEGVersion(String version)
    {
        int exNumber = getExtraCountByName(GalleryVersionName);
        if (exNumber == 0)
            insertExtra(GalleryVersionName, "" + version);
        else
            updateExtra(new ExtraInfoTable(-1, GalleryVersionName, version));
    }



    /**
     * Seeds "0" when the gallery version key is missing, so the first call on a fresh database
     * returns "0".
     */
    public String getEGVersion()
    {
        int exNumber = getExtraCountByName(GalleryVersionName);
        if (exNumber == 0)
            insertExtra(GalleryVersionName, "0");

        return "" + getExtra(GalleryVersionName).getValue();

    }








    /**
     * Stores file name, title and text only, so the date column of the new row stays NULL; returns
     * the new id or -1.
     */
    public long insertAoutLab( long remoteId, String imageFilename, String title,String textValue)
    {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("imagefilename", imageFilename);
        values.put("title", title);
        values.put("textvalue", textValue);
        long id = db.insert("AboutLab", null, values);
        db.close();

        return id;
    }



    /**
     * Copies file name, title, text and date from the object; id is assigned by AUTOINCREMENT and
     * not written back into it.
     */
    public long insertAboutLab( AboutLabTable table)
    {

        String imageFilename= table.getImageFilename();
        String   title= table.getTitle();
        String   textValue= table.getTextValue();
        String   date= table.getDate();

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("imagefilename", imageFilename);
        values.put("title", title);
        values.put("textvalue", textValue);
        values.put("date", date);
        long id = db.insert("AboutLab", null, values);
        db.close();

        return id;
    }



    /**
     * Looks up by id; returns null when no row matches.
     */
    public AboutLabTable getAboutLabItem(long id)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("AboutLab",
                new String[]{"id",
                        "imagefilename",
                        "title",
                        "textvalue",
                        "date"},
                "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        // No row has this id: null, as getExtra answers for a missing name.
        if (cursor.getCount() <= 0)
        {
            cursor.close();
            return null;
        }

        AboutLabTable table = new AboutLabTable(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("imagefilename")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("textvalue")),
                cursor.getString(cursor.getColumnIndex("date")));

        cursor.close();


        return table;
    }


    /**
     * Returns all AboutLab rows, newest first; an empty table gives an empty list.
     */
    public List<AboutLabTable> getAllAboutLabItems()
    {
        List<AboutLabTable> list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String CommandSQL = "SELECT  * FROM AboutLab ORDER BY id DESC";

        Cursor cursor = db.rawQuery(CommandSQL, null);

        if (cursor.moveToFirst())
        {
            do
            {
                AboutLabTable table = new AboutLabTable();
                table.setId(cursor.getInt(cursor.getColumnIndex("id")));
                table.setImgeFilename(cursor.getString(cursor.getColumnIndex("imagefilename")));
                table.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                table.setTextValue(cursor.getString(cursor.getColumnIndex("textvalue")));
                table.setDate(cursor.getString(cursor.getColumnIndex("date")));
                list.add(table);

            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }

    /**
     * Counts by fetching every AboutLab row and reading the cursor's size.
     */
    public int getAboutLabItemsCount()
    {
        String countQuery = "SELECT  * FROM AboutLab";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Rewrites file name, title and text of the row with the object's id; the stored date is not
     * in the values and keeps its old value. Returns the number of rows changed.
     */
    public int updateAboutLabItem(AboutLabTable table)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("imagefilename", table.getImageFilename());
        values.put("title", table.getTitle());
        values.put("textvalue", table.getTextValue());


        return db.update("AboutLab", values, "id = ?",
                new String[]{String.valueOf(table.getId())});
    }

    /**
     * As in deletGalleryItem, the image file is removed before the row, and any file error is
     * swallowed so the row deletion still runs.
     */
    public void deleteAboutLabItem(AboutLabTable table)
    {

        try
        {
            File file = new File(ConstantString.AppFolderPath() + "/" + table.getImageFilename());
            file.delete();
        } catch (Exception e)
        {
        }

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("AboutLab", "id = ?", new String[]{String.valueOf(table.getId())});
        db.close();
    }

    /**
     * Deletes every AboutLab row one by one through deleteAboutLabItem, so image files go too; a
     * failure on one item is logged and the rest continue.
     */
    public void deleteAllItemsOfAboutLab()
    {
        try
        {

            List<AboutLabTable> tables = getAllAboutLabItems();


            for (AboutLabTable item : tables)
            {
                try
                {
                    deleteAboutLabItem(item);
                } catch (Exception e)
                {
                    Log.println(Log.ERROR, "delete all", e.getMessage());
                }
            }

        } catch (Exception e)
        {
            Log.println(Log.ERROR, "delete all", e.getMessage());

        }
    }


    /**
     * Appends each item with insertAboutLab without clearing old rows; a failed insert is logged
     * and skipped, and a null list ends in the outer catch.
     */
    public void setAllItemsOfAboutLab(List<AboutLabTable> tables)
    {
        try
        {
            for (AboutLabTable item : tables)
            {
                try
                {
                    insertAboutLab(item);
                }catch (Exception e)
                {
                    Log.println(Log.ERROR, "delete all", e.getMessage());
                }

            }

        } catch (Exception e)
        {
            Log.println(Log.ERROR, "delete all", e.getMessage());

        }
    }





    /**
     * Insert-or-update of the about version key, the same pattern as setCUVersion.
     */
    public void setALVersion(String version)
    {
        int exNumber = getExtraCountByName(AboutLabVersionName);
        if (exNumber == 0)
            insertExtra(AboutLabVersionName, "" + version);
        else
            updateExtra(new ExtraInfoTable(-1, AboutLabVersionName, version));
    }



    /**
     * Seeds "0" when the about version key is missing, so getExtra below always finds a row.
     */
    public String getALVersion()
    {
        int exNumber = getExtraCountByName(AboutLabVersionName);
        if (exNumber == 0)
            insertExtra(AboutLabVersionName, "0");

        return "" + getExtra(AboutLabVersionName).getValue();

    }












}
