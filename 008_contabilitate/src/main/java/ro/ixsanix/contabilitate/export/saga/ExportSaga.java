/*
 * Turns in-memory lists into DBF files of accounting entries, suppliers, finished products and
 * clients. Every method follows the same steps: declare the column array, hand it to a new
 * DBFWriter, convert each list element into an Object[] whose slots mirror the columns, then open
 * the target path and write everything at once. The supplier and client exports skip any entry
 * whose name, code, CUI or analytic account fails Validators.correctString, logging a warning
 * instead. The product export looks up unit, product, category, VAT and price through the logic
 * singletons and the given ProductPriceInterface.
 */
package ro.ixsanix.contabilitate.export.saga;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.export.NotaContabila;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.dbf.DBFException;
import ro.ixsanix.utils.dbf.DBFField;
import ro.ixsanix.utils.dbf.DBFWriter;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

// DBF field types: 67 = 'C' (character), 78 = 'N' (numeric), 68 = 'D' (date), 76 = 'L' (logical)
public class ExportSaga
{
	/**
	 * Each element of lista must be a NotaContabila. One record is written per entry, and the file
	 * at cale is replaced.
	 */
	public static void exportNoteContabile(Vector lista, String cale) throws DBFException, IOException
	{
		// The column order here is the record order below: slot 3 of valori is SUMA, slot 6 is
		// DATA, and so on. Changing one without the other shifts values into the wrong columns.
		DBFField[] fields = new DBFField[9];

		fields[0] = new DBFField();
		fields[0].setName("NDP");
		fields[0].setDataType((byte) 67);
		fields[0].setFieldLength(10);

		fields[1] = new DBFField();
		fields[1].setName("CONT_D");
		fields[1].setDataType((byte) 67);
		fields[1].setFieldLength(20);

		fields[2] = new DBFField();
		fields[2].setName("CONT_C");
		fields[2].setDataType((byte) 67);
		fields[2].setFieldLength(20);

		fields[3] = new DBFField();
		fields[3].setName("SUMA");
		fields[3].setDataType((byte) 78);
		fields[3].setFieldLength(15);
		fields[3].setDecimalCount(2);

		fields[4] = new DBFField();
		fields[4].setName("CURS");
		fields[4].setDataType((byte) 78);
		fields[4].setFieldLength(15);
		fields[4].setDecimalCount(4);

		fields[5] = new DBFField();
		fields[5].setName("SUMA_VAL");
		fields[5].setDataType((byte) 78);
		fields[5].setFieldLength(14);
		fields[5].setDecimalCount(2);

		fields[6] = new DBFField();
		fields[6].setName("DATA");
		fields[6].setDataType((byte) 68);

		fields[7] = new DBFField();
		fields[7].setName("EXPLICATIE");
		fields[7].setDataType((byte) 67);
		fields[7].setFieldLength(48);

		fields[8] = new DBFField();
		fields[8].setName("GRUPA");
		fields[8].setDataType((byte) 67);
		fields[8].setFieldLength(16);

		DBFWriter writer = new DBFWriter();
		writer.setFields(fields);

		for(Iterator iter = lista.iterator(); iter.hasNext(); )
		{
			NotaContabila nc = (NotaContabila)iter.next();
			Object[] valori = new Object[9];
			valori[0] = nc.getNumarArticolContabil();
			valori[1] = nc.getContDebitor();
			valori[2] = nc.getContCreditor();
			valori[3] = new Double(nc.getSuma());
			// CURS and SUMA_VAL are always written as zero, so every entry is exported with only
			// its SUMA amount.
			valori[4] = new Double(0);
			valori[5] = new Double(0);
			valori[6] = nc.getData();
			valori[7] = nc.getExplicatie();
			valori[8] = nc.getGrupa();

			writer.addRecord(valori);
		}

		// The file is opened only after the loop, so a failing cast or getter leaves any existing
		// file at cale untouched.
		FileOutputStream os = new FileOutputStream(cale);
		writer.write(os);
		os.close();
	}

