/*
 * ORMLite entity for table "tipPlata": a payment type with a name, a code for the cash register
 * (ECR), and a flag for printing a receipt. Callers may supply the id. equals and hashCode cover
 * id, tipPlata and tiparire_bon but not ecrCode.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tipPlata")
public class Tip_Plata implements Serializable
{
    /**
     * allowGeneratedIdInsert lets ORMLite insert an id set beforehand as given, instead of always
     * generating one. The four-argument constructor uses this to create rows with chosen ids.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true,unique = true)
    private Integer id;

    @DatabaseField
    private String tipPlata;

    @DatabaseField
    private String ecrCode;

    @DatabaseField
    private boolean tiparire_bon;

    public Tip_Plata(){}

    /**
     * A null id leaves key assignment to the database.
     */
    public Tip_Plata(Integer id,String tipPlata,boolean tiparireBon,String ecrCode)
    {
        this.id=id;
        this.tipPlata=tipPlata;
        this.tiparire_bon=tiparireBon;
        this.ecrCode=ecrCode;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTipPlata() {
        return tipPlata;
    }

    public void setTipPlata(String tipPlata) {
        this.tipPlata = tipPlata;
    }

    public boolean isTiparire_bon() {
        return tiparire_bon;
    }

    public void setTiparire_bon(boolean tiparire_bon) {
        this.tiparire_bon = tiparire_bon;
    }

    @Override
    public String toString() {
        return "Tip_Plata{" +
                "id=" + id +
                ", tipPlata=" + tipPlata +
                ", tiparire_bon=" + tiparire_bon +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tip_Plata that = (Tip_Plata) o;

        // Two payment types that differ only in ecrCode compare equal.
        if (tiparire_bon != that.tiparire_bon) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (tipPlata != null ? !tipPlata.equals(that.tipPlata) : that.tipPlata != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Follows the equals fields with a 31 multiplier. For id 2, a null tipPlata and
        // tiparire_bon true: 2, then 2*31+0=62, then 62*31+1=1923.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (tipPlata != null ? tipPlata.hashCode() : 0);
        result = 31 * result + (tiparire_bon ? 1 : 0);
        return result;
    }

}
