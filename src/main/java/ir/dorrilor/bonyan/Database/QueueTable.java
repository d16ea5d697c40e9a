/*
 * Describes the Queue table and holds one of its rows in memory. The constants give the table
 * name, the column names and the SQL that creates the table. An instance carries one row's values
 * through getters and setters. The validity flag is kept as an int, 0 or 1, to match the INTEGER
 * isvalid column, and is turned into a boolean at the accessors.
 */
package ir.dorrilor.bonyan.Database;

public class QueueTable {
    public static final String TABLE_NAME = "Queue";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_QNUMBER = "qnumber";
    public static final String COLUMN_REMAIN_PERSON_IN_QUEUE = "remain_person_in_queue";
    public static final String COLUMN_WAITING_TIME_IN_MINUTE = "waiting_time_in_minute";
    public static final String COLUMN_QDATE = "qdate";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_ISVALID = "isvalid";

    /**
     * The id column is an auto-incrementing integer key. Queue number, remaining persons and
     * waiting minutes are INTEGER, the date and message are TEXT, and isvalid is INTEGER. The
     * joined string starts "CREATE TABLE Queue(id INTEGER PRIMARY KEY AUTOINCREMENT,qnumber
     * INTEGER,".
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "
                    + TABLE_NAME + "("

                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_QNUMBER + " INTEGER,"
                    + COLUMN_REMAIN_PERSON_IN_QUEUE + " INTEGER,"
                    + COLUMN_WAITING_TIME_IN_MINUTE + " INTEGER,"
                    + COLUMN_QDATE + " TEXT,"
                    + COLUMN_MESSAGE + " TEXT,"
                    + COLUMN_ISVALID + " INTEGER"
                    + ")";

    private int _id;
    private int _qnumber;
    private int _remainPersonInQueue;
    private int _waitingTimeInMinute;
    private String _qdate;
    private String _message;
    /**
     * Kept as 1 or 0 so it maps straight onto the INTEGER isvalid column; read it through
     * getIsValid rather than as a number.
     */
    private int _isValid;


    /**
     * Leaves the numbers at 0 and the strings null, so getIsValid gives false until setIsValid is
     * called.
     */
    public QueueTable() {

    }

    public QueueTable(int id, int qnumber, int remainPersonInQueue, int waitingTimeInMnute, String qadte, String message, boolean isValid) {

        this._id = id;
        this._qnumber = qnumber;
        this._qdate = qadte;
        this._remainPersonInQueue = remainPersonInQueue;
        this._waitingTimeInMinute = waitingTimeInMnute;
        this._message = message;

        // A true flag becomes 1 and false becomes 0, the same mapping that setIsValid uses.
        if (isValid == true)
            this._isValid = 1;
        else
            this._isValid = 0;


    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public int getQNumber() {
        return _qnumber;
    }

    public void setQNumber(int qnumber) {
        this._qnumber = qnumber;
    }

    public int getRemainPersonInQueue() {
        return _remainPersonInQueue;
    }

    public void setRemianPersonInQueue(int remainPersonInQueue) {
        this._remainPersonInQueue = remainPersonInQueue;
    }

    public int getWaitingTimeInMinute() {
        return _waitingTimeInMinute;
    }

    public void setWaitingTimeInMinute(int _waitingTimeInMinute) {
        this._waitingTimeInMinute = _waitingTimeInMinute;
    }
    public String getQDate() {
        return _qdate;
    }

    public void setQDate(String _qdate) {
        this._qdate = _qdate;
    }
    public String getMessage() {
        return _message;
    }

    public void setMessage(String _message) {
        this._message = _message;
    }

    public void setIsValid(boolean isValid) {

        if (isValid == true)
            this._isValid = 1;
        else
            this._isValid = 0;
    }

    /**
     * Any nonzero value reads as true; only 0 gives false.
     */
    public boolean getIsValid() {
        if (_isValid != 0)
            return true;

        return false;
    }

}
