/*
 * Carries a CUI lookup result (a cui, a found flag, a VAT-payer flag and a message), built either
 * through the no-arg constructor plus setters or through the nested Builder. Both paths start cui
 * and mesaj as empty strings and leave the two Boolean flags null until they are set.
 */
package ro.prinezo.anaf.beans;

public class OrderBean {

    private Boolean platitorTVA;
    private Boolean cuiFound;
    private String mesaj;
    private String cui;

    public OrderBean() {
        cui = "";
        mesaj = "";
        cuiFound = null;
        platitorTVA = null;
    }

    /**
     * Copies the builder's four fields as they are when build() is called, so later changes to the
     * builder do not reach this instance.
     */
    private OrderBean(Builder b) {
        cui = b.cui;
        cuiFound = b.cuiFound;
        mesaj = b.mesaj;
        platitorTVA = b.platitorTVA;
    }


    /**
     * @return the cui
     */
    public String getCui() {
        return cui;
    }

    /**
     * @param cui the cui to set
     */
    public void setCui(String cui) {
        this.cui = cui;
    }

    /**
     * @return the cuiFound
     */
    public Boolean isCuiFound() {
        // Returns the boxed value, so callers get null when the flag was never set.
        return cuiFound;
    }

    /**
     * @param cuiFound the cuiFound to set
     */
    public void setCuiFound(Boolean cuiFound) {
        this.cuiFound = cuiFound;
    }

    /**
     * @return the platitorTVA
     */
    public boolean isPlatitorTVA() {
        return platitorTVA;
    }

    /**
     * @param platitorTVA the platitorTVA to set
     */
    public void setPlatitorTVA(boolean platitorTVA) {
        this.platitorTVA = platitorTVA;
    }

    /**
     * @return the mesaj
     */
    public String getMesaj() {
        return mesaj;
    }

    /**
     * @param mesaj the mesaj to set
     */
    public void setMesaj(String mesaj) {
        this.mesaj = mesaj;
    }

    /**
     * Fluent builder: each setter returns this so calls chain, and build() may be called more than
     * once, giving a new OrderBean each time.
     */
    public static class Builder {
        private Boolean platitorTVA = null;
        private Boolean cuiFound = null;
        private String mesaj;
        private String cui = "";


        public Builder() {
            mesaj = "";
            cuiFound = null;
            platitorTVA = null;
        }

        public String getCui() {
            return cui;
        }

        public Builder setCui(String cui) {
            this.cui = cui;
            return this;
        }

        public Builder setCuiFound(Boolean cuiFound) {
            this.cuiFound = cuiFound;
            return this;
        }

        public Builder setMesaj(String mesaj) {
            this.mesaj = mesaj;
            return this;
        }

        public Builder setPlatitorTVA(Boolean platitorTVA) {
            this.platitorTVA = platitorTVA;
            return this;
        }

        public OrderBean build() {
            return new OrderBean(this);
        }
    }
}
