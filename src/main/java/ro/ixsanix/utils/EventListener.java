package ro.ixsanix.utils;

/**
 * Ascultator inregistrat la un EventGenerator pentru un tip de eveniment; este anuntat ca datele
 * s-au schimbat.
 */
public interface EventListener {

	public void dataChanged();

	/**
	 * Numele ascultatorului (pentru mesajele de log).
	 */
	public default String getName() {
		return getClass().getName();
	}
}
