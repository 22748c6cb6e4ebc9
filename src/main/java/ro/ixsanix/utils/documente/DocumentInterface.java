/*
 * Declares the operations an implementation must provide for documents of several kinds. Each kind
 * has an ...Added method returning an int and, except orders, an ...Updated method with the same
 * parameters returning void. They take the kind's id, a Timestamp and a document string, some with
 * a boolean flag or a COMANDA_TYPE. Further methods check by time or type code, look up ids, times
 * and Document objects, and delete documents.
 */
package ro.ixsanix.utils.documente;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.stocks.StockLogic;

public interface DocumentInterface {
	
	/**
	 * Only the factura and facturaEmisa methods take a COMANDA_TYPE, the same type Document stores
	 * in comandaType.
	 */
	public int facturaAdded(int idFactura, Timestamp time, String document, boolean fiscal, StockLogic.COMANDA_TYPE comandaType) throws SQLException;

	public void facturaUpdated(int idFactura, Timestamp time, String document, boolean fiscal, StockLogic.COMANDA_TYPE typeComanda) throws SQLException;
	
	public int orderAdded(int idOrder, Timestamp time, String document, boolean proforma) throws SQLException;
	
	public int consumAdded(int idConsum, Timestamp time, String document, boolean proforma) throws SQLException;

	public void consumUpdated(int idConsum, Timestamp time, String document, boolean proforma) throws SQLException;
	
	public int corectieAdded(int idCorectie, Timestamp time, String document, boolean proforma) throws SQLException;
	
	public void corectieUpdated(int idCorectie, Timestamp time, String document, boolean proforma) throws SQLException;
	
	/**
	 * The transfer and fabricare methods take no boolean flag.
	 */
	public int transferAdded(int idTransfer, Timestamp time, String document) throws SQLException;

	public void transferUpdated(int idTransfer, Timestamp time, String document) throws SQLException;

	public int fabricareAdded(int idProductie, Timestamp time, String document) throws SQLException;
	
	public void fabricareUpdated(int idProductie, Timestamp time, String document) throws SQLException;

    public int modificarePretAdded(int idModificare, Timestamp time, String document, boolean proforma) throws SQLException;

    public void modificarePretUpdated(int idModificare, Timestamp time, String document, boolean proforma) throws SQLException;

    public int facturaEmisaAdded(int idFactura, Timestamp time, String comanda, boolean proforma, StockLogic.COMANDA_TYPE type) throws SQLException;

    public void facturaEmisaUpdated(int idFactura, Timestamp time, String comanda, boolean proforma, StockLogic.COMANDA_TYPE type) throws SQLException;

  	public boolean canAddDocument(Timestamp time) throws SQLException;

	public boolean canModifyDocument(int newType, int currentType) throws SQLException;
	
	public void documentProcessed(int id) throws SQLException;
	
	public int getDocumentId(int idDocument, int idTipDocument) throws SQLException;
	
	public Timestamp getTimeDocument(int id, Timestamp max) throws SQLException;

	/**
	 * Unlike most methods here, updateTimeForDocument, getAllTipDocument and getTipDocumentConsum
	 * declare no SQLException, so implementations cannot throw that checked exception from them.
	 */
	public void updateTimeForDocument(Document document);

	public void documentDeleted(Timestamp time) throws SQLException;

	public void deleteAllDocuments(int idDocument) throws SQLException;

	public Vector<TipDocument> getAllTipDocument();
	
	/**
	 * This returns a raw Vector, so callers must cast its elements.
	 */
	public Vector getTipDocumentConsum();
	
	public Document getDocumentById(int id) throws SQLException;
}
