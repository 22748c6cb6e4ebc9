/*
 * Declares lookups and writes for ContaExportMapping records, keyed by product id, stock id,
 * external code or mapping id. Every method declares SQLException.
 */
package ro.ixsanix.utils;

import java.sql.SQLException;
import java.util.Vector;

public interface ContaExportInterface {

    ContaExportMapping getContaExportMappingForIdProduct(int idProdus) throws SQLException;

    ContaExportMapping getContaExportMappingForIdStock(int idStoc) throws SQLException;

    ContaExportMapping getContaExportMappingForCodExtern(String cod_extern) throws SQLException;

    Vector<ContaExportMapping> getAllContaExportMapping() throws SQLException;

    void addContaExportMapping(String codExtern, int idProdus, int idStoc) throws SQLException;

	void updateMappingById(String cod_extern, int id) throws SQLException;

	void updateMappingTvaByIdStock(double tvaValue, int idStoc) throws SQLException;
}
