// Stand-in for the mseries date picker (not on Maven Central): only the members this program calls.
package mseries.Calendar;

/** Settings of the pull-down calendar of an MDateEntryField. */
public class MDefaultPullDownConstraints {
	/** Style of the month changer; kept for the callers, the stand-in has one style. */
	public int changerStyle = 1;
	/** First day of the week, a java.util.Calendar day constant. */
	public int firstDay = java.util.Calendar.SUNDAY;
}
