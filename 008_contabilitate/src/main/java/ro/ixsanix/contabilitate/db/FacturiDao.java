/*
 * Reads and writes invoice rows in the facturi table, and builds report rows that join invoices
 * with their lines, NIR lines, payments and VAT rates. The constructor prepares every statement
 * once. Each public method then binds parameters, runs one statement and maps the rows into
 * Factura, FacturiEntry, IntrariFurnizoriEntry or FacturiNeplatiteEntry objects. The report
 * methods share a filter rule: tip 2 selects fiscal documents, tip 3 non-fiscal ones, and any
 * other tip applies no fiscal filter. In getIntrariFurnizori and getFacturi, an id of -1 also
 * drops the warehouse or supplier filter. All amounts pass through as float.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.FacturiEntry;
import ro.ixsanix.contabilitate.gui.IntrariFurnizoriEntry;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.tva.TvaLogic;

public class FacturiDao implements DaoInterface {

    /**
     * Each statement is prepared once and reused; every method sets all of its statement's
     * parameters before running it, so no binding is carried over from an earlier call.
     */
    private PreparedStatement insertStmt, selectActiveStmt, deleteByIdStmt, updateTotalsStmt,
            selectByIdStmt, selectFacturiStmt, selectUnpaidStmt, deleteAllStmt, intrariStmt, updatePaidStmt,
            furnizorByRegcasaStmt;

    private Connection conn;

    public Connection getConn() {
        return conn;
    }

    /**
     * All statements are prepared here, so if any of them cannot be prepared on this connection,
     * construction fails with SQLException.
     */
    public FacturiDao(Connection conn) throws SQLException {
        this.conn = conn;
        buildPreparedStatements();
    }

    public void buildPreparedStatements() throws SQLException {
        // Follows a cash-register row through its payments to the paid invoice to reach that
        // invoice's supplier.
        furnizorByRegcasaStmt = conn.prepareStatement("select id_furnizor from regcasa"
                + " inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa"
                + " inner join facturi on fisa_plati.id_factura = facturi.id"
                + " where regcasa.id = ?");
        updatePaidStmt = conn.prepareStatement("update facturi set platit = ? where id = ?");
        // Filters come as placeholder pairs such as (documente.fiscal = ? or ? = -1); binding the
        // same value to both lets -1 match every row. The date range includes the start and
        // excludes the end. Negative sale prices count as 0 in valoare_vz. The inner joins drop
        // invoice lines that have no NIR line and invoices that have no documente row.
        intrariStmt = conn.prepareStatement("select id_furnizor, " + "facturi.serie_factura as serie, "
                + " facturi.dateadd as data, " + "sum( factura_entries.ppuc_nou * factura_entries.cantitate_2 )"
                + " as valoare_furnizor, "
                + "sum( (case when nir_entries.ppuvtva_nou < 0 then 0 else nir_entries.ppuvtva_nou end) * factura_entries.cantitate_2 ) as valoare_vz,"
                + " tva.cota as tva from facturi"
                + " inner join factura_entries on facturi.id = factura_entries.id_factura"
                + " inner join nir_entries on factura_entries.id = nir_entries.id_factura_entry"
                + " inner join tva on facturi.tva_id = tva.id "
                + "inner join documente on facturi.id = documente.id_factura "
                + "where (documente.fiscal = ? or ? = -1) and (id_magazie = ? or ? = -1) AND facturi.dateadd >= ? and facturi.dateadd < ? group by id_furnizor, serie_factura, dateadd, tva.cota order by dateadd");

        // The invoice's data column is always CURRENT_DATE and status starts at 1; dateadd is the
        // caller's timestamp.
        insertStmt = conn
                .prepareStatement("insert into facturi ( id_furnizor, serie_factura, data, dateadd, tva_id, auto, status, transfer_based, id_tip_cheltuiala ) values ( ?, ?, CURRENT_DATE, ?, ?, ?, 1, ?, ?)");

        // Only status 1 rows, unlike deleteAll, which ignores status.
        selectActiveStmt = conn.prepareStatement("select * from facturi where status = 1");

        // Because niruri is inner-joined, an invoice with no NIR is left out, and an invoice with
        // several NIRs appears once per NIR.
        selectFacturiStmt = conn
                .prepareStatement("select facturi.serie_factura as serie, "
                        + "facturi.dateadd as dateadd, "
                        + "facturi.totalgeneral_nou, "
                        + "facturi.id as id_factura, "
                        + "facturi.id_furnizor, "
                        + "facturi.id_tip_cheltuiala, "
                        + "niruri.nr_nir as numar_nir from facturi inner join niruri on facturi.id = niruri.id_factura "
                        + "inner join documente on facturi.id = documente.id_factura "
                        + "where (documente.fiscal = ? or ? = -1) AND (id_furnizor = ? OR ? = -1 )"
                        + " AND facturi.status = 1 AND facturi.dateadd >= ? and facturi.dateadd < ? "
                        + "order by facturi.dateadd, id_furnizor");

        // suma_achitata is the sum of all payments for the invoice, or 0 through coalesce when
        // there are none; rows are limited to platit = 0 and one supplier, with no status filter.
        selectUnpaidStmt = conn
                .prepareStatement("select facturi.*,  coalesce( ( select sum(suma) from fisa_plati where fisa_plati.id_factura = facturi.id ), 0) as suma_achitata"
                        + " from facturi inner join documente on facturi.id = documente.id_factura where (documente.fiscal = ? or ? = -1) and facturi.platit = 0 and id_furnizor = ? order by facturi.dateadd, facturi.id");

        selectByIdStmt = conn.prepareStatement("select * from facturi where id = ?");

        deleteByIdStmt = conn.prepareStatement("delete from facturi where id = ?");

        updateTotalsStmt = conn
                .prepareStatement("update facturi set total_nou = ?, totaltva_nou = ? , totalgeneral_nou = ?, dateadd = ?, serie_factura = ?, id_furnizor = ?, id_tip_cheltuiala = ?, transfer_based = ? where id = ?");

        deleteAllStmt = conn.prepareStatement("delete from facturi");
    }

    /**
     * Returns the supplier from the first joined row, or -1 when the register row pays no invoice;
     * if it pays several, the query has no order by, so which supplier comes first is not fixed.
     */
    public int getIdFurnizori(int idRegcasa) throws SQLException {
        int idFurnizor = -1;

        this.furnizorByRegcasaStmt.setInt(1, idRegcasa);
        ResultSet rs = this.furnizorByRegcasaStmt.executeQuery();
        if (rs.next()) {
            idFurnizor = rs.getInt(1);
        }
        rs.close();

        return idFurnizor;
    }

    /**
     * platit is stored exactly as given; the unpaid query treats only 0 as unpaid.
     */
    public void setFacturaPlatita(int idFactura, int platit) throws SQLException {
        this.updatePaidStmt.setInt(1, platit);
        this.updatePaidStmt.setInt(2, idFactura);
        this.updatePaidStmt.execute();
    }

    public Vector getIntrariFurnizori(int idMagazie, Timestamp dataStart, Timestamp dataEnd, int tip)
            throws SQLException {
        // -1 disables the fiscal filter
        int fiscal = -1;

        // Report type 2 gives fiscal 1 and type 3 gives fiscal 0; any other type keeps -1.
        switch (tip) {
        case 2:
            fiscal = 1;
            break;

        case 3:
            fiscal = 0;
            break;
        }

        Vector intrari = new Vector();

        this.intrariStmt.setInt(1, fiscal);
        this.intrariStmt.setInt(2, fiscal);
        this.intrariStmt.setInt(3, idMagazie);
        this.intrariStmt.setInt(4, idMagazie);
        this.intrariStmt.setTimestamp(5, dataStart);
        this.intrariStmt.setTimestamp(6, dataEnd);

        ResultSet rs = this.intrariStmt.executeQuery();

        while (rs.next()) {
            IntrariFurnizoriEntry entry = new IntrariFurnizoriEntry();

            entry.setFactura(rs.getString("serie"));

            entry.setData(Formatters.DATE_FORMAT_RO.format(rs.getTimestamp("data")));

            entry.setDate(rs.getDate("data"));

            entry.setIdFurnizor(rs.getInt("id_furnizor"));

            float valFurnizor = rs.getFloat("valoare_furnizor");

            entry.setValFurnizor(valFurnizor);

            float cota = rs.getFloat("tva");

            // Supplier VAT uses the invoice's own rate from the tva table, multiplied straight
            // into the value.
            float tvaFurnizor = valFurnizor * cota;

            entry.setTvaFurnizor(tvaFurnizor);

            entry.setTotalFurnizor(valFurnizor + tvaFurnizor);

            float valVz = rs.getFloat("valoare_vz");

            entry.setValVz(valVz);

            // Sale-side VAT uses the rate TvaLogic returns, not the invoice's rate read above.
            cota = TvaLogic.getInstance().getCotaTva();

            // Extracts VAT already included in a gross amount: with cota 0.19 the factor is 19 /
            // 119, so a valVz of 119 gives a tvaVz of 19.
            float tvaVz = valVz * (100 * cota / (100 + 100 * cota));

            entry.setTvaVz(tvaVz);

            float adaos = 0;

            // With no sale value the margin stays 0 instead of going negative; otherwise valVz
            // 119, tvaVz 19 and valFurnizor 80 give an adaos of 20.
            if (valVz != 0) {
                adaos = valVz - tvaVz - valFurnizor;
            }

            entry.setAdaos(adaos);

            intrari.add(entry);
        }

        return intrari;
    }

    /**
     * Removes every invoice row, including rows whose status is not 1.
     */
    public void deleteAll() throws SQLException {
        this.deleteAllStmt.execute();
    }

    public void add(int idFurnizor, String serie, Timestamp dateadd, int idTvaId, String auto,
            boolean transferBased, int idTipCheltuiala) throws SQLException {

        this.insertStmt.setInt(1, idFurnizor);
        this.insertStmt.setString(2, serie);
        this.insertStmt.setTimestamp(3, dateadd);
        this.insertStmt.setInt(4, idTvaId);
        this.insertStmt.setString(5, auto);

        this.insertStmt.setInt(6, transferBased ? 1 : 0);

        // Only -1 means no expense type and is stored as NULL; any other value, 0 included, is
        // stored as given.
        if (idTipCheltuiala == -1) {
            this.insertStmt.setNull(7, Types.INTEGER);
        } else {
            this.insertStmt.setInt(7, idTipCheltuiala);
        }

        this.insertStmt.execute();
    }

    public void delete(int id) throws SQLException {
        this.deleteByIdStmt.setInt(1, id);
        this.deleteByIdStmt.execute();
    }

    public void update(Factura factura) throws SQLException {
        this.updateTotalsStmt.setFloat(1, factura.getTotal());

        this.updateTotalsStmt.setFloat(2, factura.getTotalTva());

        this.updateTotalsStmt.setFloat(3, factura.getTotalGeneral());

        this.updateTotalsStmt.setTimestamp(4, factura.getDateadd());

        this.updateTotalsStmt.setString(5, factura.getSerieFactura());

        this.updateTotalsStmt.setInt(6, factura.getIdFurnizor());

        int idTipCheltuiala = factura.getIdTipCheltuiala();

        // Unlike add, every value of 0 or below is written as NULL; mapFactura reads a NULL
        // id_tip_cheltuiala as 0 through getInt, so a load followed by an update keeps it NULL.
        if (idTipCheltuiala > 0) {
            this.updateTotalsStmt.setInt(7, idTipCheltuiala);
        } else {
            this.updateTotalsStmt.setNull(7, Types.INTEGER);
        }

        this.updateTotalsStmt.setInt(8, factura.isTransferBased() ? 1 : 0);

        this.updateTotalsStmt.setInt(9, factura.getId());

        this.updateTotalsStmt.execute();
    }

    /**
     * Returns null when no row has this id; the method makes no commit call of its own.
     */
    public Factura getByIdNoCommit(int id) throws SQLException {
        this.selectByIdStmt.setInt(1, id);
        ResultSet rs = this.selectByIdStmt.executeQuery();

        Factura result = null;

        if (rs.next()) {
            result = mapFactura(rs);
        }

        rs.close();

        return result;
    }

    /**
     * Builds a Factura from any facturi row; transfer_based is true only when the column is
     * exactly 1, and the three totals are set after construction.
     */
    private static Factura mapFactura(ResultSet rs) throws SQLException {
        Factura factura = new Factura(rs.getInt("id"), rs.getInt("id_furnizor"), rs
                .getString("serie_factura"), rs.getTimestamp("dateadd"), rs.getInt("tva_id"), rs
                .getString("auto"), rs.getInt("transfer_based") == 1,
                rs.getInt("id_tip_cheltuiala"));

        factura.setTotal(rs.getFloat("total_nou"));
        factura.setTotalTva(rs.getFloat("totaltva_nou"));
        factura.setTotalGeneral(rs.getFloat("totalgeneral_nou"));

        return factura;
    }

    /**
     * Returns Factura objects for status 1 rows only, in whatever order the database yields, since
     * the query has no order by.
     */
    public Vector getAll() throws SQLException {
        Vector ingr = new Vector();

        ResultSet rs = this.selectActiveStmt.executeQuery();

        while (rs.next()) {
            Factura factura = mapFactura(rs);
            ingr.add(factura);
        }

        rs.close();

        return ingr;
    }

    /**
     * Same tip mapping as getIntrariFurnizori; idFurnizor -1 lists every supplier.
     */
    public Vector getFacturi(int idFurnizor, Timestamp dataStart, Timestamp dataEnd, int tip)
            throws SQLException {
        Vector vector = new Vector();

        int fiscal = -1;

        switch (tip) {
        case 2:
            fiscal = 1;
            break;

        case 3:
            fiscal = 0;
            break;
        }

        this.selectFacturiStmt.setInt(1, fiscal);
        this.selectFacturiStmt.setInt(2, fiscal);

        this.selectFacturiStmt.setInt(3, idFurnizor);
        this.selectFacturiStmt.setInt(4, idFurnizor);

        this.selectFacturiStmt.setTimestamp(5, dataStart);
        this.selectFacturiStmt.setTimestamp(6, dataEnd);

        ResultSet rs = this.selectFacturiStmt.executeQuery();

        while (rs.next()) {
            FacturiEntry facturiEntry = new FacturiEntry();
            Timestamp dataEmiterii = rs.getTimestamp("dateadd");
            facturiEntry.setDataEmiterii(dataEmiterii);
            // This display string keeps the time as well as the date, unlike the date-only format
            // used by the other two reports.
            facturiEntry.setDataEmiteriiString(Formatters.DATE_AND_TIME_FORMAT.format(dataEmiterii));
            facturiEntry.setIdFactura(rs.getInt("id_factura"));
            facturiEntry.setIdFurnizor(rs.getInt("id_furnizor"));
            facturiEntry.setNrFactura(rs.getString("serie"));
            facturiEntry.setNrNir(rs.getString("numar_nir"));
            facturiEntry.setTotalGeneral(rs.getFloat("totalgeneral_nou"));

            vector.add(facturiEntry);
        }

        rs.close();

        return vector;
    }

    /**
     * Same tip mapping as above, but idFurnizor is bound once with no -1 clause, so -1 matches
     * only a supplier stored with that id.
     */
    public Vector getFacturiNeplatitePtFurnizor(int idFurnizor, int tip) throws SQLException {
        Vector vector = new Vector();

        int fiscal = -1;

        switch (tip) {
        case 2:
            fiscal = 1;
            break;

        case 3:
            fiscal = 0;
            break;
        }

        this.selectUnpaidStmt.setInt(1, fiscal);
        this.selectUnpaidStmt.setInt(2, fiscal);
        this.selectUnpaidStmt.setInt(3, idFurnizor);

        ResultSet rs = this.selectUnpaidStmt.executeQuery();

        while (rs.next()) {
            FacturiNeplatiteEntry entry = new FacturiNeplatiteEntry();

            entry.setData(Formatters.DATE_FORMAT_RO.format(rs.getTimestamp("dateadd")));
            entry.setPlatit(rs.getFloat("suma_achitata"));
            entry.setTotal(rs.getFloat("totalgeneral_nou"));
            // compute runs after both the paid amount and the total have been set.
            entry.compute();
            entry.setFactura(rs.getString("serie_factura"));
            entry.setIdFactura(rs.getInt("id"));

            vector.add(entry);
        }

        rs.close();

        return vector;
    }

}
