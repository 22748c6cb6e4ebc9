/*
 * ORMLite entity for table "promotions": a named promotion with an active flag, a discount type, a
 * period type and period text, weekday text, happy-hour and password-required flags, and minimum
 * and daily-maximum bill sums. tip_discount is stored as the enum constant's name, so stored rows
 * depend on those names staying the same. The string constants are column names for query
 * builders. equals and hashCode are not overridden, so two Promotions objects are equal only when
 * they are the same object, even if they hold the same id.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import ro.prinezo.android.foodtablet.Enums;

@DatabaseTable(tableName = "promotions")
public class Promotions implements Serializable {
    /**
     * These match the field names, because no columnName is set and ORMLite uses the field name as
     * the column.
     */
    public static final String HAPPY_HOUR_FIELD_NAME = "happy_hour";
    public static final String STATUS_FIELD_NAME = "status";
    public static final String NUME_FIELD_NAME = "nume";

    public static final String PERIOADA_FIELD_NAME="perioada";
    @DatabaseField(generatedId = true, unique = true)
    private Integer id;

    @DatabaseField
    private String nume;

    @DatabaseField
    private boolean status;

    /**
     * ENUM_STRING stores name() of the constant. Renaming an Enums.tipDiscountPromo constant would
     * leave existing rows without a matching constant.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING)
    private Enums.tipDiscountPromo tip_discount;

    /**
     * No dataType is given, so ORMLite picks its default persister for this enum field.
     */
    @DatabaseField
    private Enums.tipPerioadaPromo tip_perioada;

    @DatabaseField
    private String perioada;

    @DatabaseField
    private String zile_saptamana;

    @DatabaseField
    private boolean happy_hour;

    @DatabaseField
    private boolean cere_parola;

    @DatabaseField
    private double suma_min_nota;

    @DatabaseField(canBeNull = true)
    private double suma_max_nota_zi;

    public Promotions() {
    }

    /**
     * Unlike the other constructors shown, this one sets id from the caller. The parameter names
     * differ from the fields they fill: idTipreducere goes to tip_discount, zilesapt to
     * zile_saptamana, cereparola to cere_parola, sumamin to suma_min_nota, and sumamaxzi to
     * suma_max_nota_zi.
     */
    public Promotions(int id, String nume, boolean status,Enums.tipDiscountPromo idTipreducere,Enums.tipPerioadaPromo tip_perioada, String perioada, String zilesapt, boolean happy_hour, boolean cereparola, double sumamin, double sumamaxzi) {
        this.id=id;
        this.nume=nume;
        this.status=status;
        this.tip_discount=idTipreducere;
        this.tip_perioada=tip_perioada;
        this.perioada=perioada;
        this.zile_saptamana=zilesapt;
        this.happy_hour=happy_hour;
        this.cere_parola=cereparola;
        this.suma_min_nota=sumamin;
        this.suma_max_nota_zi=sumamaxzi;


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

    public Enums.tipDiscountPromo getTip_discount() {
        return tip_discount;
    }

    public void setTip_discount(Enums.tipDiscountPromo tip_discount) {
        this.tip_discount = tip_discount;
    }

    public Enums.tipPerioadaPromo getTip_perioada() {
        return tip_perioada;
    }

    public void setTip_perioada(Enums.tipPerioadaPromo tip_perioada) {
        this.tip_perioada = tip_perioada;
    }

    public String getPerioada() {
        return perioada;
    }

    public void setPerioada(String perioada) {
        this.perioada = perioada;
    }

    public String getZile_saptamana() {
        return zile_saptamana;
    }

    public void setZile_saptamana(String zile_saptamana) {
        this.zile_saptamana = zile_saptamana;
    }

    public boolean isHappy_hour() {
        return happy_hour;
    }

    public void setHappy_hour(boolean happy_hour) {
        this.happy_hour = happy_hour;
    }

    public boolean isCere_parola() {
        return cere_parola;
    }

    public void setCere_parola(boolean cere_parola) {
        this.cere_parola = cere_parola;
    }

    public double getSuma_min_nota() {
        return suma_min_nota;
    }

    public void setSuma_min_nota(double suma_min_nota) {
        this.suma_min_nota = suma_min_nota;
    }

    public double getSuma_max_nota_zi() {
        return suma_max_nota_zi;
    }

    public void setSuma_max_nota_zi(double suma_max_nota_zi) {
        this.suma_max_nota_zi = suma_max_nota_zi;
    }

    /**
     * Leaves out id and status, so two promotions that differ only in those fields print the same.
     */
    @Override
    public String toString() {
        return "Promotions{" +
                "nume='" + nume + '\'' +
                ", tip_discount=" + tip_discount +
                ", tip_perioada=" + tip_perioada +
                ", perioada='" + perioada + '\'' +
                ", zile_saptamana='" + zile_saptamana + '\'' +
                ", happy_hour=" + happy_hour +
                ", cere_parola=" + cere_parola +
                ", suma_min_nota=" + suma_min_nota +
                ", suma_max_nota_zi=" + suma_max_nota_zi +
                '}';
    }
}
