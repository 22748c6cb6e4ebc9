package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Maps to table "menu_choice": one option of a menu, from which nr_alegeri products are chosen
 * (the products are the Menu_products rows pointing to it).
 */
@DatabaseTable(tableName = "menu_choice")
public class Menu_choice implements Serializable {

    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private String nume;

    @DatabaseField
    private boolean status;

    @DatabaseField
    private Integer nr_alegeri;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Menus id_menu;

    public Menu_choice() {
    }

    public Menu_choice(String nume, boolean status, Integer nr_alegeri, Menus id_menu) {
        this.nume = nume;
        this.status = status;
        this.nr_alegeri = nr_alegeri;
        this.id_menu = id_menu;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Menu_choice{id=" + id + ", nume='" + nume + "'}";
    }
}
