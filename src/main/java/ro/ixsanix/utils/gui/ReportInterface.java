package ro.ixsanix.utils.gui;

import java.util.Hashtable;

/**
 * Descrierea unui raport tiparibil (PDF/ASCII): titlu, criterii, coloane, celule si totaluri.
 */
public interface ReportInterface {

	public String getReportTitle();

	/**
	 * Criteriile raportului (eticheta -> valoare), tiparite sub titlu.
	 */
	public Hashtable getCriteria();

	public boolean isLandscape();

	public int getColumnCount();

	/**
	 * Latimea relativa a coloanei; o coloana cu 0 nu se tipareste.
	 */
	public int getColumnSize(int column);

	public String getColumnName(int column);

	public String getCellContent(Object row, int column);

	public String getTotal(int column);
}
