/*
 * Holds one game table's id, label, start time and duration, and derives its stop time as start
 * plus duration.
 */
package ro.ixsanix.jocuri;

public class MasaJocuri {
	
	private long start, stop, durata;
	private String label;
	private int id;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getDurata() {
		return durata;
	}
	public void setDurata(long durata) {
		this.durata = durata;
		// stop is recomputed only here, so setStart must be called before setDurata.
		this.stop = start+durata;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public long getStart() {
		return start;
	}
	public void setStart(long start) {
		this.start = start;
	}
	public long getStop() {
		return stop;
	}
	
}
