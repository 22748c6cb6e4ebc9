/*
 * String constants meant as prefixes for action messages, split by blank lines into three groups.
 * Each value ends in a space so a detail can be concatenated right after it, e.g. MARCAJ + 12
 * gives "Bon marcaj 12".
 */
package ro.ixsanix.users;

public class UserActions {
	public static final String SEARA = "Seara ";
	public static final String NOTA = "Nota ";
	public static final String MARCAJ = "Bon marcaj ";

	public static final String INCASAT = "Incasat ";
	public static final String RETUR = "Retur ";
	public static final String STERS_NOTA = "Sters nota ";
	public static final String NOTA_INTERMEDIARA = "Intermediara ";
	public static final String NOTA_PROFORMA = "Proforma ";
	public static final String RETIPARIRE_NOTA = "Retiparire nota ";
	public static final String TRANSFER = "Transfer ";
	public static final String SEPARA_PRODUSE = "Separa produse ";
	
	
	public static final String STERS_REZERVARE = "Sters rezervare ";
	public static final String STERS_SOSIRE = "Sters sosire ";
	public static final String STERS_CAZARE = "Sters cazare ";
	public static final String STERS_CHECKOUT = "Sters checkout ";
	
	public static final String TIPARIRE_FACTURA = "Tiparire factura ";
	public static final String MODIFICARE_FACTURA = "Modificare factura ";
	public static final String TEMPORAR_FACTURA = "Factura temporara ";
	public static final String ANULARE_FACTURA = "Anulare factura ";
	public static final String INCHIDERE_HOTELIERA = "Inchidere hoteliera ";
	/**
	 * Like the others, this value keeps its trailing space.
	 */
	public static final String X = "X ";
	
}
