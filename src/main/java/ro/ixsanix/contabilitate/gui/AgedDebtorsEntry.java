/*
 * Holds one client's report row, adding six amounts to the total, VAT and category values kept by
 * the parent class. The parent's period is always the empty string here, and the client name is
 * stored separately.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Vector;

public class AgedDebtorsEntry extends InvoicedCollectedEntryCategorii {
    
    /**
     * Each field holds the amount for the range of days its name shows, and over180 holds the
     * amount past 180.
     */
    private double _0_30;
    private double _31_60;
    private double _61_90;
    private double _91_120;
    private double _121_180;
    private double over180;
    private String client;
    
    /**
     * The parameters do not follow the range order: 0–30 comes first, then 121–180, 31–60, 61–90,
     * 91–120 and over 180. Callers must pass the values in exactly this order.
     */
    public AgedDebtorsEntry(String client, double total, double tva, Vector<Double> categories, double _0_30, double _121_180, double _31_60, double _61_90, double _91_120, double over180) {
        super("", total, tva, categories);
        this.client = client;
        this._0_30 = _0_30;
        this._121_180 = _121_180;
        this._31_60 = _31_60;
        this._61_90 = _61_90;
        this._91_120 = _91_120;
        this.over180 = over180;
    }

    /**
     * @return the client
     */
    public String getClient() {
        return client;
    }

    /**
     * @return the _0_30
     */
    public double get_0_30() {
        return _0_30;
    }

    /**
     * @return the _121_180
     */
    public double get_121_180() {
        return _121_180;
    }

    /**
     * @return the _31_60
     */
    public double get_31_60() {
        return _31_60;
    }

    /**
     * @return the _61_90
     */
    public double get_61_90() {
        return _61_90;
    }

    /**
     * @return the _91_120
     */
    public double get_91_120() {
        return _91_120;
    }

    /**
     * @return the over180
     */
    public double getOver180() {
        return over180;
    }
       
    
}
