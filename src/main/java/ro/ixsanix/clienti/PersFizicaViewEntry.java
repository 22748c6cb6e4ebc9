/*
 * Row model for a list of persons: the display strings nume, prenuma, adresa and act, the numeric
 * id, a selection flag and the full ClientPersFizica. DataContactPFWarningDefaultImpl reads the
 * client object from this entry to grade contact data, so entries passed there must have
 * clientObject set.
 */
package ro.ixsanix.clienti;

public class PersFizicaViewEntry
{
    private String nume;
    private String prenuma;
    private String adresa;
    private String act;
    private int persFizicaId;
    /**
     * Selection state is kept on the entry itself, separate from the client object.
     */
    private boolean selected;
    /**
     * Null until setClientObject is called; the contact warning code dereferences it without a
     * null check.
     */
    private ClientPersFizica clientObject;
    
    public ClientPersFizica getClientObject()
    {
        return clientObject;
    }
    
    public void setClientObject(ClientPersFizica clientObject)
    {
        this.clientObject = clientObject;
    }
    
    public boolean isSelected()
    {
        return selected;
    }
    
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
    
    public int getPersFizicaId()
    {
        return persFizicaId;
    }
    
    public void setPersFizicaId(int id)
    {
        this.persFizicaId = id;
    }
    
    public String getAct()
    {
        return act;
    }
    
    public void setAct(String act)
    {
        this.act = act;
    }
    
    public String getNume()
    {
        return nume;
    }
    public void setNume(String nume)
    {
        this.nume = nume;
    }
    public String getPrenuma()
    {
        return prenuma;
    }
    public void setPrenuma(String prenuma)
    {
        this.prenuma = prenuma;
    }
    public String getAdresa()
    {
        return adresa;
    }
    public void setAdresa(String adresa)
    {
        this.adresa = adresa;
    }
}
