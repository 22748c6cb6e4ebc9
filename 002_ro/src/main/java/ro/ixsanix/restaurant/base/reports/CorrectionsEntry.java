/*
 * Stores one correction line: the waiter and supervisor names, a sum, explanations, a date string,
 * a product, a quantity and a ppu.
 */
package ro.ixsanix.restaurant.base.reports;

public class CorrectionsEntry
{
    private String date;

    private String waiterName;

    private String supervisorName;

    private String explanations;

    private String produs;

    private float suma;

    private float quantity;

    private float ppu;

    /**
     * The argument order differs from the field order. Several parameters share a type, so swapped
     * arguments still compile. suma is stored as given and is not derived from quantity and ppu.
     */
    public CorrectionsEntry(String waiterName, String supervisorName, float suma, String explanations, String date, String produs, float quantity, float ppu)
    {
        this.waiterName = waiterName;
        this.supervisorName = supervisorName;
        this.suma = suma;
        this.explanations = explanations;
        this.date = date;
        this.produs = produs;
        this.ppu = ppu;
        this.quantity = quantity;
    }

    public float getPpu()
    {
        return ppu;
    }

    public float getQuantity()
    {
        return quantity;
    }

    public String getProdus()
    {
        return produs;
    }

    public String getExplanations()
    {
        return explanations;
    }

    public String getDate()
    {
        return date;
    }

    public String getWaiterName()
    {
        return waiterName;
    }

    public float getSuma()
    {
        return suma;
    }

    public String getSupervisorName()
    {
        return supervisorName;
    }

}
