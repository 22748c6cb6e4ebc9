package ro.ixsanix.utils.excel;

import jxl.write.WritableSheet;

public interface ExcelProcessor {

	/**
	 * Called once per element of the data collection, with lineNo advancing by one each call,
	 * starting right after the column title row.
	 */
	void processLine(Object line,WritableSheet sheet,int lineNo);
	String[] getColumns();
	String getSheetName();
	/**
	 * 
	 * @param sheet
	 * @param lineNo - pe ce linie lucrez
	 * @return - cate linii am folosit pentru header
	 */
	int buildHeader(WritableSheet sheet,int lineNo);
	/**
	 * 
	 * @param sheet
	 * @param lastRow - ce ultima linie lucrez
	 * @param firstContentRow
	 * @param lastContentRow
	 */
	void buildTotal(WritableSheet sheet, int lastRow,int firstContentRow,int lastContentRow);
}
