package ir.dorrilor.bonyan.JsonClasses;

public class ContactUsVersion {
    /**
     * Defaults to zero, and unlike the other version classes it is not Serializable.
     */
    public long VersionNumber;
}
