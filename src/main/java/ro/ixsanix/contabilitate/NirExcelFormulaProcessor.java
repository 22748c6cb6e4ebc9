package ro.ixsanix.contabilitate;

import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.multilang.LangRoAll;

public class NirExcelFormulaProcessor implements ExcelProcessor {
	
	private String name;
	
	
	private String societate;
	private String nrFactura;
	private String nrNir;
	private String furnizor;
	private String data;
	private String auto;
	private String comisiaReceptie;
	

	/**
	 * Seventeen headers, A through Q; the formulas in processLine and buildTotal address cells by
	 * letter, so inserting or moving a header shifts what every reference points at.
	 */
	public static final String columns[] = new String[]{"N.c","Denumire","UM","Cant","Ppu f TVA","Val f TVA","TVA/UM","TVA Total","Total factura","Adaos %",LangRoAll.suma,"Ppu amanunt f TVA","TVA adaos com","Ppu amanunt c TVA","Val la ppu amanunt c TVA","TVA/UM amanunt","TVA Total"};

	public NirExcelFormulaProcessor(String name, String societate,
			String nrFactura, String nrNir, String furnizor, String data,
			String auto, String comisiaReceptie) {
		
		this.name = name;
		this.societate = societate;
		this.nrFactura = nrFactura;
		this.nrNir = nrNir;
		this.furnizor = furnizor;
		this.data = data;
		this.auto = auto;
		this.comisiaReceptie = comisiaReceptie;
	}

	/**
	 * Writes five rows of text, startRow to startRow+4, at columns 0 and 5, yet returns 6 whatever
	 * startRow is, also when a WriteException cut the writing short.
	 */
	@Override
	public int buildHeader(WritableSheet sheet,int startRow) {
		try {
		sheet.addCell(new Label(0, startRow, societate));
		sheet.addCell(new Label(5, startRow, "Nota intrare receptie nr "+nrNir));
		sheet.addCell(new Label(0, startRow+1, "Subsemnatii "+comisiaReceptie));
		sheet.addCell(new Label(5, startRow+1, "membri ai comisiei de receptie, am procedat la receptionarea valorilor furnizate de"));
		sheet.addCell(new Label(0, startRow+2, furnizor));
		sheet.addCell(new Label(5, startRow+2, "din "+data));
		sheet.addCell(new Label(0, startRow+3, "cu auto "+auto));
		sheet.addCell(new Label(5, startRow+3, "insotite de factura "+nrFactura));
		sheet.addCell(new Label(0, startRow+4, "si am constatat urmatoarele"));			
		} catch (WriteException e) {
			Logger.logException(this, e);
		}
		return 6;
	}

	/**
	 * firstTableRow and lastTableRow go straight into A1 ranges, so they must be one-based, while
	 * row is the zero-based jxl row; for 8 and 12 column F gets SUM(F8:F12). Only F, H, I, O and Q
	 * are totalled.
	 */
	@Override
	public void buildTotal(WritableSheet sheet,int row,int firstTableRow, int lastTableRow) {
		try {
			sheet.addCell(new Label(1, row, "TOTAL"));
			sheet.addCell(new Formula(5, row, "SUM(F"+firstTableRow+":F"+lastTableRow+")"));
			sheet.addCell(new Formula(7, row, "SUM(H"+firstTableRow+":H"+lastTableRow+")"));
			sheet.addCell(new Formula(8, row, "SUM(I"+firstTableRow+":I"+lastTableRow+")"));
			
			sheet.addCell(new Formula(14, row, "SUM(O"+firstTableRow+":O"+lastTableRow+")"));
			sheet.addCell(new Formula(16, row, "SUM(Q"+firstTableRow+":Q"+lastTableRow+")"));
		} catch (WriteException e) {
			Logger.logException(this, e);
		}
	}

	@Override
	public void processLine(Object o,WritableSheet sheet, int row) {
		NirEntryFull e = (NirEntryFull)o;
		// jxl rows start at 0 and formula rows at 1, so sheet row 4 is referenced as row 5 in
		// every formula below.
		int n = row + 1;
		try {
			int column = 0;
			sheet.addCell(new jxl.write.Number(column, row, e.getNrCrt()));column++;
			sheet.addCell(new Label(column, row, e.getDenumireProdus()));column++;
			sheet.addCell(new Label(column, row, e.getUm()));column++;
			sheet.addCell(new jxl.write.Number(column, row, FloatUtils.roundFloat(e.getCant(),3)));column++;
			sheet.addCell(new jxl.write.Number(column, row, FloatUtils.roundFloat(e.getPpuc(),2)));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getValoareCumparare()));column++;
			sheet.addCell(new jxl.write.Number(column, row, FloatUtils.roundFloat(e.getTvaPerUm(),2)));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getTvaFurnizorTotal()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getTotalFactura()));column++;
			//de la coloana J (Adaos %) se pun formule in loc de valori
			if(e.isFacturaOnly()==false)
			{
			// With E=8.00 and N=11.90: L=ROUND(11.90/1.19,2)=10.00, K=10.00-8.00=2.00,
			// J=ROUND(0.25*100,2)=25.00, M=ROUND(2.00*0.19,2)=0.38, and with D=3, O=35.70. When N
			// is 0, J, K and P give 0, so a line without a retail price shows no margin.
			sheet.addCell(new Formula(column, row, "IF(N"+n+"<>0,IF(E"+n+"<>0,ROUND(ROUND(K"+n+"/E"+n+",3)*100,2),0),0)"));column++;
			sheet.addCell(new Formula(column, row, "IF(N"+n+"<>0,ROUND(N"+n+"/1.19,2)-E"+n+",0)"));column++;
			sheet.addCell(new Formula(column, row, "ROUND(N"+n+"/1.19,2)"));column++;
			sheet.addCell(new Formula(column, row, "ROUND(K"+n+"*0.19,2)"));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getPpuvtva()));column++;
			sheet.addCell(new Formula(column, row, "ROUND(D"+n+"*N"+n+",2)"));column++;
			sheet.addCell(new Formula(column, row, "IF(N"+n+"<>0,G"+n+"+M"+n+",0)"));column++;
			sheet.addCell(new Formula(column, row, "ROUND(D"+n+"*P"+n+",2)"));column++;
			}
		} catch (WriteException e1) {
			Logger.logException(this, e1);
		}	
	}

	@Override
	public String[] getColumns() {
		return columns;
	}

	@Override
	public String getSheetName() {
		return name;
	}

}
