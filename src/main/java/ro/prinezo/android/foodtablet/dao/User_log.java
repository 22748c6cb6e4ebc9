/*
 * ORMLite entity for the "user_log" table, where each row records an operation: its tip_operatie
 * string, a timestamp, free text, a double valoare and two foreign references to User, the acting
 * user and a supervisor. The public constants name the real column names so query code can build
 * filters and orderings on them.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "user_log")
public class User_log implements Serializable{


    /**
     * ORMLite names a foreign field's column after the field plus "_id", so id_supervizor is
     * stored in "id_supervizor_id" and id_user in "id_user_id".
     */
    public static final String SUPERVIZOR_FIELD_NAME = "id_supervizor_id";
    public static final String USER_FIELD_NAME = "id_user_id";
    public static final String DATA_FIELD_NAME = "data_ora";
    public static final String OPERATIE_FIELD_NAME = "tip_operatie";

    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private String tip_operatie;

    @DatabaseField
    private Date data_ora;

    @DatabaseField
    private String text;

    @DatabaseField
    private double valoare;

    /**
     * foreignAutoRefresh makes ORMLite load the full User row whenever a log is read, instead of a
     * User that holds only its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private User id_user;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private User id_supervizor;

    public User_log() {
    }

    public User_log(String tip_operatie, Date data_ora, String text, double valoare, User id_user, User id_supervizor) {
        this.tip_operatie = tip_operatie;
        // The data_ora argument is ignored; the timestamp is always the moment the object is
        // built.
        this.data_ora = new Date();
        this.text = text;
        this.valoare = valoare;
        this.id_user = id_user;
        this.id_supervizor = id_supervizor;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTip_operatie() {
        return tip_operatie;
    }

    public void setTip_operatie(String tip_operatie) {
        this.tip_operatie = tip_operatie;
    }

    public Date getData_ora() {
        return data_ora;
    }

    public void setData_ora(Date data_ora) {
        this.data_ora = data_ora;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getValoare() {
        return valoare;
    }

    public void setValoare(double valoare) {
        this.valoare = valoare;
    }

    public User getId_user() {
        return id_user;
    }

    public void setId_user(User id_user) {
        this.id_user = id_user;
    }

    public User getId_supervizor() {
        return id_supervizor;
    }

    public void setId_supervizor(User id_supervizor) {
        this.id_supervizor = id_supervizor;
    }

    /**
     * Includes both referenced users through User.toString, so their fields appear nested in the
     * output.
     */
    @Override
    public String toString() {
        return "User_log{" +
                "tip_operatie='" + tip_operatie + '\'' +
                ", data_ora=" + data_ora +
                ", text='" + text + '\'' +
                ", valoare=" + valoare +
                ", id_user=" + id_user +
                ", id_supervizor=" + id_supervizor +
                '}';
    }
}
