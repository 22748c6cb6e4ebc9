/*
 * Holds one received-goods line with its purchase and retail prices and derives every total in
 * compute(). The constructor stores the raw inputs and snapshots the three price inputs into the
 * *Original fields. compute() then picks which input drives the retail price, fills the purchase,
 * VAT and retail fields, and sets facturaOnly. Until compute() runs, the derived fields stay 0 and
 * the Excel processors read those zeros through the getters.
 */
package ro.ixsanix.contabilitate;

import ro.ixsanix.utils.ExportedByXml;

public class NirEntryFull implements ExportedByXml{

	private int ingredientId;
	private int idNirEntry;
	private int idFacturaEntry;
	private int idUnit;
	private int idMagazie;
	
	private int nrCrt; // for export purposes
	private String denumireProdus;
	private String um; // display unit purposes
	private float cant;
	private float ppuc; //ppu cumparare
	private float valoareCumparare;
	private float tvaPerUm;
	private float tvaTotal;
	private float totalFactura;
	private float adaosProcent;
	private float adaosProcentOriginal;
	private float adaosSuma;
	private float totalAdaos;
	private float tvaAferentAdaosComercial;
	private float valoareaLaPretAmanuntFaraTva;
	private float valoareaLaPretAmanuntCuTva;
	private float tvaPerUMAmanunt;
	private float tvaTotalAmanunt;
	private String codBare = "";
	private float ppuv; // ppuv fara tva
	private float ppuvOriginal; // ppuv pana se calculeaza sau nu adaosul
	private float ppuvtva; // ppuv cu tva
	private float ppuvtvaOriginal;
	/**
	 * Both VAT rates are fractions, not percents: compute multiplies prices by them directly, so
	 * 0.19 means 19%.
	 */
	private float tvaFurnizor;
	private float tvaNoi;
	/**
	 * Written only by compute(): true when adaosProcent, ppuv and ppuvtva are all -1, in which
	 * case only the purchase side is filled.
	 */
	private boolean facturaOnly;
	private String magazie;
	

	public NirEntryFull(){
		
	}

