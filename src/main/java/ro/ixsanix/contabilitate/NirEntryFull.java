package ro.ixsanix.contabilitate;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.Lot;
import ro.ixsanix.utils.ExportedByXml;
import ro.ixsanix.utils.FloatUtils;

/**
 * One line of a NIR, holding both the purchase and the retail values. The derived fields are only
 * filled by compute(), so call it after the inputs change.
 */
public class NirEntryFull implements ExportedByXml {


    /**
     * - produsul
     * - cant
     * - ppuc
     * - valoare cumparare
     * - tva
     * - tva total
     * - total factura
     * - adaos procent
     * -adaos suma
     * - adaos total
     * - ppuv
     * - tva aferent adaos comercial
     * -ppuvtva
     * - valoara la pret amanunt cu tva
     * - valoare aferenta la pret amunt fara tva
     * - tva aferent pe um la amanunt
     * - tva toatal la pret amanunt
     */
    private int ingredientId;
    private int idNirEntry;
    private int idFacturaEntry;
    private int idUnit;
    private int idMagazie;
    private int idTva;

    /**
     * Not set by the constructor; stays 0 until setNrCrt is called.
     */
    private int nrCrt; // numarul curent din lista.


    private String denumireProdus;
    private String um;

    private double cant;
    private double ppuc;


    private double valoareCumparare; // cant x ppuc
    private double tvaPerUm;
    private double tvaFurnizorTotal;//tva f * cant.
    private double totalFactura; // valoare cumparare + tva-ul de la furnizor.

    private double adaosProcent; // ca procent.
    /**
     * The three *Original fields are captured only in the constructor. compute() may overwrite
     * adaosProcent, ppuv and ppuvtva, but it leaves these untouched.
     */
    private double adaosProcentOriginal;
    private double adaosSuma; // ppuc * adaosProcent.
    private double totalAdaos;//adaos suma x cant.
    private double tvaAferentAdaosComercial;   // adaos comercial suma * tva
    private double valoareaLaPretAmanuntFaraTva; // cant x ppuv
    private double valoareaLaPretAmanuntCuTva;  // cant x ppuvTva
    private double tvaPerUMAmanunt;
    private double tvaTotalAmanunt; //tvaPerUMAmanunt inmultit cu cant.

    /**
     * Start as empty strings rather than null.
     */
    private String codBare = "";
    private String secondLine = "";

    private double ppuv;
    private double ppuvOriginal;
    private double ppuvtva;
    private double ppuvtvaOriginal;

    private double tvaNoi;

    private boolean facturaOnly;

    private String magazie;

    /**
     * setLot and setIdLot are independent, so setting one does not update the other.
     */
    private Lot lot;
    private int idLot;

    //position of this nir entry on the table model.
    private int positionForEdit;

    public NirEntryFull() {
    }

    /**
     * adaos, ppuv and ppuvtva use -1 to mean "not given". adaos and tvaNoi are fractions, e.g. 0.5
     * and 0.19.
     */
    public NirEntryFull(int idNirEntry, int idFacturaEntry,
                        int ingredientId, final String denumireProdus,  final String um, final double cant,
                        final double ppuc, double adaos,
                        final double ppuv, final double ppuvtva, final double totalTvaFurnizor,
                        int idUnit, double tvaNoi, int idMagazie, String magazie, int idTva
    ) {
        this.idNirEntry = idNirEntry;
        this.idFacturaEntry = idFacturaEntry;
        this.ingredientId = ingredientId;
        this.denumireProdus = denumireProdus;
        this.um = um;
        this.tvaFurnizorTotal = totalTvaFurnizor;
        this.idUnit = idUnit;
        this.tvaNoi = tvaNoi;
        this.adaosProcent = adaos;
        this.ppuc = ppuc;
        this.ppuv = ppuv;
        this.ppuvtva = ppuvtva;
        this.cant = cant;
        // keep the initial values of ppuv, ppuvtva and adaos procent.
        this.ppuvtvaOriginal = this.ppuvtva;
        this.ppuvOriginal = this.ppuv;
        this.adaosProcentOriginal = this.adaosProcent;
        this.idMagazie = idMagazie;
        this.magazie = magazie;
        this.idTva = idTva;
    }

