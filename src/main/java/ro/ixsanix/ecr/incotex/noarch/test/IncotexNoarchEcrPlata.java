/*
 * Holds one payment line as a mutable bean with an amount, a payment type and an ECR mapping
 * string; the setters store values without any checks, and no field is set until its setter is
 * called.
 */
package ro.ixsanix.ecr.incotex.noarch.test;

public class IncotexNoarchEcrPlata {
    /**
     * Amount stored as a float.
     */
    private float suma;
    private String ecrMapping;
    private String tipPlata;                                                    //tipul platii : Numerar, Credit,
    //Cec etc

    public IncotexNoarchEcrPlata() {
    }

    public String getTipPlata() {
        return tipPlata;
    }

    /**
     * Seteaza tipul platii
     *
     * @param tipPlata
     */
    public void setTipPlata(String tipPlata) {
        this.tipPlata = tipPlata;
    }

    public float getSuma() {
        return suma;
    }

    public void setSuma(float suma) {
        this.suma = suma;
    }

    public String getEcrMapping() {
        return ecrMapping;
    }

    public void setEcrMapping(String ecrMapping) {
        this.ecrMapping = ecrMapping;
    }

    /**
     * Prints the amount and the ecrMapping value, but not tipPlata.
     */
    public String toString() {
        return "Suma : " + suma + " tipPlata : " + ecrMapping;
    }
}
