/*
 * Carries one summary row: client name, code and account, a count named incarcari, and the
 * initial, credit, debit and final amounts. It is a plain holder with no logic, and whoever fills
 * it sets every value, including the final amount.
 */
package ro.ixsanix.clienti;

public class FisaCentralizator
{
    private String numeClient;
    private String cont;
    private String codClient;
    /**
     * Numeric fields default to zero until set, while the string fields default to null.
     */
    private int incarcari;
    private double initial;
    private double credit;
    private double debit;
    /**
     * finalF is stored on its own; no setter derives it from initial, credit and debit.
     */
    private double finalF;
        
    public String getCodClient()
    {
        return codClient;
    }
    public void setCodClient(String codClient)
    {
        this.codClient = codClient;
    }
    public String getCont()
    {
        return cont;
    }
    public void setCont(String cont)
    {
        this.cont = cont;
    }
    public String getNumeClient()
    {
        return numeClient;
    }
    public void setNumeClient(String numeClient)
    {
        this.numeClient = numeClient;
    }
    public int getIncarcari()
    {
        return incarcari;
    }
    public void setIncarcari(int incarcari)
    {
        this.incarcari = incarcari;
    }
    public double getInitial()
    {
        return initial;
    }
    public void setInitial(double initial)
    {
        this.initial = initial;
    }
    public double getCredit()
    {
        return credit;
    }
    public void setCredit(double credit)
    {
        this.credit = credit;
    }
    public double getDebit()
    {
        return debit;
    }
    public void setDebit(double debit)
    {
        this.debit = debit;
    }
    public double getFinalF()
    {
        return finalF;
    }
    public void setFinalF(double finalF)
    {
        this.finalF = finalF;
    }
}
