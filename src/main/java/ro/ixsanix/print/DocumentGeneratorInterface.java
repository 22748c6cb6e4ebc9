package ro.ixsanix.print;

/**
 * interfata de baza pentru generatoarele de documente
 */
public interface DocumentGeneratorInterface {

	/**
	 * seteaza calea spre template
	 */
	public void setTemplateFile();

	/**
	 * seteaza calea spre documentul final
	 */
	public void setOutputFile();

	/**
	 * Functia publica care va rula jobul de tiparire
	 */
	public boolean doJob();
}
