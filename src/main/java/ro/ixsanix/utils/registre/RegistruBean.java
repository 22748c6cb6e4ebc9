/*
 * Plain holder for one register's key, description and database id; RegistreLogic looks registers
 * up by key and passes the id to the DAO's number queries and updates.
 */
package ro.ixsanix.utils.registre;

public class RegistruBean
{
    private String key;
    private String descriere;
    private int idRegistru;

    public String getDescriere()
    {
        return descriere;
    }

    public void setDescriere(String descriere)
    {
        this.descriere = descriere;
    }

    public int getIdRegistru()
    {
        return idRegistru;
    }

    public void setIdRegistru(int idRegistru)
    {
        this.idRegistru = idRegistru;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

}
