/*
 * Holds one row of imported data together with its line number in the sheet: card code, CAS code,
 * names, available amount, two dates and a phone number. isOk and isEmpty classify the row by its
 * four required fields (codCard, codCAS, nume, disponibil). toString gives a one-line summary of
 * the row.
 */
package ro.ixsanix.clienti;

import java.util.Date;

public class ContinentalAngajatiImportBean
{
    
    /**
     * codCard, codCAS, nume and disponibil start as null, so isOk and isEmpty can tell whether
     * each was ever set. prenume and numarTelefon start empty instead, and neither check reads
     * them.
     */
    String codCard = null;
    String codCAS = null;
    String prenume = "";
    String nume = null;
    Double disponibil = null;
    /**
     * Both dates default to the moment the bean is created, not to null, so a row read without
     * dates still carries a value.
     */
    Date dataNasterii = new Date();
    Date dataNumelui = new Date();
    String numarTelefon = "";
    
    int line; //line in sheet
    
    public String toString()
    {
        return "cod CAS : " + codCAS + " cod card : " + codCard + " prenume : " + prenume + " nume : " + nume + " disponibil : " + disponibil;
    }
    
    public boolean isOk()
    {
        // True only when all four required fields are non-null. A row with some but not all of
        // them set is neither ok nor empty.
        return ((codCard != null) && (nume != null) && (disponibil != null) && (codCAS != null));
    }
    
    public boolean isEmpty()
    {
        // True only when none of the four required fields was set, for example a blank sheet row.
        // Names, dates and phone are ignored here.
        return ((codCard == null) && (nume == null) && (disponibil == null) && (codCAS == null));
    }
    
    public String getCodCard()
    {
        return codCard;
    }
    
    public void setCodCard(String codCard)
    {
        this.codCard = codCard;
    }
    
    public Double getDisponibil()
    {
        return disponibil;
    }
    
    public void setDisponibil(Double disponibil)
    {
        this.disponibil = disponibil;
    }
    
    public String getNume()
    {
        return nume;
    }
    
    public void setNume(String nume)
    {
        this.nume = nume;
    }
    
    public String getPrenume()
    {
        return prenume;
    }
    
    public void setPrenume(String prenume)
    {
        this.prenume = prenume;
    }
    
    public int getLine()
    {
        return line;
    }
    
    public void setLine(int line)
    {
        this.line = line;
    }
    
    public String getCodCAS()
    {
        return codCAS;
    }
    
    public void setCodCAS(String codCAS)
    {
        this.codCAS = codCAS;
    }
    
    public Date getDataNasterii()
    {
        return dataNasterii;
    }
    
    public void setDataNasterii(Date dataNasterii)
    {
        this.dataNasterii = dataNasterii;
    }
    
    public Date getDataNumelui()
    {
        return dataNumelui;
    }
    
    public void setDataNumelui(Date dataNumelui)
    {
        this.dataNumelui = dataNumelui;
    }
    
    public String getNumarTelefon()
    {
        return numarTelefon;
    }
    
    public void setNumarTelefon(String numarTelefon)
    {
        this.numarTelefon = numarTelefon;
    }

}
