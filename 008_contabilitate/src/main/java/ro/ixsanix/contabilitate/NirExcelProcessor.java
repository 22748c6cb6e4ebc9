package ro.ixsanix.contabilitate;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

/**
 * Exports the values already computed on the entry, with no formulas, no header and no total row.
 * compute() must run before export, or the derived fields are 0.
 */
public class NirExcelProcessor implements ExcelProcessor{
	
	private String sheetName;
	/**
	 * The caller supplies the headers; they must match the nine or eighteen cells written per
	 * line.
	 */
	private String[] columns;

	public NirExcelProcessor(String sheetName, String[] columns){
		this.sheetName = sheetName;
		this.columns = columns;
	}

	@Override
	public void processLine(Object line, WritableSheet s, int rowNr) {
		NirEntryFull entry = (NirEntryFull)line;
		try {
			
			int columnNr = 0; 
			
			s.addCell(new Number(columnNr++, rowNr, entry.getNrCrt())); //nr crt
			
			s.addCell(new Label(columnNr++, rowNr, entry.getDenumireProdus())); //denumire produs
			
			s.addCell(new Label(columnNr++, rowNr, entry.getUm())); // display unit name
			
			s.addCell(new Number(columnNr++, rowNr, entry.getCant())); // cantitatea
			
			s.addCell(new Number(columnNr++, rowNr, entry.getPpuc())); // ppuc
			
			s.addCell(new Number(columnNr++, rowNr, entry.getValoareCumparare())); // valoare cumparare f TVA
			
			s.addCell(new Number(columnNr++, rowNr, entry.getTvaPerUm())); // TVA pe UM
			
			s.addCell(new Number(columnNr++, rowNr, entry.getTvaTotal())); // TVA total
			
			s.addCell(new Number(columnNr++, rowNr, entry.getTotalFactura())); // total factura
			
			if(!entry.isFacturaOnly()){
				
				s.addCell(new Number(columnNr++, rowNr, entry.getAdaosProcent())); // adaos %
				
				s.addCell(new Number(columnNr++, rowNr, entry.getAdaosSuma())); // Adaos Suma
				
				s.addCell(new Number(columnNr++, rowNr, entry.getPpuv())); // Ppu amanunt fara TVA
				
				s.addCell(new Number(columnNr++, rowNr, entry.getTvaAferentAdaosComercial())); // TVA adaos comercial
				
				s.addCell(new Number(columnNr++, rowNr, entry.getPpuvtva())); // Ppuv
				
				// Writes one more retail cell than the formula layout does, so this sheet has 18
				// columns for non-invoice-only lines.
				s.addCell(new Number(columnNr++, rowNr, entry.getValoareaLaPretAmanuntFaraTva())); // Valoare la PPU amanunt fara TVA
				
				s.addCell(new Number(columnNr++, rowNr, entry.getValoareaLaPretAmanuntCuTva())); // Valoare la PPU amanunt cu TVA
				
				s.addCell(new Number(columnNr++, rowNr, entry.getTvaPerUMAmanunt())); // TVA / UM amanunt = TVA UM + TVA adaos comercial
				
				s.addCell(new Number(columnNr++, rowNr, entry.getTvaTotalAmanunt())); // TVA Total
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

	@Override
	public int buildHeader(WritableSheet s, int lastLine) {
		// Returns 0, so the table starts at lastLine with no header rows.
		return 0;
	}

	@Override
	public void buildTotal(WritableSheet s, int lastLine, int i, int j) {
	}
}
