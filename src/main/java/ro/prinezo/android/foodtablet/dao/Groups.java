/*
 * Maps a named user group to table groups. The User_Group rows that reference a group are held in
 * an ORMLite foreign collection, which getUser_groups copies into a plain list.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "groups")
public class Groups implements Serializable {

    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private String nume;

    @ForeignCollectionField
    private ForeignCollection<User_Group> user_groups;

    public Groups() {
    }

    public Groups(String nume) {

        this.nume = nume;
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

    public void setUser_groups(ForeignCollection<User_Group> user_groups){
        this.user_groups = user_groups;
    }

    /**
     * Builds a new list on each call by iterating the collection, which for ORMLite's default lazy
     * collection runs a database query. Returns an empty list when the collection was never set,
     * as on a group made with the constructor.
     */
    public List<User_Group> getUser_groups(){
        List<User_Group> user_groupsList = new ArrayList<User_Group>();
        if (user_groups != null) {
            for (User_Group user_group:user_groups){
                user_groupsList.add(user_group);
            }
        }
        return user_groupsList;
    }

    @Override
    public String toString() {
        return "Groups{" +
                "nume='" + nume + '\'' +
                '}';
    }
}