	public NirEntryFull(int idNirEntry, int idFacturaEntry, int ingredientId,
			String denumireProdus, String um, float cant, float ppuc,
			float adaosProcent, float ppuv, float ppuvtva, float tvaFurnizor, int idUnit, 
			float tvaNoi, int idMagazie, String magazie) {
		super();
		this.idNirEntry = idNirEntry;
		this.idFacturaEntry = idFacturaEntry;
		this.ingredientId = ingredientId;
		this.denumireProdus = denumireProdus;
		this.um = um;
		this.tvaFurnizor = tvaFurnizor;
		this.idUnit = idUnit;
		this.tvaNoi = tvaNoi;
		this.adaosProcent = adaosProcent;
		this.ppuc= ppuc;
		this.ppuv=ppuv;
		this.ppuvtva = ppuvtva;
		this.cant = cant;
		// Snapshot of the price inputs taken before compute() can overwrite them; compute() never
		// touches these copies.
		this.ppuvtvaOriginal = this.ppuvtva;
		this.ppuvOriginal = this.ppuv;
		this.adaosProcentOriginal = this.adaosProcent;
		this.idMagazie = idMagazie;
		this.magazie = magazie;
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

	public int getIdFacturaEntry() {
		return idFacturaEntry;
	}

	public int getIdNirEntry() {
		return idNirEntry;
	}
	
	public int getIngredientId(){
		return this.ingredientId;
	}
	
	/**
	 * Not idempotent, because it writes back into adaosProcent, ppuv and ppuvtva. After the
	 * factura-only branch, ppuvtva is 0 instead of -1, so a second call takes the ppuvtva branch.
	 */
	public void compute(){
		// case 1) adaosul e calculat 
		// case 2) adaosul nu e calculat => ppuv se calculeaza din ppuc si tva si se calculeaza el insusi
		// -1 e valoarea by default
		
		facturaOnly=false;
		
		// The purchase values are computed for every line whatever the branch: ppuc 10, cant 2 and
		// tvaFurnizor 0.19 give valoareCumparare 20, tvaPerUm 1.9, tvaTotal 3.8 and totalFactura
		// 23.8.
		boolean computeAdaos=true;
		
		// Precedence: a given adaosProcent wins. Otherwise ppuv gives ppuvtva = ppuv*(1+tvaNoi),
		// so 12 at 0.19 gives 14.28. Otherwise ppuvtva gives ppuv, so 11.9 at 0.19 gives 10.
		// Otherwise the line is factura-only. Only exactly -1 counts as missing.
		if(adaosProcent!=-1) // adaosul e dinainte calculat si se va folosi pentru a calcula ppuv
			computeAdaos=false;
		
		else if(ppuv!=-1)
			ppuvtva = ppuv * (1+tvaNoi);
		
		else if(ppuvtva!=-1)
			ppuv = ppuvtva * 100 / (100+tvaNoi*100);
		
		else {
			facturaOnly=true;
			// Here ppuv stays -1, and the other retail fields keep whatever they held before, 0
			// unless set through setters.
			ppuvtva=0;
		}
		
		// Valoare cumparare
		valoareCumparare=ppuc*cant;
		// TVA Per UM
		tvaPerUm = ppuc*tvaFurnizor;
		// TVA Total
		tvaTotal = ppuc*tvaFurnizor*cant;
		// Total factura
		totalFactura = valoareCumparare + tvaTotal;
		
		if(!facturaOnly){
			
			if(!computeAdaos){
				// The margin is a fraction of ppuc: with ppuc 10, cant 2, both VAT rates 0.19 and
				// adaosProcent 0.3, this gives adaosSuma 3, totalAdaos 6, ppuv 13 and margin VAT
				// 0.57.
				adaosSuma = ppuc * adaosProcent; // adaos comercial 
				totalAdaos = adaosSuma * cant; //total adaos
				ppuv = ppuc + adaosSuma; // ppuv
				tvaAferentAdaosComercial = adaosSuma*tvaNoi;
				// Purchase VAT plus net retail price plus margin VAT: 1.9 + 13 + 0.57 = 15.47,
				// with retail VAT per unit 2.47. Any given ppuv or ppuvtva is replaced in this
				// branch.
				ppuvtva = tvaPerUm + ppuv + tvaAferentAdaosComercial; // ppuv cu tva
				tvaPerUMAmanunt=tvaPerUm+tvaAferentAdaosComercial;
			}
			else{
				// ppuvtva keeps the given or earlier derived value. With ppuv 12 over ppuc 10 this
				// gives adaosSuma 2, adaosProcent 0.2, margin VAT 0.38 and retail VAT per unit
				// 2.28.
				adaosSuma = ppuv - ppuc; // Adaos suma
				totalAdaos = adaosSuma * cant; // Total adaos
				// Avoids dividing by zero or by a negative price; the percent is then reported as
				// 0.
				if (ppuc > 0) // Adaos Procent apare doar daca exista 
					adaosProcent = adaosSuma / ppuc;
				else 
					adaosProcent = 0;
				// Vreau sa stiu cat TVA se aplica pentru adaos comercial
				tvaAferentAdaosComercial = adaosSuma * tvaNoi;
				tvaPerUMAmanunt=tvaAferentAdaosComercial+tvaPerUm;
			}
			
			// The retail totals scale the per-unit values by cant: in the 0.3 example, 2 units
			// give 30.94 with VAT, 26 without and 4.94 retail VAT.
			valoareaLaPretAmanuntCuTva=cant*ppuvtva;
			// Valoarea la pretul amanunt fara TVA
			valoareaLaPretAmanuntFaraTva=cant*ppuv;
			// TVA Total Amanunt
			tvaTotalAmanunt = cant*tvaPerUMAmanunt;
		}
	}

	public float getTotalAdaos() {
		return totalAdaos;
	}

	public void setTotalAdaos(float totalAdaos) {
		this.totalAdaos = totalAdaos;
	}

	public float getTvaNoi() {
		return tvaNoi;
	}

	public boolean isFacturaOnly() {
		return facturaOnly;
	}

	public int getIdUnit() {
		return idUnit;
	}

	public float getAdaosProcent() {
		return adaosProcent;
	}

	public float getAdaosSuma() {
		return adaosSuma;
	}

	public float getCant() {
		return cant;
	}

	public String getDenumireProdus() {
		return denumireProdus;
	}
	
	public float getPpuc() {
		return ppuc;
	}
	
	public float getPpuvtva() {
		return ppuvtva;
	}

	public float getTotalFactura() {
		return totalFactura;
	}

	public float getTvaPerUm() {
		return tvaPerUm;
	}

	public float getTvaTotal() {
		return tvaTotal;
	}

	public String getUm() {
		return um;
	}

	public float getValoareCumparare() {
		return valoareCumparare;
	}

	public int getNrCrt() {
		return nrCrt;
	}

	public void setNrCrt(int nrCrt) {
		this.nrCrt = nrCrt;
	}

	public float getPpuv() {
		return ppuv;
	}

	public float getTvaFurnizor() {
		return tvaFurnizor;
	}

	public float getTvaAferentAdaosComercial() {
		return tvaAferentAdaosComercial;
	}

	public float getTvaPerUMAmanunt() {
		return tvaPerUMAmanunt;
	}

	public float getTvaTotalAmanunt() {
		return tvaTotalAmanunt;
	}

	public float getValoareaLaPretAmanuntCuTva() {
		return valoareaLaPretAmanuntCuTva;
	}

	public float getValoareaLaPretAmanuntFaraTva() {
		return valoareaLaPretAmanuntFaraTva;
	}

	public float getAdaosProcentOriginal() {
		return adaosProcentOriginal;
	}

	public float getPpuvOriginal() {
		return ppuvOriginal;
	}

	public float getPpuvtvaOriginal() {
		return ppuvtvaOriginal;
	}

	public String getCodBare() {
		return codBare;
	}
	
	public void setCodBare(String codBare){
		this.codBare = codBare;
	}

	public void setIngredientId(int ingredientId) {
		this.ingredientId = ingredientId;
	}

	public void setAdaosProcent(float adaosProcent) {
		this.adaosProcent = adaosProcent;
	}

	public void setAdaosProcentOriginal(float adaosProcentOriginal) {
		this.adaosProcentOriginal = adaosProcentOriginal;
	}

	public void setAdaosSuma(float adaosSuma) {
		this.adaosSuma = adaosSuma;
	}

	public void setCant(float cant) {
		this.cant = cant;
	}

	public void setDenumireProdus(String denumireProdus) {
		this.denumireProdus = denumireProdus;
	}

	public void setFacturaOnly(boolean facturaOnly) {
		this.facturaOnly = facturaOnly;
	}

	public void setIdFacturaEntry(int idFacturaEntry) {
		this.idFacturaEntry = idFacturaEntry;
	}

	public void setIdNirEntry(int idNirEntry) {
		this.idNirEntry = idNirEntry;
	}

	public void setIdUnit(int idUnit) {
		this.idUnit = idUnit;
	}

	public void setPpuc(float ppuc) {
		this.ppuc = ppuc;
	}

	public void setPpuv(float ppuv) {
		this.ppuv = ppuv;
	}

	public void setPpuvOriginal(float ppuvOriginal) {
		this.ppuvOriginal = ppuvOriginal;
	}

	public void setPpuvtva(float ppuvtva) {
		this.ppuvtva = ppuvtva;
	}

	public void setPpuvtvaOriginal(float ppuvtvaOriginal) {
		this.ppuvtvaOriginal = ppuvtvaOriginal;
	}

	public void setTotalFactura(float totalFactura) {
		this.totalFactura = totalFactura;
	}

	public void setTvaAferentAdaosComercial(float tvaAferentAdaosComercial) {
		this.tvaAferentAdaosComercial = tvaAferentAdaosComercial;
	}

	public void setTvaFurnizor(float tvaFurnizor) {
		this.tvaFurnizor = tvaFurnizor;
	}

	public void setTvaNoi(float tvaNoi) {
		this.tvaNoi = tvaNoi;
	}

	public void setTvaPerUm(float tvaPerUm) {
		this.tvaPerUm = tvaPerUm;
	}

	public void setTvaPerUMAmanunt(float tvaPerUMAmanunt) {
		this.tvaPerUMAmanunt = tvaPerUMAmanunt;
	}

	public void setTvaTotal(float tvaTotal) {
		this.tvaTotal = tvaTotal;
	}

	public void setTvaTotalAmanunt(float tvaTotalAmanunt) {
		this.tvaTotalAmanunt = tvaTotalAmanunt;
	}

	public void setUm(String um) {
		this.um = um;
	}

	public void setValoareaLaPretAmanuntCuTva(float valoareaLaPretAmanuntCuTva) {
		this.valoareaLaPretAmanuntCuTva = valoareaLaPretAmanuntCuTva;
	}

	public void setValoareaLaPretAmanuntFaraTva(float valoareaLaPretAmanuntFaraTva) {
		this.valoareaLaPretAmanuntFaraTva = valoareaLaPretAmanuntFaraTva;
	}

	public void setValoareCumparare(float valoareCumparare) {
		this.valoareCumparare = valoareCumparare;
	}	
}
