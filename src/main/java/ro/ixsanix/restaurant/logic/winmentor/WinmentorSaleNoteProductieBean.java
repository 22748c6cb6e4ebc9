/*
 * Mutable holder that pairs one sales entry with the total value it discharges, filled through
 * setters and read through getters; the float value stays 0 until it is set.
 */
package ro.ixsanix.restaurant.logic.winmentor;

import ro.ixsanix.restaurant.base.reports.SalesEntry;

/**
 * Eveniment care va fi exportat.
 */
public class WinmentorSaleNoteProductieBean {
    /** Vanzarea producand descarcarea */
    private SalesEntry salesEntry;
    /** Valoare totala a descarcarii */
    private float valoareDescarcare;

    public SalesEntry getSalesEntry() {
        return salesEntry;
    }

    public void setSalesEntry( final SalesEntry salesEntry ) {
        this.salesEntry = salesEntry;
    }

    public float getValoareDescarcare() {
        return valoareDescarcare;
    }

    public void setValoareDescarcare( final float valoareDescarcare ) {
        this.valoareDescarcare = valoareDescarcare;
    }

}
