/*
 * Holds two values and derives the difference between them when asked.
 */
package ro.ixsanix.contabilitate.gui;

public class ProfitFacturiReportEntryDetalii {
    
    private double valVz;
    private double valIesire;
    private double adaos;

    public double getAdaos() {
        return adaos;
    }
    
    public double getValVz() {
        return valVz;
    }

    public void setValVz(double valVz) {
        this.valVz = valVz;
    }

    public double getValIesire() {
        return valIesire;
    }

    public void setValIesire(double valIesire) {
        this.valIesire = valIesire;
    }
    
    /**
     * adaos is only updated here and stays 0 until the first call: valVz 150 and valIesire 120
     * give 30. Call it again after either setter.
     */
    public void compute() {
        adaos = valVz - valIesire;
    }
    
}