	/**
	 * Expects ClientPersJuridica elements and writes one record for each supplier that passes all
	 * four checks below. A skipped supplier only leaves a warning in the log, so the file can hold
	 * fewer rows than lista.
	 */
	public static void exportFurnizori(Vector lista, String cale) throws DBFException, IOException
	{
		DBFField[] fields = new DBFField[10];

		fields[0] = new DBFField();
		fields[0].setName("COD");
		fields[0].setDataType((byte) 67);
		fields[0].setFieldLength(8);

		fields[1] = new DBFField();
		fields[1].setName("DENUMIRE");
		fields[1].setDataType((byte) 67);
		fields[1].setFieldLength(48);

		fields[2] = new DBFField();
		fields[2].setName("COD_FISCAL");
		fields[2].setDataType((byte) 67);
		fields[2].setFieldLength(13);

		fields[3] = new DBFField();
		fields[3].setName("ANALITIC");
		fields[3].setDataType((byte) 67);
		fields[3].setFieldLength(16);

		fields[4] = new DBFField();
		fields[4].setName("ZS");
		fields[4].setDataType((byte) 78);
		fields[4].setFieldLength(3);

		fields[5] = new DBFField();
		fields[5].setName("ADRESA");
		fields[5].setDataType((byte) 67);
		fields[5].setFieldLength(48);

		fields[6] = new DBFField();
		fields[6].setName("BANCA");
		fields[6].setDataType((byte) 67);
		fields[6].setFieldLength(48);

		fields[7] = new DBFField();
		fields[7].setName("CONT_BANCA");
		fields[7].setDataType((byte) 67);
		fields[7].setFieldLength(36);

		fields[8] = new DBFField();
		fields[8].setName("FILIALA");
		fields[8].setDataType((byte) 67);
		fields[8].setFieldLength(36);

		fields[9] = new DBFField();
		fields[9].setName("GRUPA");
		fields[9].setDataType((byte) 67);
		fields[9].setFieldLength(16);

		DBFWriter writer = new DBFWriter();
		writer.setFields(fields);

		for(Iterator iter = lista.iterator(); iter.hasNext(); )
		{
			ClientPersJuridica pj = (ClientPersJuridica)iter.next();
			Object[] valori = new Object[10];

			// The checks run in the order name, code, CUI, analytic, and the first one that fails
			// decides the logged message. The name comes from toString, so a missing name is
			// logged without any identifier.
			String nume = pj.toString();
			if(!Validators.correctString(nume))
			{
				Logger.logWarning("Export Saga", "Nume furnizor lipsa");
				continue;
			}
			String cod = pj.getCodFurnizor();
			if(!Validators.correctString(cod))
			{
				Logger.logWarning("Export Saga", "Cod furnizor lipsa : " + nume);
				continue;
			}
			String cui = pj.getCui();
			if(!Validators.correctString(cui))
			{
				Logger.logWarning("Export Saga", "CUI furnizor lipsa : " + nume);
				continue;
			}
			String analitic = pj.getAnaliticFurnizor();
			if(!Validators.correctString(analitic))
			{
				Logger.logWarning("Export Saga", "Analitic furnizor lipsa : " + nume);
				continue;
			}
			String adresa = pj.getAddress();
			// BANCA and CONT_BANCA are written empty, and FILIALA and GRUPA get the same fixed
			// text for every supplier, whatever the ClientPersJuridica holds.
			String banca = "";
			String contBanca = "";
			String filiala = "Bucuresti";
			String grupa = "furnizori";
			// ZS is 7 for every supplier. It is boxed as a Double because the column is numeric.
			Double zs = new Double(7);

			valori[0] = cod;
			valori[1] = nume;
			valori[2] = cui;
			valori[3] = analitic;
			valori[4] = zs;
			valori[5] = adresa;
			valori[6] = banca;
			valori[7] = contBanca;
			valori[8] = filiala;
			valori[9] = grupa;

			writer.addRecord(valori);
		}

		FileOutputStream os = new FileOutputStream(cale);
		writer.write(os);
		os.close();
	}

