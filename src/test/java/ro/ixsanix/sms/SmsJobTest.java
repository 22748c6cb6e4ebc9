package ro.ixsanix.sms;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.sms.Module;
import ro.ixsanix.utils.DummySmsSender;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.sms.AndroidSmsSender;
import ro.ixsanix.utils.sms.SmsBean;

/**
 * Sending an SMS through the SMS daemon's database: the SMS module, started as the loader starts it
 * (AbstractAppInit.instantiateModules: new Module, init(args)), builds the SmsdSender from the
 * configuration (smsMysqlHost/Port/DB/User/Pass, set as the configuration screen saves them:
 * values stored, listeners 101 notified so VpConfig re-reads) and hands it to RestLogic; a job
 * (the close of day's Z totals, a deleted note) then calls sendSms(text, smsDestinations). The
 * sender writes one outbox row per 160-character piece on its own thread.
 * The MariaDB database (schema db/smsd.sql): -Dsmsd.host/-Dsmsd.port/-Dsmsd.db (default
 * 127.0.0.1/3306/smsd), -Dsmsd.user/-Dsmsd.password (default root, empty).
 */
public class SmsJobTest {

	private static final String HOST = System.getProperty("smsd.host", "127.0.0.1");
	private static final String PORT = System.getProperty("smsd.port", "3306");
	private static final String DB = System.getProperty("smsd.db", "smsd");
	private static final String USER = System.getProperty("smsd.user", "root");
	private static final String PASSWORD = System.getProperty("smsd.password", "");

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("sms-test", "sms.log");
		JobTestSupport.wireStocks();
	}

	@AfterClass
	public static void restoreSender() {
		RestLogic.getInstance().setSender(new DummySmsSender());
	}

	@Test
	public void longTextGoesToTheOutboxIn160CharacterPiecesForTheConfiguredNumber() throws Exception {
		String number = "07" + String.format("%08d", System.nanoTime() % 100000000L);
		Config cfg = Config.getInstance();
		cfg.updateValueAndCommit("smsMysqlHost", HOST);
		cfg.updateValueAndCommit("smsMysqlPort", PORT);
		cfg.updateValueAndCommit("smsMysqlDB", DB);
		cfg.updateValueAndCommit("smsMysqlUser", USER);
		cfg.updateValueAndCommit("smsMysqlPass", PASSWORD);
		cfg.updateValueAndCommit("smsDestinations", number);
		cfg.notifyListeners(101);

		new Module().init(new String[0]);
		SmsdSender sender = SmsdSender.getInstance();

		StringBuilder z = new StringBuilder("Z " + number + ": ");
		for (int i = 0; z.length() < 350; i++) {
			z.append("Bar").append(i).append(" 15.00, discount 0.00 ; ");
		}
		String text = z.toString();
		sender.sendSms(text, VpConfig.getInstance().smsDestination);

		List<String> expected = Arrays.asList(text.substring(0, 160), text.substring(160, 320), text.substring(320));
		assertEquals(expected, outboxFor(number, expected.size()));
	}

	/** The Android SMS module queues one message to two numbers as two entries, each with its own number. */
	@Test
	public void androidSmsQueuesOneEntryPerDestination() throws Exception {
		new ro.ixsanix.restaurant.modules.androidsms.Module().init(new String[0]);
		Field sender = RestLogic.class.getDeclaredField("smsSender");
		sender.setAccessible(true);
		AndroidSmsSender queue = AndroidSmsSender.getInstance();
		while (queue.getHowMany() > 0) {
			queue.smsSent(queue.getFirst());
		}
		try {
			((SmsSender) sender.get(RestLogic.getInstance())).sendSms("Rezervare", Arrays.asList("0722000001", "0722000002"));
			for (String number : Arrays.asList("0722000001", "0722000002")) {
				SmsBean first = queue.getFirst();
				assertEquals(number, first.getDestination());
				queue.smsSent(first);
			}
		} finally {
			Files.deleteIfExists(Paths.get("ANDROID_SMS_SENDER_QUEUE"));
		}
	}

	/** The outbox texts for the number in insertion order, once count rows are there (5 s at most). */
	private static List<String> outboxFor(String number, int count) throws Exception {
		String url = "jdbc:mysql://" + HOST + ":" + PORT + "/" + DB;
		Vector<String> texts = new Vector<String>();
		try (Connection c = DriverManager.getConnection(url, USER, PASSWORD);
				PreparedStatement ps = c.prepareStatement("select text from outbox where number = ? order by id")) {
			ps.setString(1, number);
			long end = System.currentTimeMillis() + 5000;
			do {
				Thread.sleep(100);
				texts.clear();
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						texts.add(rs.getString(1));
					}
				}
			} while (texts.size() < count && System.currentTimeMillis() < end);
		}
		return texts;
	}
}
