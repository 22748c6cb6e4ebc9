/*
 * Writes a collection of records to a new Excel workbook with the jxl library, and reads an
 * existing workbook back cell by cell. writeExcel lets an ExcelProcessor fill the main sheet in a
 * fixed order: its header rows, then one bold centred row of column titles from getColumns, then
 * one row per record, then totals. It then adds a second sheet that lists the filter keys and
 * values sorted by key. readExcel walks every sheet and row, passing sheet names and cell contents
 * to an ExcelImportInterface in sheet, line, value order.
 */
package ro.ixsanix.utils.excel;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import ro.ixsanix.utils.multilang.LangRoAll;

public class ExcelUtils {

	
	public static void writeExcel(File file, Collection data, ExcelProcessor proc,Hashtable filterInfo) throws IOException, WriteException{
		
		WritableWorkbook workbook;
		WritableSheet mainSheet, filterSheet;
		WritableFont font = new WritableFont(WritableFont.ARIAL,10,WritableFont.BOLD);
		WritableCellFormat format = new WritableCellFormat(font);
		format.setAlignment(Alignment.CENTRE);
		final int firstLineAuxData=0;
		
		workbook = Workbook.createWorkbook(file);
		mainSheet = workbook.createSheet(proc.getSheetName(),0);

		int currentRow=firstLineAuxData;
		// buildHeader returns how many rows it used, so the column titles land just below them; a
		// 2-row header puts the titles on row 2 and the data from row 3.
		currentRow+=proc.buildHeader(mainSheet,currentRow);
		
		//aici sunt celulele cu titlurile coloanelor
		String[] columns = proc.getColumns();
		for (int i=0;i<columns.length;i++){
			Label label = new Label(i,currentRow,columns[i],format);
			mainSheet.addCell(label);
		}
		currentRow++;
		int firstDataRow=currentRow;
		
		
		//nu au mai ramas decat datele
		for (Iterator it = data.iterator();it.hasNext();){
			Object object = it.next();
			proc.processLine(object, mainSheet, currentRow);
			currentRow++;
		}

		// The last two arguments are one higher than the zero-based row indices: data starting on
		// row 3 with 5 records gives 4 and 8, while lastRow is 8.
		proc.buildTotal(mainSheet, currentRow, firstDataRow+1, firstDataRow + data.size());
		
		
		filterSheet = workbook.createSheet("Filtre",1);
		Vector keys = new Vector(filterInfo.keySet());
		// Keys are sorted here and cast to String below, so every key must be a String.
		Collections.sort(keys);
		Label label = new Label(0,0,"Filtru");
		filterSheet.addCell(label);
		label = new Label(1,0,LangRoAll.valoare);
		filterSheet.addCell(label);
		int i=1;
		for (int k=0;k<keys.size();k++){
			String key=(String)keys.elementAt(k);
			Object value = filterInfo.get(key);
			label = new Label(0,i,key);
			filterSheet.addCell(label);
			label = new Label(1,i,value.toString());
			filterSheet.addCell(label);
			i++;
		}
		
		workbook.write();
		workbook.close();
		
	}
	
	public static void readExcel(File file,ExcelImportInterface imp) throws IOException, BiffException{
		Workbook workbook;
		Sheet[] sheets;
		
		workbook = Workbook.getWorkbook(file);
		sheets=workbook.getSheets();
		for (int i=0;i<sheets.length;i++){
			Sheet sheet = workbook.getSheet(i);
			imp.sheetStart(sheet.getName());
			for (int j=0;j<sheet.getRows();j++){
				Cell[] row=sheet.getRow(j);
				imp.lineStart();
				for (int k=0;k<row.length;k++){
					imp.valueRead(j, k, row[k].getContents());
				}
				imp.lineEnd();
			}
			imp.sheetEnd(sheet.getName());
		}
		workbook.close();
	}
	
}
