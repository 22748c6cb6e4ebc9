/*
 * Maps a row of the orders table through ORMLite. A row holds the order's status, its start and
 * close dates, and references to a User, a Table, a Clients and a Promotions row. It also carries
 * flags for pushing, printing, fiscal and protocol handling. The string constants name columns for
 * queries, and some getters hide nulls: the start date reads as the epoch when unset, and an unset
 * print flag reads as false.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

import ro.prinezo.android.foodtablet.Enums;

@DatabaseTable(tableName = "orders")
public class Orders implements Serializable {

	final public static String TABLE_FIELD = "id_table_id";
	final public static String START_DATE = "start_date";
	final public static String CLOSE_DATE = "close_date";
	final public static String STATUS_COMANDA = "status_comanda";
	final public static String PUSH_ORDER = "to_push";
	/**
	 * The constant names differ from the columns they point at: BON_PRINTED names to_print, and
	 * PUSH_ORDER names to_push.
	 */
	final public static String BON_PRINTED = "to_print";
	final public static String NOTA_PRINTED = "nota_printed";
	final public static String FISCAL = "fiscal";

	@DatabaseField(generatedId = true, unique = true)
	private Integer id;

	/**
	 * Stored as the enum constant's name, so renaming a constant in Enums.status_comanda leaves
	 * existing rows holding a name that no longer matches.
	 */
	@DatabaseField(dataType = DataType.ENUM_STRING)
	private Enums.status_comanda status_comanda;

	@DatabaseField
	private Date start_date;

	@DatabaseField
	private Date close_date;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private User id_user;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Table id_table;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Clients id_client;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Promotions id_promoO;

	/**
	 * Starts true, so each newly built order is flagged until setTo_push(false) is called.
	 */
	@DatabaseField
	private boolean to_push = true;

	/**
	 * Boxed so it can hold three states; null means unset and is stored as a NULL column.
	 */
	@DatabaseField
	private Boolean to_print = null;

	@DatabaseField
	private boolean nota_printed = false;

	@DatabaseField
	private boolean fiscal;

	@DatabaseField
	private boolean protocol;

	public Orders() {
	}

	public Orders(Date start_date, Enums.status_comanda status_comanda, User id_user) {
		super();
		this.start_date = start_date;
		this.status_comanda = status_comanda;
		this.id_user = id_user;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Enums.status_comanda getStatus_comanda() {
		return status_comanda;
	}

	public void setStatus_comanda(Enums.status_comanda status_comanda) {
		this.status_comanda = status_comanda;
	}

	public Date getStart_date() {

		// A missing start date is reported as new Date(0), the Unix epoch, so callers never get
		// null; the field itself stays null.
		return start_date == null ? new Date(0) : start_date;
	}

	public void setStart_date(Date start_date) {
		this.start_date = start_date;
	}

	public Date getClose_date() {
		return close_date;
	}

	public void setClose_date(Date close_date) {
		this.close_date = close_date;
	}

	public User getId_user() {
		return id_user;
	}

	public void setId_user(User id_user) {
		this.id_user = id_user;
	}

	public Table getId_table() {
		return id_table;
	}

	public void setId_table(Table id_table) {
		this.id_table = id_table;
	}

	public Clients getId_client() {
		return id_client;
	}

	public void setId_client(Clients id_client) {
		this.id_client = id_client;
	}

	public Promotions getId_promoO() {
		return id_promoO;
	}

	public void setId_promoO(Promotions id_promoO) {
		this.id_promoO = id_promoO;
	}

	public boolean isTo_push() {
		return to_push;
	}

	public void setTo_push(boolean to_push) {
		this.to_push = to_push;
	}

	public boolean isFiscal() {
		return fiscal;
	}

	public void setFiscal(boolean fiscal) {
		this.fiscal = fiscal;
	}

	public boolean isTo_print() {
		// Collapses the three states: only Boolean.TRUE gives true, while null and FALSE both give
		// false.
		return Boolean.TRUE.equals(to_print);
	}

	public void setTo_print(Boolean to_print) {
		this.to_print = to_print;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Boolean isNota_printed() {
		return nota_printed;
	}

	public void setNota_printed(boolean nota_printed) {
		this.nota_printed = nota_printed;
	}

	public boolean isProtocol() {
		return protocol;
	}

	public void setProtocol(boolean protocol) {
		this.protocol = protocol;
	}

	@Override
	public String toString() {
		return "Orders{" + "status_comanda=" + status_comanda + ", start_date="
				+ start_date + ", close_date=" + close_date + ", id_user="
				+ id_user + ", id_table=" + id_table + ", id_client="
				+ id_client + ", id_promoO=" + id_promoO + '}';
	}

}
