package ro.ixsanix.utils.licensing;

public interface LicensedFunctions {

	/**
	 * Rute catre atributele licentiate : ordinea este importanta In radacina
	 * trebuie sa se afle nuneAplicatie (descarcare, toatemodulele, etc)
	 */
	public static final String SHOP__SHOWCANTAR = "cantar";
	public static final String SHOP__CANTAR_ETICHETE = "cantar_etichete";

	// --------------------------------------- rapoarte

	public static final String FISASTOC__ENGINE = "simplestocks";

	public static final String FISASTOC__SHOW_RETETAR_ITEMS = "simplestocks_show_retetar_items";
	public static final String DESCARCARE__ENGINE = "descarcare";

	// --------------------------------------- articole deposite

	/**
	 * Daca nu este marcat acest modul, depozitul va fi ales automat cel din
	 * expression
	 */
	public static final String CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE = "CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE";
	/**
	 * Daca este marcat, in expresie se va gasi id-ul depozitului ales fara sa
	 * se ierifice existenta stocului in depozitul respectiv
	 * 
	 * Daca nu este marcat acesta modul, se va alege lotul specificat in expresie
	 * si se va verifica existenta stocului in lotul specificat
	 */
	public static final String ALLOW_LOT_CHOOSING_BY_USER = "ALLOW_LOT_CHOOSING_BY_USER";

}
