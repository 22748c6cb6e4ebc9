/*
 * One clickable menu entry: label, target level, id, and optional picture path and price.
 */
package ro.ixsanix.restaurant.meniupda;

class NavigationItem {
	NavigationItem(MeniuPDAMasaServlet servlet) {
		this.servlet = servlet;
		picturePath="";
		price="";
	}
	
	String label;
	int level;
	int itemId;
	String picturePath;
	String price;
	final MeniuPDAMasaServlet servlet;
}
