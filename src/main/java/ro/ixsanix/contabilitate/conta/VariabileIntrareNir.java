/*
 * Groups a header list of InformationBean items with a list of DateIntrare blocks, each holding
 * its own InformationBean list; both lists stay null until set.
 */
package ro.ixsanix.contabilitate.conta;

import java.util.List;

public class VariabileIntrareNir {
	List<InformationBean> header;
	List<DateIntrare> dateIntrare;

	public List<DateIntrare> getDateIntrare() {
		return dateIntrare;
	}

	public void setDateIntrare(List<DateIntrare> dateIntrare) {
		this.dateIntrare = dateIntrare;
	}

	public List<InformationBean> getHeader() {
		return header;
	}

	public void setHeader(List<InformationBean> header) {
		this.header = header;
	}

}
