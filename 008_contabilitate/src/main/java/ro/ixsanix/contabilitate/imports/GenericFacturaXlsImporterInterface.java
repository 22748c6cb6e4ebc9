/*
 * Receives one parsed invoice row; empty strings and zeros mark a sheet's end.
 */
package ro.ixsanix.contabilitate.imports;

public interface GenericFacturaXlsImporterInterface {
	public void importLine (String code, String series, String number,
			String partner, String description, float quantity, float unitPrice,
			float discount, int lineNumber);
}
