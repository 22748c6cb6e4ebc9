/*
 * Pairs an account name and its TipCont with a numeric value. valoare defaults to 0, and the name
 * and type default to null.
 */
package ro.ixsanix.clienti;

import ro.ixsanix.utils.TipCont;

public class ValoareContClient
{
    private double valoare;
    private String numeCont;
    private TipCont tipCont;
    
    public String getNumeCont()
    {
        return numeCont;
    }
    
    public void setNumeCont(String numeCont)
    {
        this.numeCont = numeCont;
    }
    
    public double getValoare()
    {
        return valoare;
    }
    
    public void setValoare(double valoare)
    {
        this.valoare = valoare;
    }
    
    public TipCont getTipCont()
    {
        return tipCont;
    }
    
    public void setTipCont(TipCont tipCont)
    {
        this.tipCont = tipCont;
    }
    
    
}
