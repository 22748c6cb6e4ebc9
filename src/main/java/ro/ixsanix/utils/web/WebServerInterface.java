package ro.ixsanix.utils.web;

/**
 * Cine detine serverul web al aplicatiei il pregateste pe portul cerut, pentru ca un modul
 * (ex. casa de marcat) sa-si adauge aplicatiile in el.
 */
public interface WebServerInterface {

	/**
	 * Serverul web (de tipul folosit de aplicatie) pregatit pe portul dat.
	 */
	public Object prepareWebServer(int port);
}
