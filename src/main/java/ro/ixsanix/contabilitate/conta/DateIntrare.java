/*
 * Wraps a single list of InformationBean items, read and written as getProdus and setProdus even
 * though the field is element.
 */
package ro.ixsanix.contabilitate.conta;

import java.util.List;

public class DateIntrare {
	List<InformationBean> element;

	public List<InformationBean> getProdus() {
		return element;
	}

	public void setProdus(List<InformationBean> element) {
		this.element = element;
	}

}
