/*
 * Keeps seven DayProgram slots, indexes 0 to 6, for one idMedic. setTimesFromString parses
 * "start-stop" text into a slot, creating the slot on first use, and getTimeAsString turns a slot
 * back into text. getItems returns the live array.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.sql.Time;
import java.util.StringTokenizer;

import ro.ixsanix.utils.Formatters;

public class MedicProgram {
	private String numeMedic;
	private int idMedic;
	
	private DayProgram[] items = new DayProgram[7];
	
	
	public MedicProgram(int idMedic, String numeMedic) {
		super();
		this.idMedic = idMedic;
		this.numeMedic = numeMedic;
	}
	
	public int getIdMedic() {
		return idMedic;
	}
	public void setIdMedic(int idMedic) {
		this.idMedic = idMedic;
	}
	public String getNumeMedic() {
		return numeMedic;
	}
	public void setNumeMedic(String numeMedic) {
		this.numeMedic = numeMedic;
	}
	
	public String getTimeAsString(int i) { // i = 0..6
		DayProgram dp = items[i];
		
		if (dp != null) {
			Time start = dp.getStart();
			Time stop  = dp.getStop();
			String startTime = "";
			String stopTime = "";
			// Returns "" when the slot is null or either time is null, so a day cleared by
			// setTimesFromString reads as empty.
			if (start != null && stop != null) {
				startTime = Formatters.TIME_FORMAT.format(start);
				stopTime = Formatters.TIME_FORMAT.format(dp.getStop());
				return startTime + "-" + stopTime;
			}
			
		}
		return "";
	}
	
	public boolean setTimesFromString(int i, String s, int an, int week) {
		// The slot is read before the try, so an i outside 0..6 throws
		// ArrayIndexOutOfBoundsException to the caller and is not caught below.
		DayProgram dp = items[i];
		
		try {
			StringTokenizer st = new StringTokenizer(s,"-");
			String start = st.nextToken();
			String stop = st.nextToken();
			// Time.valueOf needs hh:mm:ss, hence the added ":00": "08:30-16:00" gives 08:30:00 and
			// 16:00:00, and any third token is ignored.
			Time startTime = Time.valueOf(start + ":00");
			Time stopTime = Time.valueOf(stop + ":00");
			
			// A start later than the stop returns false and changes nothing; equal times pass
			// because after is strict.
			if (startTime.after(stopTime)) {
				return false;
			}
			
			// an and week are used only when the slot is created, and an existing slot keeps its
			// own values.
			if (dp == null) {
				dp = new DayProgram();
				dp.setAn(an);
				dp.setWeek(week);
				dp.setIdDay(i+1);
				items[i] = dp;
			}
			dp.setStart(startTime);
			dp.setStop(stopTime);
			
			
			return true;
		} catch (RuntimeException re) {
			// unparsable text clears the day's times
			if (dp != null) {
				dp.setStart(null);
				dp.setStop(null);
			}
			// A null s, a missing token or a bad time all land here and still return true, so the
			// result alone cannot show a cleared day.
			return true;
		}
	}


	public DayProgram[] getItems() {
		return items;
	}


	public void setItems(DayProgram[] items) {
		this.items = items;
	}
	
	
}