	/**
	 * Expects Stock elements. A stock becomes a record only when StockLogic finds a product for
	 * it, so stocks without a product are left out with no warning.
	 */
	public static void exportProduseFinite(Vector lista, String cale, ProductPriceInterface ppi) throws DBFException, IOException
	{
		DBFField[] fields = new DBFField[10];

		fields[0] = new DBFField();
		fields[0].setName("COD");
		fields[0].setDataType((byte) 67);
		fields[0].setFieldLength(16);

		fields[1] = new DBFField();
		fields[1].setName("DENUMIRE");
		fields[1].setDataType((byte) 67);
		fields[1].setFieldLength(60);

		fields[2] = new DBFField();
		fields[2].setName("UM");
		fields[2].setDataType((byte) 67);
		fields[2].setFieldLength(5);

		fields[3] = new DBFField();
		fields[3].setName("TVA");
		fields[3].setDataType((byte) 78);
		fields[3].setFieldLength(5);
		fields[3].setDecimalCount(2);

		fields[4] = new DBFField();
		fields[4].setName("TIP");
		fields[4].setDataType((byte) 67);
		fields[4].setFieldLength(2);

		fields[5] = new DBFField();
		fields[5].setName("DEN_TIP");
		fields[5].setDataType((byte) 67);
		fields[5].setFieldLength(36);

		fields[6] = new DBFField();
		fields[6].setName("PRET_VANZ");
		fields[6].setDataType((byte) 78);
		fields[6].setFieldLength(15);
		fields[6].setDecimalCount(4);

		fields[7] = new DBFField();
		fields[7].setName("PRET_V_TVA");
		fields[7].setDataType((byte) 78);
		fields[7].setFieldLength(15);
		fields[7].setDecimalCount(4);

		fields[8] = new DBFField();
		fields[8].setName("COD_BARE");
		fields[8].setDataType((byte) 67);
		fields[8].setFieldLength(16);

		fields[9] = new DBFField();
		fields[9].setName("CANT_MIN");
		fields[9].setDataType((byte) 78);
		fields[9].setFieldLength(14);
		fields[9].setDecimalCount(3);

		DBFWriter writer = new DBFWriter();
		writer.setFields(fields);

		for(Iterator iter = lista.iterator(); iter.hasNext(); )
		{
			Stock stock = (Stock)iter.next();
			Object[] valori = new Object[10];

			// The stock id, turned into text, fills the COD character column.
			valori[0] = stock.getId() + "";
			valori[1] = stock.getLabel();
			// The unit label is fetched for every stock, including those later skipped for lacking
			// a product.
			valori[2] = UnitsLogic.getInstance().getUnitById(stock.getIdUnit()).getLabel();
			// CANT_MIN gets the stock's warning level. It is set before the product check,
			// together with slots 0 to 2; slots 3 to 8 are filled only once a product is found.
			valori[9] = new Double(stock.getWarningLevel());

			Product product = StockLogic.getInstance().getProductForStock(stock.getId());
			if(product != null)
			{
				Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie());
				// The price comes from the caller's ProductPriceInterface and is treated as
				// VAT-inclusive. It goes straight to PRET_V_TVA, and the net price is derived from
				// it below.
				float pret = ppi.getPriceForProductCommit(product.getId());
				int idTva = cat.getIdTva();
				// The VAT rate comes from the product's category rather than from the product
				// itself, so all products in one category share the same TVA value.
				Tva tva = TvaLogic.getInstance().getTvaById(idTva);
				float cota = tva.getCota();
				valori[3] = new Double(cota);
				valori[4] = cat.getId() + "";
				valori[5] = cat.getName();
				// The VAT rate is used as a fraction. With pret 119 and cota 0.19, the net price
				// is 119 / 1.19 = 100, written to PRET_VANZ, while 119 goes to PRET_V_TVA. The
				// division is done in float, so the result carries float rounding before being
				// widened to Double.
				float pretSTva = pret / (1.0f + cota);
				valori[6] = new Double(pretSTva);
				valori[7] = new Double(pret);
				valori[8] = product.getCodBare();

				writer.addRecord(valori);
			}
		}

