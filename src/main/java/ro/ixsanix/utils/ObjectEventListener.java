package ro.ixsanix.utils;

/**
 * Ascultator inregistrat la un EventGenerator pentru un tip de eveniment; primeste obiectul care
 * s-a schimbat.
 */
public interface ObjectEventListener {

	public void dataChanged(Object o);

	/**
	 * Numele ascultatorului (pentru mesajele de log).
	 */
	public default String getName() {
		return getClass().getName();
	}
}