    public String getMagazie() {
        return magazie;
    }

    public void setMagazie(String magazie) {
        this.magazie = magazie;
    }

    public int getIdMagazie() {
        return idMagazie;
    }

    public void setIdMagazie(int idMagazie) {
        this.idMagazie = idMagazie;
    }

    public int getIngredientId() {
        return ingredientId;
    }

    /**
     * Example with adaos given: ppuc 10, cant 2, supplier tva total 3.8, tvaNoi 0.19, adaos 0.5.
     * This gives valoareCumparare 20, tvaPerUm 1.9, totalFactura 23.8, adaosSuma 5, totalAdaos 10,
     * ppuv 15, tva on adaos 0.95, ppuvtva 17.85, retail value with tva 35.7, without tva 30,
     * tvaTotalAmanunt 5.7.
     */
    public void compute() {
        // determine tva un si ppuv si adaos comercial.
        // exactly one of adaos procent, ppuv or ppuvtva is taken as given:
        // - if adaosProcent != -1, adaos procent is used
        // - else if ppuv != -1, ppuv is used
        // - else if ppuvtva != -1, ppuvtva is used
        facturaOnly = false;
        boolean backCompute = true;
        // The test is an exact compare against -1. After a back computation, adaosProcent holds
        // the derived value, so a second call takes the adaos branch instead.
        if (adaosProcent != -1) {
            // adaos procent is set.
            backCompute = false;
        } else {
            // either ppuv or ppuvtva is set
            if (ppuv != -1) {
                // With ppuv 15 and tvaNoi 0.19, ppuvtva becomes 17.85.
                ppuvtva = ppuv * (1 + tvaNoi);
                backCompute = true;
            } else if (ppuvtva != -1) {
                // Same as ppuvtva / (1 + tvaNoi): 17.85 * 100 / 119 = 15.
                double deimpartit = ppuvtva * 100d;
                double impartitor = tvaNoi * 100 +100;
                ppuv = deimpartit/impartitor;
                backCompute = true;
            } else {
                // it means that the nir was set with no sale price
                facturaOnly = true;
                // ppuv stays -1 here. The retail fields are skipped below and keep any values from
                // an earlier call.
                ppuvtva = 0;
            }
        }
        valoareCumparare = ppuc * cant;
        // Only valoareCumparare, tvaFurnizorTotal and totalFactura are rounded; the retail values
        // below are not.
        valoareCumparare = FloatUtils.roundFloat(valoareCumparare, VpConfig.getInstance().nirRoundDecimals);
        tvaFurnizorTotal = FloatUtils.roundFloat(tvaFurnizorTotal, VpConfig.getInstance().nirRoundDecimals);
        // Uses the rounded supplier tva. cant must be non-zero: a zero gives Infinity or NaN,
        // since double division does not throw.
        tvaPerUm = tvaFurnizorTotal / cant;

        totalFactura = valoareCumparare + tvaFurnizorTotal;
        totalFactura = FloatUtils.roundFloat(totalFactura, VpConfig.getInstance().nirRoundDecimals);

        if (!facturaOnly) {
            //compute adaosul comercial and tva amanunt
            //there are 2 cases: (a) adaos procent is given
            if (!backCompute) {
                adaosSuma = ppuc * adaosProcent;//(procentele sunt date ca numere ex: 0.5 = 50%)
                totalAdaos = adaosSuma * cant;

                ppuv = ppuc + adaosSuma;
                tvaAferentAdaosComercial = adaosSuma * tvaNoi;
                // Supplier tva per unit plus tva on the markup. This equals ppuv * (1 + tvaNoi)
                // only when the supplier rate matches tvaNoi.
                ppuvtva = tvaPerUm + ppuv + tvaAferentAdaosComercial;
                tvaPerUMAmanunt = tvaPerUm + tvaAferentAdaosComercial;
            } else {// (b) adaos procent is derived from ppuv
                // ppuvtva was already set by the branch above, so it is not recomputed here.
                adaosSuma = ppuv - ppuc;
                totalAdaos = adaosSuma * cant;
                // With ppuc 0, adaosProcent is set to 0 rather than dividing by zero.
                if (ppuc > 0) {
                    adaosProcent = adaosSuma / ppuc;
                } else {
                    adaosProcent = 0;
                }
                tvaAferentAdaosComercial = adaosSuma * tvaNoi;
                tvaPerUMAmanunt = tvaAferentAdaosComercial + tvaPerUm;
            }
            // Same formulas for both cases; ppuv and ppuvtva are final by this point.
            valoareaLaPretAmanuntCuTva = cant * ppuvtva;
            valoareaLaPretAmanuntFaraTva = cant * ppuv;
            tvaTotalAmanunt = cant * tvaPerUMAmanunt;
        }
    }

