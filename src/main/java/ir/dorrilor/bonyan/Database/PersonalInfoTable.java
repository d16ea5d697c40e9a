/*
 * Built empty and filled through its setters; only the id and national id can be read back.
 * DatabaseHelper refuses a national id that is already saved and lists the rows newest first.
 */
package ir.dorrilor.bonyan.Database;

/**
 * Holds one PersonalInfo row: a national id saved on the results screen.
 */
public class PersonalInfoTable
{
    private int id;
    private String nationalId;
    private String phoneNumber;

    public PersonalInfoTable()
    {

    }

    public int getId()
    {
        return id;
    }
    public void setId(int id)
    {
        this.id = id;
    }

    public String getNationalId()
    {
        return nationalId;
    }
    public void setNationalId(String nationalId)
    {
        this.nationalId = nationalId;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }
}
