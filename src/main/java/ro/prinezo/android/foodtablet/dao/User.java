/*
 * ORMLite entity for the "useri" table holding a user's login name, colour, nume_prenume, parola,
 * three cod_autentificare strings and a retur flag under a database-generated id. Rows are created
 * through the full constructor or filled through setters, and ORMLite uses the no-arg constructor
 * when it reads rows back. User_log rows point at this class twice through foreign fields, once as
 * id_user and once as id_supervizor. The list getters below do not query the database.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "useri")
public class User implements Serializable{

    /**
     * Matches the column ORMLite derives from the nume_prenume field name, so queries can filter
     * or order by that column without repeating the string.
     */
    public static final String NUME_PRENUME_FIELD_NAME = "nume_prenume";

    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private String login_name;

    /**
     * Boxed Integer, so the column can hold null, which a primitive int could not.
     */
    @DatabaseField
    private Integer color;

    @DatabaseField
    private String nume_prenume;

    @DatabaseField
    private String parola;

    @DatabaseField
    private String cod_autentificare1;

    @DatabaseField
    private String cod_autentificare2;

    @DatabaseField
    private String cod_autentificare3;

    @DatabaseField
    private boolean retur;

    public User() {
    }

    /**
     * Parameter order differs from field order: retur comes right after parola, before the three
     * codes. The id is left null so the database assigns it on insert.
     */
    public User(String login_name, Integer color, String nume_prenume, String parola,boolean retur, String cod_autentificare1, String cod_autentificare2, String cod_autentificare3) {
        this.login_name = login_name;
        this.color = color;
        this.nume_prenume = nume_prenume;
        this.parola = parola;
        this.cod_autentificare1 = cod_autentificare1;
        this.cod_autentificare2 = cod_autentificare2;
        this.cod_autentificare3 = cod_autentificare3;
        this.retur = retur;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public String getNume_prenume() {
        return nume_prenume;
    }

    public void setNume_prenume(String nume_prenume) {
        this.nume_prenume = nume_prenume;
    }

    public String getParola() {
        return parola;
    }

    public void setParola(String parola) {
        this.parola = parola;
    }

    public String getCod_autentificare1() {
        return cod_autentificare1;
    }

    public void setCod_autentificare1(String cod_autentificare1) {
        this.cod_autentificare1 = cod_autentificare1;
    }

    public String getCod_autentificare2() {
        return cod_autentificare2;
    }

    public void setCod_autentificare2(String cod_autentificare2) {
        this.cod_autentificare2 = cod_autentificare2;
    }

    public String getCod_autentificare3() {
        return cod_autentificare3;
    }

    public void setCod_autentificare3(String cod_autentificare3) {
        this.cod_autentificare3 = cod_autentificare3;
    }

    public boolean isRetur() {
        return retur;
    }

    public void setRetur(boolean retur) {
        this.retur = retur;
    }

    /**
     * Always returns a new empty list: the loop walks the list it has just created, which has no
     * elements, so it adds nothing and reads nothing from the database.
     */
    public List<User_Group> getUserGroups(){
        List<User_Group> user_groupList = new ArrayList<>();
        for (User_Group user_group : user_groupList) {
            user_groupList.add(user_group);
        }
        return user_groupList;
    }

    /**
     * Like getUserGroups, this yields an empty list, because the loop iterates over its own
     * freshly created list.
     */
    private List<User_log> getUser_logs(){
        List<User_log> user_logList = new ArrayList<>();
        for (User_log user_log : user_logList) {
            user_logList.add(user_log);
        }
        return user_logList;
    }

    /**
     * Same pattern, so the result is always empty; it does not look up logs where this user is the
     * supervisor.
     */
    private List<User_log> getUser_logs_supervizor(){
        List<User_log> user_logList_supervizor = new ArrayList<>();
        for (User_log user_log : user_logList_supervizor) {
            user_logList_supervizor.add(user_log);
        }
        return user_logList_supervizor;
    }

    /**
     * Prints login_name, nume_prenume, parola and the three codes, but not id, color or retur.
     */
    @Override
    public String toString() {
        return "User{" +
                "login_name='" + login_name + '\'' +
                ", nume_prenume='" + nume_prenume + '\'' +
                ", parola='" + parola + '\'' +
                ", cod_autentificare1='" + cod_autentificare1 + '\'' +
                ", cod_autentificare2='" + cod_autentificare2 + '\'' +
                ", cod_autentificare3='" + cod_autentificare3 + '\'' +
                '}';
    }
}
