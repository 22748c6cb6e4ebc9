/*
 * Reads comma-separated device export files into maps keyed by user code: timetable plan, expiry
 * date, name or card code. It also turns text timetable definitions into tab-separated strings
 * whose values pack start and stop times into one integer. Each reader skips lines that fail
 * Validators.correctString and closes its reader in a finally block. When a user code repeats, the
 * later line overwrites the earlier entry.
 */
package ro.ixsanix.acces.advancedcontrol;

import java.awt.Component;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.acces.PlanOrarBean;
import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AdvancedControlUtils {

    /**
     * Citeste fisierul GET_AUTH si asociaza fiecarui cod de user planul orar gasit dupa codul extern
     * @param usersFile fisierul de autorizari
     * @param parent componenta pentru dialogurile de eroare
     * @return maparea cod user - plan orar
     * @throws IOException
     * @throws SQLException
     */
    public static Map<String, PlanOrarBean> processAuth(File usersFile, Component parent) throws IOException, SQLException {

         /* format exemplu :
         *  USER_CODE, EXTERNAL_CODE_ORAR\n
         * */

        Map<String, PlanOrarBean> result = new HashMap<String, PlanOrarBean>();

        Logger.logDebug(Class.class.getName(), "Processing GET_AUTH file : " + usersFile.getAbsolutePath());

        LineNumberReader reader = new LineNumberReader(new FileReader(usersFile));
        try {
        String line;
        while ((line = reader.readLine()) != null) {
            // The trimmed line is only checked. The untrimmed line is what gets split.
            if (Validators.correctString(line.trim())) {
                Logger.logDebug(Class.class.getName(), "Processing line : " + line);

                Vector<String> items = Utils.splitString(line, ',');

                String pin = items.get(0);
                String timezoneId = items.get(1);

                // Each line triggers its own lookup of the plan by external id. An unknown id logs
                // an error, shows a dialog and skips that line, and processing continues with the
                // next one.
                PlanOrarBean orarBean = ContracteLogic.getInstance().getPlanOrarByExternalIdNoCommit(timezoneId);

                if (orarBean == null) {
                    String mess = "PlanOrar negasit pt external id : " + timezoneId;
                    Logger.logError(Class.class.getName(), mess);
                    DialogUtils.errorDialog(parent, mess, LangRoAll.atentie);
                    continue;
                }

                result.put(pin, orarBean);
            }
        }
        } finally {
            reader.close();
        }

        Logger.logDebug(Class.class.getName(), "Finished Processing GET_AUTH file : " + usersFile.getAbsolutePath());

        return result;
    }

    /**
     * Maps each user code to its valid-to date from the GET_USERS file.
     */
    public static Map<String, Date> getExpiryForUsers(File usersFile, Component parent) throws SQLException, IOException, ParseException {

        HashMap<String, Date> result = new HashMap<String, Date>();

        Logger.logDebug(Class.class.getName(), "Processing GET_USERS file : " + usersFile.getAbsolutePath());

        LineNumberReader reader = new LineNumberReader(new FileReader(usersFile));
        try {
        String line;
        while ((line = reader.readLine()) != null) {
            if (Validators.correctString(line.trim())) {
                /* format exemplu :
                    USER_CODE,CARD_CODE,A/D,0-000 
                                                                ,FIRST_NAME,LAST_NAME,VALID_FROM,VALID_TO,SMART_ONLY,SPECIFIC_TZ,PERMANENT
                    1,70352800,-,0,Admin,Admin,2001/01/01,2105/12/01,65535,1, 
                 

                * */

                Vector<String> items = Utils.splitStringKeepStructure(line, ',', '-');

                String id = items.get(0);
                String card = items.get(1);

                // Fields 5 and 6 of the split are taken as valid-from and valid-to. Only valid-to
                // is parsed.
                String validFrom = items.get(5);
                String validTo = items.get(6);
                Logger.logDebug(Class.class.getName(),
                                "Processing line : " + line + " ID = " + id + ", card=" + card + ", validFrom=" +
                                validFrom + ", validTo=" + validTo);
                // A parse failure propagates out of the method. The finally block still closes the
                // reader, and no partial map is returned.
                Date stopDate = Formatters.ACCESS_CONTROL_LOGIC_FORMAT.parse(validTo);

                result.put(id, stopDate);
            }
        }
        } finally {
            reader.close();
        }


        return result;
    }

    public static Map<String, String> getUsersNames(File namesFile) throws SQLException, IOException {

         /* format exemplu : USER_CODE, FIRST_NAME, LAST_NAME
         * */

        HashMap<String, String> result = new HashMap<String, String>();

        Logger.logDebug(Class.class.getName(), "Processing UserNames file : " + namesFile.getAbsolutePath());

        LineNumberReader reader = new LineNumberReader(new FileReader(namesFile));
        try {
        String line;
        while ((line = reader.readLine()) != null) {
            if (Validators.correctString(line.trim())) {

                // Only the first two fields are read. A line with a single field makes Vector.get
                // throw ArrayIndexOutOfBoundsException.
                Vector<String> items = Utils.splitString(line, ',');

                String id = items.get(0);

                // Only the second field is stored as the name; any later fields on the line are
                // ignored.
                String name = items.get(1);

                result.put(id, name);


            }
        }
        } finally {
            reader.close();
        }
        return result;
    }

    public static Map<String, String> getUsersCards(File cardsFile, int digits) throws SQLException, IOException {

        /* format exemplu : USER_CODE, CARD_CODE
        * */

        HashMap<String, String> result = new HashMap<String, String>();

        Logger.logDebug(Class.class.getName(), "Processing UserCards file : " + cardsFile.getAbsolutePath());

        LineNumberReader reader = new LineNumberReader(new FileReader(cardsFile));
        try {
        String line;
        while ((line = reader.readLine()) != null) {
            if (Validators.correctString(line.trim())) {

                Vector<String> items = Utils.splitString(line, ',');

                String id = items.get(0);

                String card = items.get(1);

                // The card code goes through Utils.getStringMaxSize with the requested digit count
                // and '0' as fill character before it is stored.
                String cardFull = Utils.getStringMaxSize(digits, card, '0', true);

                result.put(id, cardFull);
            }
        }
        } finally {
            reader.close();
        }
        return result;
    }

    /**
     * Holds thirty names: three time slots for each of ten day names. valueOf matches an entry's
     * day name against these exactly and is case-sensitive.
     */
    public enum TimezoneItems {
        SunTime1, SunTime2, SunTime3,
        MonTime1, MonTime2, MonTime3,
        TueTime1, TueTime2, TueTime3,
        WedTime1, WedTime2, WedTime3,
        ThuTime1, ThuTime2, ThuTime3,
        FriTime1, FriTime2, FriTime3,
        SatTime1, SatTime2, SatTime3,
        Hol1Time1, Hol1Time2, Hol1Time3,
        Hol2Time1, Hol2Time2, Hol2Time3,
        Hol3Time1, Hol3Time2, Hol3Time3
    }

    /**
     * Holds one slot per day name, ten entries in all. These are used when a single definition
     * applies to every day.
     */
    public enum UzualTimezoneItems {
        SunTime1,
        MonTime1,
        TueTime1,
        WedTime1,
        ThuTime1,
        FriTime1,
        SatTime1,
        Hol1Time1,
        Hol2Time1,
        Hol3Time1
    }

    /**
     * The result starts with "TimezoneId=<id>" and gets one tab-separated "Name=value" pair for
     * each definition. For example, "*=" with 8:00 to 16:30 gives all ten names the value 800<<16
     * + 1630 = 52428800 + 1630 = 52430430.
     */
    public static String getFullOrarForCentrala(String idExternTImezone, String orarDefComplete) {
        String result = "TimezoneId=" + idExternTImezone;

        // In the '*' form only the text after '=' is used, and it is applied to every
        // UzualTimezoneItems name.
        if (orarDefComplete.trim().startsWith("*")) {
            Vector<String> items = Utils.splitString(orarDefComplete, '=');

            String dayName = items.get(0);
            String orar = items.get(1);

            try {
                String orarCentrala = getOrarForCentrala(orar);

                for (UzualTimezoneItems timezoneName : UzualTimezoneItems.values()) {
                    result += "\t" + timezoneName.toString() + "=" + orarCentrala;
                }

            } catch (ParseException e) {
                // If the time can't be parsed, the result keeps only the TimezoneId part.
                Logger.logException(Class.class.getName(), e);
            }
        } else {

            // Each comma-separated entry must be Name=start-stop. An unknown name makes valueOf
            // throw IllegalArgumentException, and that entry, like one with a bad time or a
            // missing '=', is logged and skipped while the others are still appended.
            Vector<String> days = Utils.splitString(orarDefComplete, ',');

            for (String day : days) {
                Vector<String> items = Utils.splitString(day, '=');

                String dayName = items.get(0);
                String orar = items.get(1);
                try {
                    TimezoneItems existingTz = TimezoneItems.valueOf(dayName);
                    String orarOut = getOrarForCentrala(orar);
                    result += "\t" + existingTz.toString() + "=" + orarOut;
                } catch (Exception e) {
                    Logger.logException(Class.class.getName(), e);
                }
            }
        }
        return result;
    }

    // start (HHMM) in cei 16 biti de sus, stop (HHMM) in cei de jos
    private static String getOrarForCentrala(String day) throws ParseException {
        // The day text must contain '-'; without it, get(1) throws ArrayIndexOutOfBoundsException.
        Vector<String> orarItems = Utils.splitString(day, '-');

        String startS = orarItems.get(0);
        String stopS = orarItems.get(1);

        Calendar calendar = GregorianCalendar.getInstance();
        Date startD = Formatters.TIME_FORMAT.parse(startS);
        calendar.setTimeInMillis(startD.getTime());


        int startH = calendar.get(Calendar.HOUR_OF_DAY);
        int startM = calendar.get(Calendar.MINUTE);

        // The time is encoded as hour*100 + minute, so 07:05 becomes 705. The largest value, 2359,
        // fits in 16 bits, so the stop value never spills into the start bits. The shifted start
        // stays positive: 2359<<16 = 154599424.
        int start = (startH * 100) + startM;

        start = start << 16;

        Date stopD = Formatters.TIME_FORMAT.parse(stopS);
        calendar.setTimeInMillis(stopD.getTime());

        // The start variables are reused here to hold the stop hour and minute.
        startH = calendar.get(Calendar.HOUR_OF_DAY);
        startM = calendar.get(Calendar.MINUTE);

        int stop = (startH * 100) + startM;

        // Adding works as a bitwise merge because stop fills only the low 16 bits. For 07:05 to
        // 18:30 the result is 705*65536 + 1830 = 46202880 + 1830 = 46204710.
        int result = start + stop;
        return result + "";
    }
}
