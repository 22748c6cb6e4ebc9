/*
 * Immutable record of one correction: the constructor fills every field and only getters follow,
 * so values cannot change afterwards. It pairs the waiter and supervisor names with an amount, an
 * explanation, a date string and a product line of quantity and ppu.
 */
package ro.ixsanix.restaurant.base.reports;

public class CorrectionsEntry {
    private String waiterName;
    private String supervisorName;
    private String explanations;
    private String date;
    private double suma;

    private String produs;
    private double quantity;
    private double ppu;    

    /**
     * Argument order differs from field order: suma comes before explanations, and name becomes
     * waiterName. Values are stored as given, without checks.
     */
    public CorrectionsEntry( String name, String supervisor,  double suma, String explanations ,String date,
                            String produs, double quantity, double ppu ) {
        this.waiterName = name;
        this.supervisorName = supervisor;
        this.suma = suma;
        this.explanations = explanations;
        this.date = date;
        this.produs = produs;
        this.ppu = ppu;
        this.quantity=quantity;
    }

    public double getPpu() {
        return ppu;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getProdus() {
        return produs;
    }

    public String getExplanations() {
        return explanations;
    }

    public String getDate() {
        return date;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public double getSuma() {
        return suma;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

}