    public double getTotalAdaos() {
        return totalAdaos;
    }

    public void setTotalAdaos(double totalAdaos) {
        this.totalAdaos = totalAdaos;
    }


    public boolean isFacturaOnly() {
        return facturaOnly;
    }

    public int getIdUnit() {
        return idUnit;
    }

    public double getAdaosProcent() {
        return adaosProcent;
    }

    public double getAdaosSuma() {
        return adaosSuma;
    }

    public double getCant() {
        return cant;
    }

    public String getDenumireProdus() {
        return denumireProdus;
    }

    public double getPpuc() {
        return ppuc;
    }

    public double getPpuvtva() {
        return ppuvtva;
    }

    public double getTotalFactura() {
        return totalFactura;
    }

    public double getTvaPerUm() {
        return tvaPerUm;
    }

    public double getTvaFurnizorTotal() {
        return tvaFurnizorTotal;
    }

    public String getUm() {
        return um;
    }

    public double getValoareCumparare() {
        return valoareCumparare;
    }

    public int getNrCrt() {
        return nrCrt;
    }

    public void setNrCrt(int nrCrt) {
        this.nrCrt = nrCrt;
    }

    public double getPpuv() {
        return ppuv;
    }

    public double getTvaAferentAdaosComercial() {
        return tvaAferentAdaosComercial;
    }

    public double getTvaPerUMAmanunt() {
        return tvaPerUMAmanunt;
    }

    public double getTvaTotalAmanunt() {
        return tvaTotalAmanunt;
    }

    public double getValoareaLaPretAmanuntCuTva() {
        return valoareaLaPretAmanuntCuTva;
    }

    public double getValoareaLaPretAmanuntFaraTva() {
        return valoareaLaPretAmanuntFaraTva;
    }

    public double getAdaosProcentOriginal() {
        return adaosProcentOriginal;
    }

    public double getPpuvOriginal() {
        return ppuvOriginal;
    }

    public double getPpuvtvaOriginal() {
        return ppuvtvaOriginal;
    }

    public String getCodBare() {
              return codBare;
          }

    public void setCodBare(String codBare) {
        this.codBare = codBare;

    }

    public void setIngredientId(int ingredientId) {
        this.ingredientId = ingredientId;
    }

    public void setPpuc(double ppuc) {
        this.ppuc = ppuc;
    }

    public void setUm(String um) {
        this.um = um;
    }

    public int getIdTva() {
        return idTva;
    }

    public String getSecondLine() {
        return secondLine;
    }

    public void setSecondLine(String secondLine) {
        this.secondLine = secondLine;
    }

    public void setDenumireProdus(String denumireProdus) {
        this.denumireProdus = denumireProdus;
    }

    public void setIdUnit(int idUnit) {
        this.idUnit = idUnit;
    }

    public void setCant(double cant) {
        this.cant = cant;
    }

    public Lot getLot() {
        return lot;
    }

    public void setLot(Lot lot) {
        this.lot = lot;
    }

    public int getIdLot() {
        return idLot;
    }

    public void setIdLot(int idLot) {
        this.idLot = idLot;
    }

    public int getPositionForEdit() {
        return positionForEdit;
    }

    public void setPositionForEdit(int positionForEdit) {
        this.positionForEdit = positionForEdit;
    }
}
