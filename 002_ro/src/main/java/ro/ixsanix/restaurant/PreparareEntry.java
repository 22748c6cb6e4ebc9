/*
 * Mutable row with a produs name, a codBare String, three int ids and three float amounts, made
 * sortable by produs through compareTo.
 */
package ro.ixsanix.restaurant;

public class PreparareEntry implements Comparable {
    private String produs;
    private String codBare;
    private int idProdusReteta;
    private float cantitate;
    private float valoareVanzare;
    private float pretVanzare;
    private int idFabricare;
    private int idProduct;

    /**
     * Orders entries by produs ignoring case, so sorting a list of them gives alphabetical order,
     * e.g. "apa" before "Bere". Entries with equal produs compare as 0 whatever their other
     * fields, so a TreeSet keeps only one of them. A non-PreparareEntry argument throws
     * ClassCastException, and a null argument or a null produs on either side throws
     * NullPointerException.
     */
    public int compareTo(Object obj){
        PreparareEntry p = (PreparareEntry) obj;
        return produs.compareToIgnoreCase(p.getProdus());
    }

    public int getIdProduct(){
        return idProduct;
    }

    public void setIdProduct(int idProduct){
        this.idProduct = idProduct;
    }

    public float getPretVanzare(){
        return pretVanzare;
    }

    public void setPretVanzare(float pretVanzare){
        this.pretVanzare = pretVanzare;
    }

    public String getCodBare(){
        return codBare;
    }

    public void setCodBare(String codBare){
        this.codBare = codBare;
    }

    public float getValoareVanzare(){
        return valoareVanzare;
    }

    public void setValoareVanzare(float valoareVanzare){
        this.valoareVanzare = valoareVanzare;
    }

    public int getIdFabricare(){
        return idFabricare;
    }

    public void setIdFabricare(int idFabricare){
        this.idFabricare = idFabricare;
    }

    public String getProdus(){
        return produs;
    }

    public void setProdus(String produs){
        this.produs = produs;
    }

    public int getIdProdusReteta(){
        return idProdusReteta;
    }

    public void setIdProdusReteta(int idProdusReteta){
        this.idProdusReteta = idProdusReteta;
    }

    public float getCantitate(){
        return cantitate;
    }

    public void setCantitate(float cantitate){
        this.cantitate = cantitate;
    }

}
