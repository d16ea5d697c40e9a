package ir.dorrilor.bonyan.JsonClasses;

import java.io.Serializable;

public class AboutLabVersion implements Serializable{
    /**
     * Defaults to zero when no value is ever assigned.
     */
    public long VersionNumber;
}
