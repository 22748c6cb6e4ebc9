package ro.ixsanix.restaurant.modules.datecsfpemulator;

/**
 * Holds the module reference; run returns immediately, so the thread ends as soon as it starts.
 */
class WriterThread extends Thread {
	private final Module module;

	WriterThread(Module module) {
		this.module = module;
	}

	public void run() {
	}

}
