/*
 * Writes received-goods lines to a jxl sheet: a fixed header, one row per NirEntryFull and a total
 * row. Purchase columns A-I are numbers the entry already computed. The retail columns J-Q, apart
 * from N, are Excel formulas built on N, the entry's ppuvtva, so the sheet recomputes margin and
 * VAT from that one stored price. Write errors are logged and swallowed, so a failing cell leaves
 * the rest of that block unwritten.
 */
package ro.ixsanix.contabilitate;

import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.multilang.LangRoAll;

public class NirExcelFormulaProcessor implements ExcelProcessor{
	
	private String sheetName, companyName, facturaNr,nirNr,furnizor, locatie, vehicleNr, membriComisie;
	/**
	 * Seventeen labels, one per cell that processLine writes for a full line, in the same order.
	 * The formula letters depend on these positions: D cant, E ppuc, G VAT per unit, K margin sum,
	 * M margin VAT, N retail price with VAT, P retail VAT per unit.
	 */
	public static final String[] columns = {"N.c","Denumire","UM","Cant","Ppu f TVA","Val f TVA","TVA/UM","TVA Total","Total factura","Adaos %",LangRoAll.suma,
			"Ppu amanunt f TVA","TVA adaos com","Ppu amanunt c TVA","Val la ppu amanunt c TVA","TVA/UM amanunt","TVA Total"};
	
	public NirExcelFormulaProcessor(String sheetName, String companyName, String facturaNr, String nirNr, String furnizor, String locatie, String vehicleNr, String membriComisie){
		this.sheetName = sheetName;
		this.companyName = companyName;
		this.facturaNr = facturaNr;
		this.nirNr = nirNr;
		this.furnizor = furnizor;
		this.locatie = locatie;
		this.vehicleNr = vehicleNr;
		this.membriComisie = membriComisie;
	}
	
	/**
	 * Fills five rows from lastLine onward, in columns 0 and 5, and returns the fixed value 6
	 * whatever lastLine is.
	 */
	public int buildHeader(WritableSheet s, int lastLine) {
		try {
			s.addCell(new Label(0,lastLine,companyName));
			s.addCell(new Label(5,lastLine,"Nota intrare receptie nr "+nirNr));
			s.addCell(new Label(0,lastLine+1,"Subsemnatii "+membriComisie));
			s.addCell(new Label(5,lastLine+1,"membri ai comisiei de receptie, am procedat la receptionarea valorilor furnizate de"));
			s.addCell(new Label(0,lastLine+2,furnizor));
			s.addCell(new Label(5,lastLine+2,"din "+locatie));
			s.addCell(new Label(0,lastLine+3,"cu auto "+vehicleNr));
			s.addCell(new Label(5,lastLine+3,"insotite de factura "+facturaNr));
			s.addCell(new Label(0,lastLine+4,"si am constatat urmatoarele"));
		} catch (WriteException e) {
			Logger.logException(this, e);
		}
		
		return 6;
	}
	

	/**
	 * firstValueLine and lastValueLine go straight into A1 ranges, so they must be 1-based Excel
	 * row numbers. Each sum sits in the column it totals: F, H, I, O and Q.
	 */
	@Override
	public void buildTotal(WritableSheet s, int lastLine, int firstValueLine, int lastValueLine) {
		
		try{
			
			s.addCell(new Label(1,lastLine,"TOTAL")); 
			s.addCell(new Formula(5,lastLine,"SUM(F"+firstValueLine+":F"+lastValueLine+")")); // total valoare cumparare
			s.addCell(new Formula(7,lastLine,"SUM(H"+firstValueLine+":H"+lastValueLine+")")); // Total TVA
			s.addCell(new Formula(8,lastLine,"SUM(I"+firstValueLine+":I"+lastValueLine+")")); // total factura
			s.addCell(new Formula(14,lastLine,"SUM(O"+firstValueLine+":O"+lastValueLine+")")); // total valoare ppu amanunt cu TVA
			s.addCell(new Formula(16,lastLine,"SUM(Q"+firstValueLine+":Q"+lastValueLine+")")); // total TVA amanunt
			
		}catch(WriteException e){
			Logger.logException(this, e);
		}
	}

