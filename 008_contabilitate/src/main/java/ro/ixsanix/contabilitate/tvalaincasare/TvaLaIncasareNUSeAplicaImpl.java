/*
 * Builds accounting entries (NotaContabila) for the case where VAT on collection does not apply,
 * and returns each set as a Vector. getNoteContabileNiruri turns a supplier receipt into two
 * entries, or four when the warehouse holds goods. It also writes the supplier name and CUI back
 * onto the receipt entry. getNoteContabileRegistruCasa turns a cash-register payment into a single
 * entry and returns an empty Vector for anything else.
 */
package ro.ixsanix.contabilitate.tvalaincasare;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.RegistruCasaEntry;
import ro.ixsanix.contabilitate.export.NotaContabila;
import ro.ixsanix.contabilitate.gui.IntrariFurnizoriEntry;
import ro.ixsanix.stocks.Magazie;

/**
 * Tva la incasare nu se aplica.
 */
public class TvaLaIncasareNUSeAplicaImpl implements TvaLaIncasareInterface {

	/*
	 * Intrari niruri:
	 *
	 * Materii prime:
	 * marfa	711 = 401  549.11 (516.00)
	 * tva         4426 = 401  100.41 (94.36)
	 *
	 * Marfuri:
	 * 371 = 401  105.00 (100.00)
	 * 4426 = 401  19.95  (19.00)
	 * 371 = 378           5.00 (5.00)
	 * 378 =  401          6.00 (6.00)
	 * 378 = 4428          0.95 (0.95)
	 *
	 * Note contabile plati:
	 * 401 = 5311  635.05   (overall)
	 */
	@Override
	public Vector getNoteContabileNiruri(final IntrariFurnizoriEntry ife,
			final Magazie m, final String contTvaIncasare, final ClientPersJuridica client,
			final String contTvaDebitor)
		throws SQLException {

		Vector result = new Vector();

		//vedem ce conturi avem din partea magaziei
		String contMateriePrima = m.getContMateriiPrime();
		String contMarfa = m.getContMarfuri();

		String analitic = client.getAnaliticFurnizor();
		// This changes the caller's ife: its supplier name and CUI are overwritten from client
		// before any entry is built.
		ife.setFurnizor(client.toString());
		ife.setCui(client.getCui());

		//vedem in ce categorie se incadreaza tipul de magazie
		NotaContabila ncContFurnizor = null;
		// Goods warehouses book the purchase on the goods account and all others on the
		// raw-materials account; for example, isMagazieMarfa() true selects contMarfa.
		String contDebitorRecalculat = (m.isMagazieMarfa()) ? contMarfa : contMateriePrima;

		/*
		 * 1. valoare factura da la furnizor
		 * Materii prime:
		 * 711 = 401  549.11 (516.00)
		 *
		 * Marfuri:
		 * 371 = 401 105.00 (100.00)
		 */
		ncContFurnizor = new NotaContabila();
		ncContFurnizor.setContDebitor(contDebitorRecalculat);
		// Each entry that credits the supplier uses the supplier's analytic account taken from
		// client.
		ncContFurnizor.setContCreditor(analitic);
		ncContFurnizor.setData(ife.getDate());
		ncContFurnizor.setGrupa("Grupa");
		ncContFurnizor.setExplicatie(client.toString());
		ncContFurnizor.setNumarArticolContabil(ife.getFactura());
		ncContFurnizor.setSuma(ife.getValFurnizor());

		result.add(ncContFurnizor);

		/*
		 * 2. tva factura si tva vanzare (daca intri in marfuri)
		 * Materii prime:
		 * 4426 = 401  100.41 (94.36)
		 *
		 * Marfuri:
		 * 4426 = 401 19.95 (19.00)
		 */
		ncContFurnizor = new NotaContabila();
		// The VAT debit account here comes from the fifth argument, contTvaDebitor, so argument
		// positions must match this signature when calling.
		ncContFurnizor.setContDebitor(contTvaDebitor);
		ncContFurnizor.setContCreditor(analitic);
		ncContFurnizor.setData(ife.getDate());
		ncContFurnizor.setExplicatie(client.toString());
		ncContFurnizor.setGrupa("Grupa");
		ncContFurnizor.setNumarArticolContabil(ife.getFactura());
		ncContFurnizor.setSuma(ife.getTvaFurnizor());

		result.add(ncContFurnizor);

		/*
		 * Doar daca e magazie marfa
		 *
		 * 3. adaos comercial
		 * Marfuri:
		 * 371 = 378           5.00 (5.00)
		 *
		 * 4. tva neexigibil
		 * Marfuri:
		 * 378 =  401          6.00 (6.00)
		 */
		if (m.isMagazieMarfa()) {
			// Only goods warehouses add the markup and non-exigible VAT entries, so the result
			// then holds four entries instead of two, in the order purchase, VAT, markup,
			// non-exigible VAT.
			String contNeexigibil = m.getContTvaNeexigibil();
			String contAdaos = m.getContAdaos();

			/*
			 * 3. adaos comercial
			 * Marfuri:
			 * 371 = 378           5.00 (5.00)
			 */
			ncContFurnizor = new NotaContabila();
			ncContFurnizor.setContDebitor(contMarfa);
			ncContFurnizor.setContCreditor(contAdaos);
			ncContFurnizor.setData(ife.getDate());
			ncContFurnizor.setExplicatie(client.toString());
			ncContFurnizor.setGrupa("Grupa");
			ncContFurnizor.setNumarArticolContabil(ife.getFactura());
			ncContFurnizor.setSuma(ife.getAdaos());

			result.add(ncContFurnizor);

			/*
			 * 4. tva neexigibil
			 * 378 =  401 6.00 (6.00)
			 */
			ncContFurnizor = new NotaContabila();
			// Debits the goods account and credits the non-exigible VAT account with the sale VAT
			// amount from getTvaVz.
			ncContFurnizor.setContDebitor(contMarfa);
			ncContFurnizor.setContCreditor(contNeexigibil);
			ncContFurnizor.setData(ife.getDate());
			ncContFurnizor.setExplicatie(client.toString());
			ncContFurnizor.setGrupa("Grupa");
			ncContFurnizor.setNumarArticolContabil(ife.getFactura());
			ncContFurnizor.setSuma(ife.getTvaVz());

			result.add(ncContFurnizor);
		}

		return result;
	}

	/*
	 * 5.	Note contabile plati:
	 * 401 = 5311  635.05   (overall)
	 */
	@Override
	public Vector getNoteContabileRegistruCasa(final RegistruCasaEntry rce,
			final String contTvaDebitor, final ClientPersJuridica client, final String contCasa,
			final float cotaTva, final String contCreditor)
		throws SQLException {

		Vector result = new Vector();

		// The entry is created before the check but is added to the result only on the payment
		// branch.
		NotaContabila ncCasa = new NotaContabila();

		// Only rows that are payments and not receipts produce an entry. It debits the supplier's
		// analytic account and credits contCasa with the full paid amount, without splitting out
		// VAT.
		if (!rce.isIncasare() && rce.isPlata()) {
			//pe partea de plati
	  		ncCasa.setContDebitor(client.getAnaliticFurnizor());
	  		ncCasa.setData(rce.getData());
	  		ncCasa.setGrupa("");
	  		ncCasa.setExplicatie(rce.getExplicatii());
			ncCasa.setNumarArticolContabil(rce.getNrActCasa());
	  		ncCasa.setContCreditor(contCasa);
			ncCasa.setSuma(rce.getPlati());

	  		result.add(ncCasa);
		}
		//fara note la incasari

		return result;
	}
}
