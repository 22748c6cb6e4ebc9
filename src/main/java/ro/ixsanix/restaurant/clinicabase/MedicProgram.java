/*
 * Weekly schedule of one doctor, held as seven DayProgram slots where index column maps to idDay
 * column+1. getTimeAsString renders a slot's start and stop joined by "-", and setTimesFromString
 * parses such text back, creating a slot on first use. Slots stay null until set, and a column
 * outside 0..6 throws ArrayIndexOutOfBoundsException in both methods.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.util.StringTokenizer;

public class MedicProgram {

    private String numeMedic;
    private int idMedic;

    private DayProgram[] items = new DayProgram[7];

    public MedicProgram(final int idMedic, final String numeMedic ) {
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

    /**
     * Returns "" when the slot is empty or either time is null, so a half-set day shows blank.
     */
    public String getTimeAsString( final int column  ){
        final DayProgram dp = items[column];
        if( dp!= null ) {
            final java.sql.Time start = dp.getStart();
            final java.sql.Time stop = dp.getStop();
            
            String startS = "";
            String stopS = "";
            if( start != null && stop != null ) {
                startS = ro.ixsanix.utils.Formatters.TIME_FORMAT.format(start);
                stopS = ro.ixsanix.utils.Formatters.TIME_FORMAT.format(dp.getStop());
                return startS + "-" + stopS;
            }
        }
        return "";
    }

    /**
     * Set start - end time for a given day, from a "HH:mm-HH:mm" string.
     * Input that cannot be parsed clears the times of that day.
     */
    public boolean setTimesFromString( final int column, final String newTimes, final int currentYear, final int currentWeek ) {
        // Read outside the try, so a bad column index propagates instead of being caught below.
        DayProgram dp = items[column];

        try {
            // Only the first two tokens are used, so "08:00-12:00-14:00" keeps 08:00 and 12:00. A
            // null newTimes throws NullPointerException here, which the catch below handles.
            final StringTokenizer token = new StringTokenizer( newTimes, "-" );
                
                final String start = token.nextToken();
                final String stop = token.nextToken();

                    // The appended ":00" supplies the seconds that Time.valueOf requires, so
                    // "08:30" becomes 08:30:00.
                    final java.sql.Time t1 = java.sql.Time.valueOf( start+":00" );
                    final java.sql.Time t2 = java.sql.Time.valueOf( stop+":00" );

                    // Equal times pass, while a reversed range such as "16:00-08:00" returns false
                    // and leaves the slot unchanged.
                    if( t1.after(t2) ) {
                        return false;
                    }else {
                        // Year and week apply only when the slot is first created; an existing
                        // slot keeps its own.
                        if( dp == null ) {
                            dp = new DayProgram();
                            dp.setAn( currentYear );
                            dp.setWeek( currentWeek );
                            dp.setIdDay( column+1 );
                            items[column] = dp;
                        }
                        dp.setStart( t1 );
                        dp.setStop( t2 );

                        return true;
                    }
        }catch( RuntimeException ex ) {
            // Parse failures still return true, and with no existing slot nothing is created, so
            // "abc" on an empty day changes nothing.
            if( dp != null ) {
                dp.setStart( null );
                dp.setStop( null );
            }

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
