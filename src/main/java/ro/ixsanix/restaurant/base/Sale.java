/*
 * Holds one order line: its product, price, already-marked and new quantities, grouping ids,
 * status flags and the ids of the sale records it stands for. Three equality tests of different
 * strictness (equals, equalsForPrint, equalsForTipPlata) back the search strategies in this
 * package that locate a matching line in a vector. compareTo sorts lines by platou, then sectie,
 * then servire, then sale date. The quantity methods build HTML strings for display, with new
 * quantities shown in red bold.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

import ro.ixsanix.utils.Utils;

public class Sale implements Comparable{

	private float price;
	/**
	 * Starts at -1, like idServire and idPromotie, so a line built with the no-argument
	 * constructor carries -1 until set.
	 */
	private int idPlatou = -1;
	private String modPreparare;
	private int idServire = -1;
	private int idPromotie = -1;
	private String promotie;
	private float cantitateMarcata;
	private float cantitateNoua;
	private int idProduct;
	private String productName;
	private String sectieName;
	/**
	 * Ids of the underlying sale records, filled by addIdSale and addIdSales; clone does not copy
	 * them.
	 */
	private Vector idSales = new Vector();
	private int idOrder;
	private long saledate;
	private float ppuOriginal;
	private float discount;
	private int idSectie;
	private int idCategorie;
	/**
	 * Starts at 0 and is not copied by clone.
	 */
	private int clientIndex1 = 0;
	private boolean printed;
	private boolean selectedForIntermediara;
	private boolean facturata;
	private int idCalendar;
	private String img = null;
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public int getIdCalendar() {
		return idCalendar;
	}
	public void setIdCalendar(int idCalendar) {
		this.idCalendar = idCalendar;
	}
	public boolean isFacturata() {
		return facturata;
	}
	public void setFacturata(boolean facturata) {
		this.facturata = facturata;
	}
	public boolean isSelectedForIntermediara() {
		return selectedForIntermediara;
	}
	public void setSelectedForIntermediara(boolean selectedForIntermediara) {
		this.selectedForIntermediara = selectedForIntermediara;
	}
	public boolean isPrinted() {
		return printed;
	}
	public void setPrinted(boolean printed) {
		this.printed = printed;
	}
	public int getClientIndex1() {
		return clientIndex1;
	}
	public void setClientIndex1(int clientIndex1) {
		this.clientIndex1 = clientIndex1;
	}
	/**
	 * Builds a new Sale through the setters rather than Object.clone. idSales, promotie,
	 * clientIndex1, printed, selectedForIntermediara, facturata, idCalendar and img are not
	 * copied, so the copy has an empty id list, printed and facturata false and clientIndex1 0.
	 */
	public Sale clone() {
		Sale result = new Sale();
		result.setPrice(price);
		result.setIdPlatou(idPlatou);
		result.setModPreparare(modPreparare);
		result.setIdServire(idServire);
		result.setIdPromotie(idPromotie);
		result.setCantitateMarcata(cantitateMarcata);
		result.setCantitateNoua(cantitateNoua);
		result.setIdProduct(idProduct);
		result.setProductName(productName);
		result.setSectieName(sectieName);
		result.setIdOrder(idOrder);
		result.setSaledate(saledate);
		result.setPpuOriginal(ppuOriginal);
		result.setDiscount(discount);
		result.setIdSectie(idSectie);
		result.setIdCategorie(idCategorie);
		return result;
	}
	public Sale() {
		
	}
	public Sale(float cantitateMarcata, float cantitateNoua,
			float discount, int idCategorie, int idOrder,
			int idPlatou, int idProduct, int idPromotie, int idSectie,
			int idServire, String modPreparare, float ppuOriginal, float price,
			String productName, String sectieName, String promotie,
			long saledate) {
		super();
		this.cantitateMarcata = cantitateMarcata;
		this.cantitateNoua = cantitateNoua;
		this.discount = discount;
		this.idCategorie = idCategorie;
		this.idOrder = idOrder;
		this.idPlatou = idPlatou;
		this.idProduct = idProduct;
		this.idPromotie = idPromotie;
		this.idSectie = idSectie;
		this.idServire = idServire;
		this.modPreparare = modPreparare;
		this.ppuOriginal = ppuOriginal;
		this.price = price;
		this.productName = productName;
		this.sectieName = sectieName;
		this.promotie = promotie;
		this.saledate = saledate;
	}
	public int getIdSectie() {
		return idSectie;
	}
	public void setIdSectie(int idSectie) {
		this.idSectie = idSectie;
	}
	public int getIdCategorie() {
		return idCategorie;
	}
	public void setIdCategorie(int idCategorie) {
		this.idCategorie = idCategorie;
	}
	public float getDiscount() {
		return discount;
	}
	public void setDiscount(float discount) {
		this.discount = discount;
	}
	public int getIdOrder() {
		return idOrder;
	}
	public void setIdOrder(int idOrder) {
		this.idOrder = idOrder;
	}
	/**
	 * The int is autoboxed to an Integer before it is stored.
	 */
	public void addIdSale(int idSale) {
		idSales.add(idSale);
	}
	
	public void addIdSales(Vector idSales) {
		this.idSales.addAll(idSales);
	}
	
	/**
	 * Returns -1 when no ids have been added, otherwise the first id added.
	 */
	public int getFirstIdSale() {
		int result = -1;
		if (idSales.size() > 0) {
			// The cast requires that addIdSales was only given Integer elements; any other element
			// type here throws ClassCastException.
			result = (Integer)idSales.get(0);
		}
		return result;
	}
	
	/**
	 * Returns the live vector, so anything a caller adds or removes changes this sale's id list.
	 */
	public Vector<Integer> getIdSales() {
		return idSales;
	}
	public float getPpuOriginal() {
		return ppuOriginal;
	}
	public void setPpuOriginal(float ppuOriginal) {
		this.ppuOriginal = ppuOriginal;
	}
	public long getSaledate() {
		return saledate;
	}
	public void setSaledate(long saledate) {
		this.saledate = saledate;
	}
	public int getIdProduct() {
		return idProduct;
	}
	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getSectieName() {
		return sectieName;
	}
	public void setSectieName(String sectieName) {
		this.sectieName = sectieName;
	}
	public float getCantitateMarcata() {
		return cantitateMarcata;
	}
	public void setCantitateMarcata(float cantitateMarcata) {
		this.cantitateMarcata = cantitateMarcata;
	}
	public float getCantitateNoua() {
		return cantitateNoua;
	}
	public void setCantitateNoua(float cantitateNoua) {
		this.cantitateNoua = cantitateNoua;
	}
	public int getIdPlatou() {
		return idPlatou;
	}
	public void setIdPlatou(int idPlatou) {
		this.idPlatou = idPlatou;
	}
	public int getIdPromotie() {
		return idPromotie;
	}
	public void setIdPromotie(int idPromotie) {
		this.idPromotie = idPromotie;
	}
	public int getIdServire() {
		return idServire;
	}
	public void setIdServire(int idServire) {
		this.idServire = idServire;
	}
	public String getModPreparare() {
		return modPreparare;
	}
	public void setModPreparare(String modPreparare) {
		this.modPreparare = modPreparare;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getPromotie() {
		return promotie;
	}
	public void setPromotie(String promotie) {
		this.promotie = promotie;
	}
	
	/**
	 * Exact float comparison: the line counts as empty only when both quantities are exactly zero.
	 */
	public boolean isEmpty() {
		return (cantitateMarcata == 0 && cantitateNoua == 0);
	}
	
	public boolean hasCantitateNoua() {
		return cantitateNoua != 0;
	}
	
	/**
	 * Zero or negative quantities are left out. Marked 2 and new 1 give the marked value, " + ",
	 * then the new value in red bold. Marked 0 and new 1 give only the red value. Both zero give
	 * "<html></html>".
	 */
	public String getQuantity() {
		String result = "<html>";
		if (cantitateMarcata > 0) {
			result += Utils.getString3Decimals(cantitateMarcata);
		}
		if (cantitateMarcata > 0 && cantitateNoua > 0) {
			result += " + ";
		}
		if (cantitateNoua > 0) {
			result += "<strong><font color=\"red\">" + Utils.getString3Decimals(cantitateNoua) + "</font></strong>";
		}
		result += "</html>";
		return result;
	}
	
	/**
	 * Shows only the marked quantity: plain when positive, red bold when zero or negative. The new
	 * quantity never appears here.
	 */
	public String getQuantityForKeys() {
		String result = "<html>";
		if (cantitateMarcata > 0) {
			result += Utils.getString3Decimals(cantitateMarcata);
		} else {
			result += "<strong><font color=\"red\">" + Utils.getString3Decimals(cantitateMarcata) + "</font></strong>";
		}
		result += "</html>";
		return result;
	}
	
	/**
	 * Both quantities are priced the same and no discount is applied: marked 2 plus new 1 at price
	 * 5 gives 15.
	 */
	public float getTotal() {
		float result = 0;
		result = (cantitateMarcata + cantitateNoua) * price;
		return result;
	}
	/**
	 * Any non-Sale argument sorts after this one (-1). Keys are compared in order platou, sectie,
	 * servire and sale date. For example, platou 3 against platou 5 returns -2, so the platou 3
	 * line comes first.
	 */
	public int compareTo(Object obj) {
		if (!(obj instanceof Sale)) return -1;
		Sale s1 = this;
		Sale s2 = (Sale)obj;
		
		if (s1.getIdPlatou() == s2.getIdPlatou()) {
			if (s1.getIdSectie() == s2.getIdSectie()) {
				if (s1.getIdServire() == s2.getIdServire()) {
					return (int)(s1.getSaledate() - s2.getSaledate());
				}
				return s1.getIdServire() - s2.getIdServire();
			}
			return s1.getIdSectie() - s2.getIdSectie();
		}
		return s1.getIdPlatou() - s2.getIdPlatou();
	}
	
	/**
	 * Two lines are equal when order, product, price, platou, servire, printed flag and
	 * preparation text all match; two null preparation texts count as equal. ScreenSaleInterface
	 * relies on this through Vector.indexOf.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Sale)) return false;
		Sale lSale = (Sale)obj;
		
		if (lSale.idOrder == idOrder 
				&& lSale.idProduct == idProduct
				&& lSale.price == price
				&& lSale.idPlatou == idPlatou
				&& lSale.idServire == idServire
				&& lSale.printed == printed 
				&& ((lSale.modPreparare != null && modPreparare != null && lSale.modPreparare.equals(modPreparare)) || (lSale.modPreparare == null && modPreparare == null))
				) {
			return true;
		}
		return false;
	}
	

	/**
	 * Looser test: only order, product and price must match, so lines that differ in preparation,
	 * servire or printed state still match.
	 */
	public boolean equalsForPrint(Object obj) {
		if (!(obj instanceof Sale)) return false;
		Sale lSale = (Sale)obj;
		
		if (lSale.idOrder == idOrder 
				&& lSale.idProduct == idProduct
				&& lSale.price == price
				) {
			return true;
		}
		return false;
	}
	
	/**
	 * Like equalsForPrint, but the printed and facturata flags must also agree.
	 */
	public boolean equalsForTipPlata(Object obj) {
		if (!(obj instanceof Sale)) return false;
		Sale lSale = (Sale)obj;
		
		if (lSale.idOrder == idOrder 
				&& lSale.idProduct == idProduct
				&& lSale.price == price
				&& lSale.isPrinted() == printed
				&& lSale.isFacturata() == facturata
				) {
			return true;
		}
		return false;
	}
	
}
