package ro.ixsanix.utils;

/**
 * Un modul nu a putut fi pornit (Module.init).
 */
public class ModuleInstantiationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModuleInstantiationException() {
		super();
	}

	public ModuleInstantiationException(String message) {
		super(message);
	}

	public ModuleInstantiationException(String message, Throwable cause) {
		super(message, cause);
	}
}