		FileOutputStream os = new FileOutputStream(cale);
		writer.write(os);
		os.close();
	}

	/**
	 * Follows the same pattern as exportFurnizori but uses the client code, the client analytic
	 * account and seventeen columns. Entries failing any of the four checks are logged and
	 * skipped.
	 */
	public static void exportClienti(Vector lista, String cale) throws DBFException, IOException
	{
		DBFField[] fields = new DBFField[17];

		fields[0] = new DBFField();
		fields[0].setName("COD");
		fields[0].setDataType((byte) 67);
		fields[0].setFieldLength(8);

		fields[1] = new DBFField();
		fields[1].setName("DENUMIRE");
		fields[1].setDataType((byte) 67);
		fields[1].setFieldLength(48);

		fields[2] = new DBFField();
		fields[2].setName("COD_FISCAL");
		fields[2].setDataType((byte) 67);
		fields[2].setFieldLength(16);

		fields[3] = new DBFField();
		fields[3].setName("REG_COM");
		fields[3].setDataType((byte) 67);
		fields[3].setFieldLength(16);

		fields[4] = new DBFField();
		fields[4].setName("ANALITIC");
		fields[4].setDataType((byte) 67);
		fields[4].setFieldLength(16);

		fields[5] = new DBFField();
		fields[5].setName("ZS");
		fields[5].setDataType((byte) 78);
		fields[5].setFieldLength(3);

		fields[6] = new DBFField();
		fields[6].setName("DISCOUNT");
		fields[6].setDataType((byte) 78);
		fields[6].setFieldLength(5);
		fields[6].setDecimalCount(2);

		fields[7] = new DBFField();
		fields[7].setName("ADRESA");
		fields[7].setDataType((byte) 67);
		fields[7].setFieldLength(48);

		fields[8] = new DBFField();
		fields[8].setName("JUDET");
		fields[8].setDataType((byte) 67);
		fields[8].setFieldLength(36);

		fields[9] = new DBFField();
		fields[9].setName("BANCA");
		fields[9].setDataType((byte) 67);
		fields[9].setFieldLength(36);

		fields[10] = new DBFField();
		fields[10].setName("CONT_BANCA");
		fields[10].setDataType((byte) 67);
		fields[10].setFieldLength(36);

		fields[11] = new DBFField();
		fields[11].setName("EXTERN");
		fields[11].setDataType((byte) 76);
		fields[11].setFieldLength(1);

		fields[12] = new DBFField();
		fields[12].setName("DELEGAT");
		fields[12].setDataType((byte) 67);
		fields[12].setFieldLength(36);

		fields[13] = new DBFField();
		fields[13].setName("BI_SERIE");
		fields[13].setDataType((byte) 67);
		fields[13].setFieldLength(2);

		fields[14] = new DBFField();
		fields[14].setName("BI_NUMAR");
		fields[14].setDataType((byte) 67);
		fields[14].setFieldLength(8);

		fields[15] = new DBFField();
		fields[15].setName("BI_POL");
		fields[15].setDataType((byte) 67);
		fields[15].setFieldLength(16);

		fields[16] = new DBFField();
		fields[16].setName("MASINA");
		fields[16].setDataType((byte) 67);
		fields[16].setFieldLength(16);

		DBFWriter writer = new DBFWriter();
		writer.setFields(fields);

		for(Iterator iter = lista.iterator(); iter.hasNext(); )
		{
			ClientPersJuridica pj = (ClientPersJuridica)iter.next();
			Object[] valori = new Object[17];

			String nume = pj.toString();
			if(!Validators.correctString(nume))
			{
				Logger.logWarning("Export Saga", "Nume client lipsa");
				continue;
			}
			String cod = pj.getCodClient();
			if(!Validators.correctString(cod))
			{
				Logger.logWarning("Export Saga", "Cod client lipsa : " + nume);
				continue;
			}
			String cui = pj.getCui();
			if(!Validators.correctString(cui))
			{
				Logger.logWarning("Export Saga", "CUI client lipsa : " + nume);
				continue;
			}
			String analitic = pj.getAnaliticClient();
			if(!Validators.correctString(analitic))
			{
				Logger.logWarning("Export Saga", "Analitic client lipsa : " + nume);
				continue;
			}
			String adresa = pj.getAddress();
			// ZS gets the same constant 7 used for suppliers.
			Double zs = new Double(7);

			valori[0] = cod;
			valori[1] = nume;
			valori[2] = cui;
			// REG_COM takes pj.getJ(), and BANCA and CONT_BANCA take the bank name and IBAN. These
			// three values are written without validation.
			valori[3] = pj.getJ();
			valori[4] = analitic;
			valori[5] = zs;
			valori[6] = new Double(0);
			valori[7] = adresa;
			// JUDET and the DELEGAT, BI_SERIE, BI_NUMAR, BI_POL and MASINA columns are always
			// written as empty strings, DISCOUNT as zero and EXTERN as false, so none of these
			// values come from client data.
			valori[8] = "";
			valori[9] = pj.getBank();
			valori[10] = pj.getBankIban();
			valori[11] = Boolean.FALSE;
			valori[12] = "";
			valori[13] = "";
			valori[14] = "";
			valori[15] = "";
			valori[16] = "";

			writer.addRecord(valori);
		}

		FileOutputStream os = new FileOutputStream(cale);
		writer.write(os);
		os.close();
	}
}