	@Override
	public void processLine(Object line, WritableSheet s, int rowNr) {
		NirEntryFull entry = (NirEntryFull)line;
		
		// jxl rows are zero-based but A1 references are one-based, so row index 0 is referred to
		// as row 1.
		int tmp = rowNr + 1; // offset for formulas
		
		try {
			
			int columnNr = 0; 
			
			s.addCell(new Number(columnNr++, rowNr, entry.getNrCrt())); //nr crt
			
			s.addCell(new Label(columnNr++, rowNr, entry.getDenumireProdus())); //denumire produs
			
			s.addCell(new Label(columnNr++, rowNr, entry.getUm())); // display unit name
			
			s.addCell(new Number(columnNr++, rowNr, FloatUtils.roundFloat(entry.getCant(),3))); // cantitatea
			
			s.addCell(new Number(columnNr++, rowNr, FloatUtils.roundFloat(entry.getPpuc(),2))); // ppuc
			
			s.addCell(new Number(columnNr++, rowNr, entry.getValoareCumparare())); // valoare cumparare f TVA
			
			s.addCell(new Number(columnNr++, rowNr, FloatUtils.roundFloat(entry.getTvaPerUm(),2))); // TVA pe UM
			
			s.addCell(new Number(columnNr++, rowNr, entry.getTvaTotal())); // TVA total
			
			s.addCell(new Number(columnNr++, rowNr, entry.getTotalFactura())); // total factura
			
			// Factura-only lines leave J-Q empty. The formulas use a fixed 1.19 and 0.19, not the
			// entry's tvaNoi. With N 15.47, E 10, D 2 and G 1.9, the sheet shows L 13.00, K 3.00,
			// J 30, M 0.57, P 2.47, O 30.94 and Q 4.94.
			if(!entry.isFacturaOnly()){
				// =IF(N2<>0,IF(E2<>0,ROUND(ROUND(K2/E2,3)*100,2),0),0)
				s.addCell(new Formula(columnNr++, rowNr, "IF(N"+tmp+"<>0,IF(E"+tmp+"<>0,ROUND(ROUND(K"+tmp+"/E"+tmp+",3)*100,2),0),0)")); // adaos %
				
				// =IF(N2<>0,ROUND(N2/1.19,2)-E2,0)
				s.addCell(new Formula(columnNr++, rowNr, "IF(N"+tmp+"<>0,ROUND(N"+tmp+"/1.19,2)-E"+tmp+",0)")); // Adaos Suma
				
				// ROUND(N2/1.19,2)
				s.addCell(new Formula(columnNr++, rowNr, "ROUND(N"+tmp+"/1.19,2)")); // Ppu amanunt fara TVA
				
				// =ROUND(K2*0.19,2)
				s.addCell(new Formula(columnNr++, rowNr, "ROUND(K"+tmp+"*0.19,2)")); // TVA adaos comercial
				
				// The only stored retail value; every other retail cell in this row depends on it
				// directly or through K.
				s.addCell(new Number(columnNr++, rowNr, entry.getPpuvtva())); // Ppuv - precalculat se va scrie valoarea unui numar float
				
				// =ROUND(D2*N2,2)
				s.addCell(new Formula(columnNr++, rowNr, "ROUND(D"+tmp+"*N"+tmp+",2)")); // Valoare la PPU amanunt cu TVA
				
				// =IF(N2<>0,G2+M2,0)
				s.addCell(new Formula(columnNr++, rowNr, "IF(N"+tmp+"<>0,G"+tmp+"+M"+tmp+",0)")); // TVA / UM amanunt
				
				// =ROUND(D2*P2,2)
				s.addCell(new Formula(columnNr++, rowNr, "ROUND(D"+tmp+"*P"+tmp+",2)")); // TVA Total
			}
		} catch (WriteException e) {
			Logger.logException(this, e);
		}
	}

	@Override
	public String[] getColumns() {
		return columns;
	}

	@Override
	public String getSheetName() {
		return sheetName;
	}
}
