/*
 * Maps table location, holding a location's name, status flag, creation date and a reference to a
 * Files row. ORMLite reads rows through the no-argument constructor, while the four-argument
 * constructor builds a new location whose id is generated on insert. ID_FIELD names the id column
 * for query builders.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "location")
public class Location implements Serializable {

    public static final String ID_FIELD = "id";

    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private String nume;

    @DatabaseField
    private boolean status;

    /**
     * Persisted with ORMLite's default Date handling. Nothing fills it automatically, so a caller
     * must pass the date to the constructor or set it before saving, or it stays null.
     */
    @DatabaseField
    private Date data_creare;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Files id_file;

    public Location() {
    }

    public Location(String nume, boolean status, Date data_creare, Files id_file) {
        this.nume = nume;
        this.status = status;
        this.data_creare = data_creare;
        this.id_file = id_file;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNume() {
        return nume;
    }

    public void setNume(String nume) {
        this.nume = nume;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Date getData_creare() {
        return data_creare;
    }

    public void setData_creare(Date data_creare) {
        this.data_creare = data_creare;
    }

    public Files getId_file() {
        return id_file;
    }

    public void setId_file(Files id_file) {
        this.id_file = id_file;
    }

    public List<Printer_mapp> getPrinter_mapps() {
        List<Printer_mapp> printer_mappList = new ArrayList<Printer_mapp>();
        for (Printer_mapp printer_mapp : printer_mappList) {
            printer_mappList.add(printer_mapp);
        }
        return printer_mappList;
    }

    /**
     * Lists the file reference first and the name last, and prints the Files object through its
     * own toString.
     */
    @Override
    public String toString() {
        return "Location{" +
                "id_file=" + id_file +
                ", data_creare=" + data_creare +
                ", status=" + status +
                ", nume='" + nume + '\'' +
                '}';
    }
}
