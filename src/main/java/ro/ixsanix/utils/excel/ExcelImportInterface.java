package ro.ixsanix.utils.excel;

/**
 * Primeste continutul unui fisier Excel citit de ExcelUtils.readExcel, foaie cu foaie si linie cu
 * linie.
 */
public interface ExcelImportInterface {

	public void sheetStart(String sheetName);

	public void lineStart();

	/**
	 * Continutul celulei de pe linia row, coloana col (ambele de la 0).
	 */
	public void valueRead(int row, int col, String value);

	public void lineEnd();

	public void sheetEnd(String sheetName);
}
