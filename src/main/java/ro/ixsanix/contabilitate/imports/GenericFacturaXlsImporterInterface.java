/*
 * Callback that receives one validated spreadsheet row, with its row counter, for importing.
 */
package ro.ixsanix.contabilitate.imports;

public interface GenericFacturaXlsImporterInterface
{
	public void importLine(String magazia,String categorie,String numeProdus,String um,
			String codBare, double cantitate, double pretAchizitie,double pretVanzare,
			  int line);
}
