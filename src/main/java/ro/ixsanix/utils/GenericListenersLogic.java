package ro.ixsanix.utils;

/**
 * Generatorul de evenimente comun, pentru evenimentele care nu apartin unui anumit modul.
 */
public class GenericListenersLogic extends EventGenerator {

	private static GenericListenersLogic instance;

	private GenericListenersLogic() {
	}

	public static synchronized GenericListenersLogic getInstance() {
		if (instance == null) {
			instance = new GenericListenersLogic();
		}
		return instance;
	}
}
