/*
 * Queue details: date text, queue number, remaining-person count, wait in minutes and a message,
 * with both strings starting empty.
 */
package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class Turn implements Serializable {
    public String Date = "";
    public int QueueNumber;
    public int RemainPersonInQueue;
    public int WaitingTimeInMinute;
    public String Message = "";
}
