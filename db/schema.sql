-- Schema for the start chain (ro.ixsanix.restaurant.gui.Main -> AppInit -> AbstractAppInit) and the jobs below:
-- tables and columns exactly as DatabaseManager, TrackingLogic, Config/ConfigDao, MultilangDao,
-- DocumenteDao (licence files), LicenseManager and UsersImpl read and write them.
-- Plain PostgreSQL. Load into the database "dever" owned by the role "dever" (after db/schema.sql: db/data.sql).

-- DatabaseManager.addComputerToNetwork; printers.id_machine refers to network.id
create table network (
	id serial primary key,
	name varchar(200) not null unique
);

-- TrackingLogic (same definition as TrackingLogic.rebuildTables)
create table tracking_log (
	id serial unique,
	dataora timestamp default CURRENT_TIMESTAMP,
	type varchar(200) NOT NULL default '',
	payload varchar(1000) NOT NULL default '',
	device_ips varchar(200) NOT NULL default '',
	status int not null default 1
);

-- DatabaseManager.getMajorVersion
create table current_version (
	id serial primary key,
	major_version int not null
);

-- MultilangDao
create table languages (
	id serial primary key,
	lang varchar(100) not null,
	lang_short varchar(10) not null,
	steag_path varchar(500)
);

-- keys / messages: labels of configs, groups, panels, permissions and their texts per language
create table keys (
	id serial primary key,
	label varchar(500) not null unique
);

create table messages (
	id serial primary key,
	id_key int not null,
	id_lang int not null,
	label varchar(2000)
);

-- MultilangDao countries
create table tari (
	id serial primary key,
	idTara varchar(10),
	nume varchar(200),
	status int not null default 1,
	-- the flag's path (MultilangDao.getCountryFromResultSet)
	steag_path varchar(500)
);

-- ConfigDao
create table configs (
	id serial primary key,
	id_key int not null unique,
	value varchar(4000),
	default_value varchar(4000),
	visibility int not null default 0
);

create table config_groups (
	id serial primary key,
	name varchar(200) not null
);

create table mapping_config_groups (
	id_config int not null,
	id_group int not null
);

-- DocumenteDao; the licence file is stored here as files.filename = 'license_<name>.xml|.json'
-- (LicenseManager.getLicenseFileName, DatabaseManager.hasLicenseFiles)
create table files (
	id serial primary key,
	title varchar(500),
	filename varchar(500)
);

create table file_versions (
	id serial primary key,
	id_file int not null,
	autor varchar(200),
	comentarii varchar(2000),
	bytes bytea,
	date_add timestamp default CURRENT_TIMESTAMP
);

-- UsersImpl: users, groups and rights (permissions on gui panels), user log
create table users (
	id serial primary key,
	name varchar(200),
	password varchar(200),
	login varchar(200) not null,
	id_language int,
	cod_autentificare varchar(200),
	cod_unic varchar(200),
	status int not null default 1,
	virtual int not null default 0,
	is_god int not null default 0
);

create table groups (
	id serial primary key,
	id_key int not null,
	id_parent int
);

create table users_groups (
	id_user int not null,
	id_group int not null
);

create table gui_panels (
	id serial primary key,
	id_key int not null,
	classname varchar(500),
	id_parent int
);

create table permissions (
	id serial primary key,
	id_key int not null
);

create table gui_permissions (
	id_user int not null,
	id_panel int not null,
	id_permission int not null
);

create table user_log (
	id serial primary key,
	id_user int not null,
	text varchar(4000),
	dateadd timestamp default CURRENT_TIMESTAMP
);

-- The jobs' tables: a sale at the touch POS (TouchOrder2 -> RestLogic), production (RestLogic.productie),
-- goods reception (ContaLogic.addNir and the stock documents it leaves), client accounts (ClientLogic),
-- as their built DAOs read and write them.

-- sales sent per section (marcaj), payment, fiscal receipt on the dummy register, close (incasare).
-- EventsLogic (RestLogic opens the day when it is built)
create table events (
	id serial primary key,
	date timestamp,
	type int,
	app_id int default 1,
	-- EventsDao (built, no caller) writes the same events as tip and reads their time as data
	tip int,
	data timestamp default CURRENT_TIMESTAMP
);

-- CategoriesImpl: a Sectie is a categories row, a Categorie is a subcategories row
create table categories (
	id serial primary key,
	label varchar(200),
	cod int,
	analitic varchar(100),
	analitic_tva varchar(100),
	status int not null default 1
);

create table subcategories (
	id serial primary key,
	id_category int,
	label varchar(200),
	color int,
	status int not null default 1,
	cod_departament varchar(50),
	id_tva int,
	pret_kg int default 0,
	comision double precision default 0,
	nr_ordine int,
	cod int,
	id_valuta int
);

create table products (
	id serial primary key,
	label varchar(500),
	short_label varchar(500),
	sectie_label varchar(500),
	liber1 varchar(500),
	liber2 varchar(500),
	id_subcategory int,
	cod int,
	status int not null default 1,
	uz_intern int not null default 0,
	export_cantar int not null default 0,
	cod_sync varchar(200),
	to_print int default 0,
	cod_bare varchar(200)
);

-- StocksDao (StockLogic loads the stock items when it is built)
create table stocks (
	id serial primary key,
	label varchar(500),
	id_unit int,
	warning_level double precision default 0,
	critical_level double precision default 0,
	sell_price double precision default 0,
	status int not null default 1,
	descarca_stoc int not null default 1,
	eta int default 0,
	unique_code varchar(200),
	id_tip_articol int default 0,
	id_valuta int
);

-- PrintersImpl: printers of this machine (none configured: the marcaj ticket goes nowhere)
create table printers (
	id serial primary key,
	label varchar(500),
	classname varchar(500),
	id_machine int
);

-- RestProductsImpl: a sold product with its own price (recipe product)
create table produse_reteta (
	id serial primary key,
	id_product int,
	sell_price double precision,
	status int not null default 1,
	mod_preparare varchar(4000),
	productie int not null default 0,
	-- ProductsSync writes the product's label with it
	label varchar(500)
);

-- CategoriesImpl: product attributes and barcodes (rewritten when a product is saved)
create table mapping_product_attribute (
	id_product int,
	id_attribute int,
	value varchar(2000)
);

create table products_barcodes (
	id_product int,
	barcode varchar(200),
	id serial primary key
);

-- LocationsImpl, TablesImpl: a room and its tables
create table locations (
	id serial primary key,
	name varchar(200),
	tip int,
	status int not null default 1,
	cod varchar(100),
	allow_happyhour int not null default 1
);

create table tables (
	id serial primary key,
	label varchar(200),
	id_locatie int,
	scaune int,
	virtuala int not null default 0,
	full_details varchar(2000),
	status int not null default 1,
	defecta int not null default 0,
	murdara int not null default 0,
	cod_autentificare varchar(200)
);

-- OrdersImpl: orders; fiscal and protocol are stored as the strings 'true'/'false'.
-- nr_persoane -1 = number of persons never set (the order screen fills it in at nota)
create table orders (
	id serial primary key,
	id_table int,
	id_user int,
	persoane int,
	nr_persoane int default -1,
	opendate timestamp,
	closedate timestamp,
	protocol varchar(10),
	fiscal varchar(10),
	detalii varchar(2000),
	status int default 1,
	id_client int default -1,
	id_promotie int default -1,
	barcode varchar(200),
	external_id varchar(200),
	adresa_livrare varchar(2000) default '',
	cod_fiscal varchar(100),
	tip_order int not null default 0
);

-- SalesImpl / OrdersImpl: sold lines of an order
create table sales (
	id serial primary key,
	id_order int,
	id_product int,
	quantity_float double precision,
	ppu double precision,
	ppu_original double precision,
	id_promotion int,
	saledate timestamp,
	mod_preparare varchar(2000),
	id_platou int,
	discount double precision default 0,
	id_servire int,
	id_user2 int,
	client_index int not null default 0,
	printed int not null default 0,
	facturata int not null default 0,
	id_plata int
);

-- TipPlataDao: payment types; OrdersImpl: payments of an order
create table tip_plata (
	id serial primary key,
	name varchar(200),
	map_ecr varchar(50),
	is_default int default 0,
	tip_cont int,
	id_promo int,
	request_comment int default 0,
	request_password int default 0,
	document_de_plata int default 0,
	status int default 1
);

create table rest_incasari (
	id serial primary key,
	id_order int,
	id_tip_plata int,
	suma double precision,
	comment varchar(2000),
	client_index int default 0,
	-- the payment time that ClDaoImpl.getMonetar reads; OrdersImpl inserts payments without it
	dateadd timestamp default now()
);

-- BonImpl: marcaj tickets per section and their printed lines
create table bons (
	id serial primary key,
	nrbon int,
	date timestamp,
	id_waiter int,
	id_category int,
	status int not null default 1
);

create table bon_entries (
	id serial primary key,
	text varchar(2000),
	id_bon int
);

-- RestProductsImpl: a product sold straight from a stock item (none for a recipe product)
create table produse_finite (
	id serial primary key,
	id_product int,
	id_stock int,
	status int not null default 1,
	sync int
);

-- TvaDao: VAT rates (a category's id_tva; the fiscal receipt takes rate and register code)
create table tva (
	id serial primary key,
	cota real,
	casa_marcat varchar(50)
);

-- PromotionsImpl: public promotions looked up when the order's prices are recomputed
create table promotions (
	id serial primary key,
	type int,
	period_type int,
	starttime timestamp,
	stoptime timestamp,
	label varchar(500),
	public_promotion varchar(10),
	status int not null default 1,
	days_in_week varchar(50)
);

-- ClientiDao: the receipt looks up the order's client (none: id -1)
create table clienti (
	id serial primary key,
	idPersFizica int,
	idPersJuridica int,
	status int default 1,
	last_updated timestamp
);

-- ClDaoImpl: stock documents; closing an order adds one (id_order) for the discharge thread.
-- status 1 = not processed yet, 3 = validated; fiscal 1/0
create table documente (
	id serial primary key,
	time_document timestamp,
	nume varchar(500),
	status int default 1,
	fiscal int default 1,
	comanda_type int,
	id_factura int,
	id_order int,
	id_consum int,
	id_transfer int,
	id_fabricare int,
	id_factura_emisa int,
	id_corectie int,
	id_modif_pret int,
	id_alterare_pret int
);

create table magazii (
	id serial primary key,
	label varchar(500),
	cont_materii_prime varchar(50),
	cont_marfuri varchar(50),
	cont_tva_deductibil varchar(50),
	cont_tva_neexigibil varchar(50),
	cont_adaos_comercial varchar(50),
	is_marfa int not null default 0,
	status int not null default 1
);

-- units: the label is a key with one message per language
create table units (
	id serial primary key,
	id_key int not null,
	status int not null default 1
);

-- stock ledger: one row per entry (intrata) or exit (iesita) of a stock in a store
create table fisa_magazie (
	id serial primary key,
	id_stock int not null,
	id_magazie int not null,
	type_document int,
	document varchar(500),
	time_document timestamp,
	buy_price double precision default 0,
	intrata double precision default 0,
	iesita double precision default 0,
	val_intrata_pa double precision default 0,
	val_intrata_pv double precision default 0,
	val_iesita_pa double precision default 0,
	val_iesita_pv double precision default 0,
	denumire_la_furnizor varchar(500),
	cod_bare varchar(200),
	fiscal int default 1,
	comanda_type int,
	id_sale int,
	id_lot int
);

-- quantity taken out of an entry of fisa_magazie (FIFO)
create table stock_consum (
	id serial primary key,
	id_fisa_sursa int,
	quantity double precision,
	time_consum timestamp
);

-- sale price changes of a stock (StockLogic.getPretVzLaData)
create table modificari_pret (
	id serial primary key,
	id_stock int,
	pret_vz double precision,
	-- the insert (StocksDao.addModificarePret) writes no old price; the readers take a negative one
	-- as "unknown" (processModificarePret returns, getPretVzLaData falls back to the catalog price)
	old_price double precision default -1,
	dateadd timestamp
);

-- consumption notes
create table bonuri_consum (
	id serial primary key,
	id_magazie int,
	dateadd timestamp,
	descarcata int,
	total double precision,
	nr_bon_consum int,
	observatii varchar(2000)
);

create table bonuri_consum_items (
	id serial primary key,
	id_bon int,
	id_stock int,
	quantity double precision,
	val_pa double precision not null default 0,
	id_lot int
);

-- production (fabricare) of recipe products into a store
create table fabricare (
	id serial primary key,
	id_magazie int,
	dateadd timestamp
);

create table fabricare_items (
	id serial primary key,
	id_fabricare int,
	id_produs_reteta int,
	quantity double precision
);

-- stock that holds a prepared recipe product, made on its first production
create table preparate (
	id serial primary key,
	id_reteta int,
	id_stock int
);

create table recipes (
	id serial primary key,
	id_parent int,
	id_stock int,
	id_product int,
	quantity double precision
);

-- purchase invoices: only what the last purchase price lookup reads (FacturaEntriesDao)
create table facturi (
	id serial primary key,
	dateadd timestamp,
	id_furnizor int,
	serie_factura varchar(200),
	data date,
	auto varchar(200),
	status int not null default 1,
	transfer_based int not null default 0,
	id_tip_cheltuiala int,
	id_societatea_noastra int,
	tip_factura int,
	data_scadenta timestamp,
	total_nou double precision default 0,
	totaltva_nou double precision default 0,
	totalgeneral_nou double precision default 0,
	platit int not null default 0
);

create table factura_entries (
	id serial primary key,
	id_factura int,
	id_ingredient int,
	um int,
	cantitate_2 double precision,
	ppuc_nou double precision,
	ingredient_name varchar(500),
	um_name varchar(100),
	id_tva int,
	id_lot int
);

create table loturi (
	id serial primary key,
	lot_codbare varchar(200),
	lot_nr varchar(200),
	lot_expirare timestamp,
	id_furnizor int,
	lot_receptie timestamp,
	id_stock int
);

-- ClientiDao: the supplier is a company (persoane_juridice) listed in clienti
create table persoane_juridice (
	id serial primary key,
	nume varchar(500),
	cui varchar(100),
	j varchar(100),
	adresa varchar(1000),
	oras varchar(200),
	idTara int,
	banca varchar(200),
	iban varchar(100),
	idReprezentantLegal int,
	punct_lucru varchar(1000),
	telefon_fix varchar(100),
	fax varchar(100),
	telefon_mobil varchar(100),
	email varchar(200),
	pagina_web varchar(200),
	persoana_contact varchar(200),
	garantie real,
	id_agent int,
	observatii varchar(2000),
	nr_zile_scadenta int,
	credit real,
	cod_extern_furnizor varchar(100),
	cod_extern_client varchar(100),
	analitic_furnizor varchar(100),
	analitic_client varchar(100),
	alias varchar(200),
	status int not null default 1,
	-- ClientiDao.setMustSyncPersJuridice
	must_sync boolean default false
);

create table clients_groups (
	id_client int,
	id_group int
);

-- RegistreDao: the NIR numbering register
create table registre_nomenclator (
	id serial primary key,
	nume_registru varchar(200),
	uniquekey varchar(200)
);

create table registre_numere (
	id serial primary key,
	id_registru int not null,
	numar int not null
);

-- nr_nir is text: the code reads it through to_number(coalesce(nr_nir,'0'), '99999999')
create table niruri (
	id serial primary key,
	id_factura int not null,
	nr_nir varchar(50),
	status int not null default 1,
	total_nou double precision default 0,
	totaltva_nou double precision default 0,
	totalgeneral_nou double precision default 0
);

create table nir_entries (
	id serial primary key,
	id_nir int not null,
	id_factura_entry int not null,
	adaos_nou double precision,
	ppuv_nou double precision,
	ppuvtva_nou double precision,
	id_magazie int
);

create table niruri_diferente (
	id serial primary key,
	id_nir int not null,
	diff_valoare double precision,
	diff_tva double precision
);

-- ClientiDao: account types (label in messages, language 1) and account transactions
create table tip_cont_client (
	id serial primary key,
	id_key int,
	produs_fictiv int,
	status int
);

create table cont_client (
	id serial primary key,
	id_client int,
	tip_cont int,
	valoare real,
	detalii varchar(500),
	data timestamp default CURRENT_TIMESTAMP,
	cod_sync varchar(200)
);

-- ClientiDao: addClientPersFizica, addClient, removeGroupsForPartner, addPartnerToGroups
create table persoane_fizice (
	id serial primary key,
	nume varchar(200),
	prenume varchar(200),
	adresa varchar(500),
	oras varchar(200),
	idTara int,
	idPasaport int,
	idBuletin int,
	id_pers_juridica int,
	telefon_fix varchar(50),
	fax varchar(50),
	telefon_mobil varchar(50),
	email varchar(200),
	pagina_web varchar(200),
	locul_nasterii varchar(200),
	cetatenie varchar(100),
	nationalitate varchar(100),
	data_nasterii date,
	-- 1 active, 2 deactivated (ClientiDao reads it; the insert leaves it to the default)
	status int default 1,
	-- ClientiDao: setExternalIdForPersFizica / getMaxExternalIdForPersFizica, setMustSyncPersFizice
	external_id int,
	must_sync boolean default false
);

-- entries that still hold quantity: what StockLogic.operateOnStock consumes, oldest first
create view fise_active as
	select f.id as id_fisa, f.id_stock, f.id_magazie, f.type_document, f.buy_price, f.cod_bare,
		f.denumire_la_furnizor, f.time_document as add_time, f.id_lot, f.comanda_type,
		f.intrata - coalesce((select sum(c.quantity) from stock_consum c where c.id_fisa_sursa = f.id), 0)
			as disponibil
	from fisa_magazie f
	where f.intrata > 0;

-- nota discharge (DescarcareThread -> RestLogic.proceseazaDocument -> descarcaNotaFast).
-- PosImpl: the store a section's products are taken off at a location (SectiiMagaziiPanel);
-- id_category is the section (a categories row)
create table magazii_sectii (
	id_magazie int,
	id_category int,
	id_locatie int
);

-- Stock transfer between two stores (AddTransferPanel -> StockLogic.addTransfer; the document it
-- leaves is processed by RestLogic.proceseazaDocument -> StockLogic.reproceseazaTransferNoCommit).
-- StocksDao: tip 1 Combinat, 2 Marfa, 3 Produse finite, 4 Materii prime; pret_acz_fix 1/0
create table stock_transfer (
	id serial primary key,
	id_sursa int,
	id_dest int,
	time_transfer timestamp,
	total_pv double precision default 0,
	val_pa double precision default 0,
	tip int,
	pret_acz_fix int not null default 0,
	nr_bon int,
	id_user int
);

-- buy_price is rewritten with the source entry's price when the transfer is processed (FIFO)
create table transfer_items (
	id serial primary key,
	id_transfer int,
	id_stock int,
	quantity double precision,
	sell_price double precision,
	buy_price double precision,
	img_src varchar(500),
	id_lot int
);

-- Issuing a sales invoice (AddFacturaPanel -> FacturiLogic.addFactura, FacturiDao).
-- FacturiDao: the invoice header. numar is text (bound as numar + ""; read back with
-- to_number/parseInt); status 1 = active row, status_factura = 1 offer .. 6 aviz (FacturiLogic);
-- plata 0 = not paid; file_id = the printed file in files.
create table facturi_emise (
	id serial primary key,
	id_client int,
	valoare double precision,
	serie_factura varchar(50),
	numar varchar(50),
	dateadd timestamp,
	status int default 1,
	total_tva double precision,
	total_general double precision,
	id_agent int,
	scadenta timestamp,
	status_factura int,
	numar_tipizat varchar(200),
	numar_auto varchar(200),
	id_societatea_noastra int,
	file_id int,
	plata int not null default 0
);

-- FacturiDao: invoice lines; sell_price = unit price with VAT, valoare_tva = the line's VAT,
-- id_magazie 0 = no stock discharge
create table facturi_emise_items (
	id serial primary key,
	id_factura int,
	id_product int,
	quantity double precision,
	sell_price double precision,
	sell_price_fara_tva double precision,
	valoare_tva double precision,
	id_magazie int,
	produs_factura varchar(1000),
	produs_line_1 varchar(1000)
);

-- FacturiDao: orders (notes) invoiced by an invoice
create table facturi_emise_orders (
	id serial primary key,
	id_order int,
	id_factura int
);

-- Promotions (PromotionLogic / PromotionsImpl).
-- PromotionsImpl: the targets of a promotion (section, category, product; -1 = all) with the
-- value the promotion type applies and the order value it needs (0 = none)
create table promotions_elements (
	id serial primary key,
	id_promotie int,
	id_category int,
	id_subcategory int,
	id_product int,
	value double precision,
	order_minim_value double precision
);

-- Hotel / reservations (RezervariDao, built copy 001_ro): the rooms are tables of a location of
-- type 2 (RestLogic.closeOrderNoCommit checks the room out there).

-- calendar: one row per reservation / stay of a room (id_table). status: 1 free, 2 reservation,
-- 3 arrival, 4 checked in, 5 checkout due, 6 history. Empty promo, agency, group and order are
-- NULL (read back through coalesce as -1); tarif_blocat is 1 or 0.
create table calendar (
	id serial primary key,
	id_table int,
	detalii varchar(2000),
	id_client int,
	status int,
	start timestamp,
	stop timestamp,
	id_product int,
	id_promotie int,
	sex int,
	tarif double precision,
	id_agentie int,
	numar_persoane int,
	id_grup int,
	id_order int,
	tarif_blocat int not null default 0,
	nr_fisa int
);

-- meals/services included per person in a reservation
create table rezervari_mese (
	id_calendar int,
	id_product int,
	persoane int
);

-- rooms associated with a host reservation
create table hotel_camere_asociate (
	id_host int,
	id_guest int
);

-- groups: addGroup writes and getAllActiveGroups reads nume_group
create table hotel_groups (
	id serial primary key,
	nume_group varchar(500),
	id_agentie int,
	status int
);

-- Stock taking (StocFapticPanel "Diferente inventar" -> StockLogic.corecteazaCuFaptic; the document
-- it leaves is processed by RestLogic.proceseazaDocument -> StockLogic.processCorectieItems).

-- counted quantities being entered, before the inventory is saved (StocksDao: nr_crt is one
-- running number over the whole table, max(nr_crt) + 1)
create table faptic (
	id_stock int,
	quantity double precision,
	id_magazie int,
	nr_crt int
);

-- a saved inventory (correction) of one store; its id is read back after the insert
create table corectii (
	id serial primary key,
	id_magazie int,
	dateadd timestamp
);

-- the counted quantity of each stock; f_mode is the screen's whatToPrint (1, 2, 3)
create table corectii_items (
	id_corectie int,
	id_stock int,
	quantity double precision,
	f_mode int
);

-- Closing the day (RestLogic.seara).
-- PrintersImpl.getPrinterItemIdByKey: the kind of document a printer is mapped to (the Z report
-- asks for "printer_items_zReports"; no printer is mapped here, so nothing is printed)
create table printer_items (
	id serial primary key,
	id_key int
);

-- CorrectionsImpl: corrections entered during the day (status 1), marked processed (3) when the day
-- is closed (RestLogic.processDay); ClDaoImpl.getCorrections reads them back with their date
create table corrections (
	id serial primary key,
	id_waiter int,
	id_supervizor int,
	product varchar(500),
	ppu double precision,
	explanation varchar(4000),
	status int,
	quantity double precision,
	date timestamp default CURRENT_TIMESTAMP,
	type int
);

-- Deliveries (LivrariMainPanel / LivrariOrderPanel) and the client form they use

-- ContracteDao: the client's remarks, written by "Observatii client" on the delivery order
-- (AddCommentListener) and listed in the client history shown when the client is chosen
-- (LivrariMainPanel.showClientHistory)
create table comments_clienti (
	id serial primary key,
	id_client int,
	comment varchar(2000)
);

-- ClientiDao: the partner groups the form lists and ticks (getParteneriGroups, getParteneriGroupById)
create table pers_juridice_groups (
	id serial primary key,
	id_key int not null,
	status int not null default 1
);

-- Client fidelity at the POS (PromotionsImpl, built copy 004_ro): a client's card (or range of
-- cards, compared as text) tied to a fidelity promotion, read by the order screen's card button;
-- and the instant prizes (premii_instant) that RestLogic.getPremiiForClient checks against what
-- the client paid in the last numar_zile days.

create table promotii_clienti (
	id serial primary key,
	id_client int,
	id_promotie int,
	card varchar(100),
	card_stop varchar(100),
	cod_sync varchar(100),
	dateadded timestamp
);

create table premii_instant (
	id serial primary key,
	premiu varchar(500),
	valoare double precision,
	numar_zile int
);

-- Kitchen view of orders: ProductieDao (015_productie) and MessengerDao (005_ro).

-- ProductieDao: one row per product sent at marcaj (RestLogic.productsSoldNoCommit ->
-- ProductieLogic.addProductieNoCommit), moved through its statuses by the kitchen panels.
-- id must be the first column: getIdsForProductDetaliiStatus reads column 1 of "select *" as the id.
-- free1 = table name, free2 = serving order name, viewed 1 = unseen / 9 = seen.
create table productie (
	id serial primary key,
	free1 varchar(500),
	free2 varchar(200),
	id_user int,
	id_sectie int,
	id_subcategorie int,
	id_produs int,
	id_platou int,
	cantitate real,
	detalii varchar(2000),
	status int,
	viewed int,
	valoare real,
	id_order int,
	data timestamp
);

-- MessengerDao: the notices ProductieLogic leaves for the waiter (terminata, refuzata, servita)
create table messaging (
	id serial primary key,
	channel varchar(500),
	text varchar(4000),
	datevalid timestamp
);

-- Clinic (ClinicaLogic / ClinicaDao): doctors, their commission percentages, weekly schedule,
-- appointments, and the doctor-to-user link the commission report joins on.

-- ClinicaDao: job titles (addFunctie, getFunctii)
create table functie (
	id serial primary key,
	name varchar(200)
);

-- ClinicaDao: doctors; getAllMedici lists status 1, deleteMedic sets 2, addMedic sets none
create table medici (
	id serial primary key,
	nume varchar(200),
	prenume varchar(200),
	id_functie int,
	loc_munca varchar(200),
	telefon varchar(100),
	telefon_mobil varchar(100),
	adresa varchar(500),
	status int not null default 1
);

-- ClinicaDao: commission percentage per doctor and section (categories.id)
create table procente (
	id serial primary key,
	id_medic int,
	id_category int,
	procent double precision
);

-- ClinicaDao: weekly schedule, one row per doctor, year, week and weekday (1 = Monday)
create table program_medici (
	id serial primary key,
	id_medic int,
	ora_start time,
	ora_stop time,
	zi_saptamana int,
	an int,
	week int
);

-- ClinicaDao: appointments (addProgramare, isMedicBusy, getProgramariForDay)
create table vizite (
	id serial primary key,
	id_pacient int,
	id_medic int,
	id_specialitate int,
	data_vizita timestamp,
	durata int,
	stopVizita timestamp,
	status int,
	consultatie varchar(2000)
);

-- ClinicaDao.addProgramareReferrers
create table referrers (
	idVizita int,
	idMedic int
);

-- ClinicaDao commission report: which user (sales.id_user2) is which doctor; the program has no
-- screen that writes it
create table medici_users (
	id_medic int,
	id_user int
);

-- CategoriesImpl product attributes: once ClinicaLogic is built it hooks every sale
-- (RestLogic.productsSold -> ProductAttributeAnalyzer -> NomeclaturaLogic.getProductAttributes)
create table product_attribute (
	id serial primary key,
	label varchar(200),
	export_field varchar(200)
);

-- Fixed menus (meniuri) with options sold at the touch POS: RestLogic/ClDaoImpl menu and option
-- methods, gui/admin/meniuri and the menu buttons of the order screens.

-- ClDaoImpl.insertMeniu sets label, zile, orastart, orastop; the id is read back as the
-- connection's identity. mapMeniu reads activ with getInt (1 = active); a new menu starts active.
create table meniuri (
	id serial primary key,
	label varchar(255),
	zile varchar(255),
	orastart varchar(20),
	orastop varchar(20),
	activ int default 1
);

-- The menu options (soup, main course, drink ...): only read (getAllOptiuni, joins by id).
create table optiuni (
	id serial primary key,
	label varchar(255)
);

-- A product (or a whole category, id_subcategory) offered under an option of a menu, at the
-- option's price and quantity; a missing product/category is stored as null.
create table optiuni_produse (
	id serial primary key,
	id_meniu int,
	id_subcategory int,
	id_product int,
	id_optiune int,
	pret double precision,
	cantitate double precision
);

-- The other tables the built DAOs read and write, as their SQL reads and writes them (ids the code
-- reads back as the connection's identity are serial; status 1 = active, 2 = deleted unless noted).

-- PrintersImpl: the sections (categories rows, per location) a printer prints marcaj tickets for,
-- the kinds of document it is mapped to (printer_items), and the locations whose notes it prints
create table printer_categories (
	id_category int,
	id_printer int,
	id_locatie int
);

create table mapping_printers_items (
	id_item int,
	id_printer int
);

create table mapping_printer_nota (
	id_printer int,
	id_locatie int
);

-- NewProductieDao: one row per sold line sent to the kitchen screen
create table productie_new (
	id serial primary key,
	status int,
	id_sale int
);

-- DescarcareThread: only locked (Utils.lock), so that one discharge runs at a time
create table descarcare_locking_table (
	id int
);

-- DataSyncXmlExporter / DataSyncXmlMultiExporter: data to send to the sync servers.
-- status 0 queued for one server, 1 pending fan-out, 2 xml written, 3 posted, 4 failed
create table triggered_data (
	id serial primary key,
	what int,
	status int,
	id_data int,
	error_type int default 0,
	error_details text,
	xml_data text,
	last_action timestamp default CURRENT_TIMESTAMP,
	post_action varchar(4000),
	serverip varchar(200),
	serverport varchar(20)
);

-- DroidSmsDao: SMS for the Android SMS gateway; a new row is pending (1) with its retries left
create table droid_sms (
	id serial primary key,
	number varchar(100),
	text varchar(4000),
	status int not null default 1,
	retrycount int not null default 3
);

-- ClDaoImpl: tables and users served by each PDA
create table pda_mese (
	id_table int,
	pda int
);

create table pda_users (
	id_user int,
	pda int
);

-- SalesImpl: serving orders (first course, second course ...)
create table servire (
	id serial primary key,
	servire varchar(200),
	status int not null default 1
);

-- ModPreparareDao: ways of preparing a product
create table preparare (
	id serial primary key,
	mod_preparare varchar(500),
	status int not null default 1
);

-- ValuteImpl: currencies; principala = the main currency, paritate = its rate
create table valute (
	id serial primary key,
	denumire varchar(100),
	principala boolean default false,
	paritate double precision default 1
);

-- TagsImpl: tags of stock items
create table tags (
	id serial primary key,
	label varchar(500)
);

create table stocks_tags (
	id_stock int,
	id_tag int
);

-- StocksDao: article types (stocks.id_tip_articol) with their accounting code and account
create table tip_articol (
	id serial primary key,
	nume varchar(200),
	cod varchar(100),
	cont varchar(100)
);

-- RegCasaDao: cash registers (label in messages) per payment type and location, and their entries;
-- fiscal 1/0, id_tva null = none
create table tip_regcasa (
	id serial primary key,
	id_key int,
	cont varchar(100),
	id_tip_plata int,
	id_locatie int
);

create table regcasa (
	id serial primary key,
	id_cont int,
	data timestamp,
	act_casa varchar(200),
	anexa varchar(200),
	explicatii varchar(2000),
	incasare double precision default 0,
	plata double precision default 0,
	fiscal int,
	id_tva int
);

-- CommonsDao (contabilitate): expense and income types
create table tip_cheltuiala (
	id serial primary key,
	analitic varchar(100),
	label varchar(500)
);

create table tip_venit (
	id serial primary key,
	analitic varchar(100),
	label varchar(500)
);

-- RegCasaDao / FacturiDao: what a cash register entry paid of a purchase invoice (id_factura) or
-- a sales invoice (id_factura_emisa), and of which sales invoice lines
create table fisa_plati (
	id serial primary key,
	id_regcasa int,
	id_factura int,
	id_factura_emisa int,
	suma double precision
);

create table facturi_emise_plati (
	id serial primary key,
	id_facturi_emise_items int,
	id_fisa_plati int,
	platit double precision
);

-- ClDaoImpl: the accounting program's codes of stocks and products
create table conta_export_mapping (
	id serial primary key,
	id_stock int,
	id_product int,
	cod_extern varchar(200),
	cota_tva double precision
);

-- FurnizoriDao: suppliers
create table furnizori (
	id serial primary key,
	nume varchar(500),
	cui varchar(100),
	banca varchar(200),
	iban varchar(100),
	localitatea varchar(200),
	adresa varchar(500),
	j varchar(100),
	autos varchar(200),
	cod varchar(100),
	analitic varchar(100),
	status int not null default 1
);

-- StocksDao: sale price changes of a stock in a store
create table alterare_pret (
	id serial primary key,
	id_magazie int,
	id_stock int,
	dateadd timestamp,
	quantity double precision,
	newSellPrice double precision,
	oldSellPrice double precision
);

-- ClDaoImpl: stock quantities held for an open order
create table blocked_stocks (
	id_stock int,
	id_magazie int,
	id_order int,
	blocked_q double precision
);

-- PaymentImpl / OrdersImpl: the fiscal receipt numbers of an order
create table bonfiscal_numbers (
	id serial primary key,
	id_order int,
	nr_casa int,
	nr_z int,
	nr_bon int,
	cod_oper int
);

-- StocksDao: supply requests
create table cereri_aprovizionare (
	id serial primary key,
	id_stock int,
	id_operator int,
	id_supervizor int,
	id_magazie int,
	id_furnizor int,
	status int,
	cantitate_ceruta double precision,
	pret_negociat double precision,
	nr_zile_comanda double precision,
	cantitate_recomandata_minim double precision,
	cantitate_recomandata_maxim double precision,
	cantitate_iesita_referinta double precision,
	cantitate_intrata_medie_per_comanda_referinta double precision,
	cantitate_existenta_magazie double precision,
	cantitate_existenta_total double precision,
	cantitate_deja_comandata double precision,
	referinta_start timestamp,
	referinta_stop timestamp,
	data_cerere timestamp
);

-- StocksDao: weighted average cost (CMP) of a stock at a document's time
create table stock_cmp (
	id serial primary key,
	id_stock int,
	time_document timestamp,
	valoare double precision,
	cantitate double precision
);

-- StocksDao.getStocksReport: quantity of a stock in a store
create table stock_magazii (
	id_stock int,
	id_magazie int,
	quantity double precision default 0
);

-- SimpleStocksDao: simple stock sheet per stock and store (initial, in, consumed, counted)
create table fisa_stoc (
	id serial primary key,
	id_stock int,
	id_magazie int,
	initial double precision default 0,
	intrare double precision default 0,
	intrare_partiala double precision default 0,
	consum double precision default 0,
	consum2 double precision default 0,
	faptic double precision default 0,
	faptic_set int default 0
);

-- ClDaoImpl.replaceIngredient repoints the counted stocks of past inventories
create table inventare (
	id_stock int
);

-- CategoriesImpl: a product's picture (a files row), related products, the category tree
create table product_picture (
	id_file int,
	id_product int
);

create table produse_related (
	id_parent int,
	id_child int
);

create table subcategories_ierarchy (
	id_parent int,
	id_child int
);

-- ClientiDao: a person's picture, identity cards and other papers, attached files, follow-ups,
-- the SMS queue of the SMS servlet
create table persoane_fizice_picture (
	id_file int,
	id_pers_fizica int
);

create table buletine (
	id serial primary key,
	cnp varchar(50),
	seria varchar(20),
	numarul varchar(50),
	sectia varchar(200),
	status int not null default 1,
	eliberat_la date,
	expira_la date,
	cod_sync varchar(200)
);

create table pasapoarte (
	id serial primary key,
	seria varchar(100),
	status int not null default 1,
	eliberat_la date,
	expira_la date,
	tip_act varchar(200),
	cod_sync varchar(200)
);

create table client_attached_files (
	id serial primary key,
	categorie_document varchar(200),
	id_client int,
	id_file int,
	dateadd timestamp default CURRENT_TIMESTAMP
);

create table client_follow_up (
	id serial primary key,
	scheduled timestamp,
	scopul_declarat varchar(2000),
	id_client int,
	status int not null default 1
);

create table sms_queue (
	mesaj varchar(4000),
	destinatar varchar(200),
	status int
);

-- FidelityDao: the locations a client is registered at
create table clients_locations (
	id_client int,
	id_location int
);

-- FidelityDao: fidelity events (definitions), their instances per location, and the points
-- clients got from them
create table ev_def (
	id serial primary key,
	tip int,
	activ boolean default true,
	tip_cont int,
	puncte_def int,
	delta_t_inainte int,
	delta_t_dupa int,
	notify_sms_period int,
	notify_email_period int,
	label varchar(500),
	status int not null default 1,
	cod_sync varchar(200)
);

create table ev_instance (
	id serial primary key,
	id_ev_def int,
	id_locatie int,
	data_start timestamp,
	data_stop timestamp,
	deleted boolean default false,
	cod_sync varchar(200)
);

create table ev_clienti (
	id serial primary key,
	id_ev_def int,
	id_client int,
	id_locatie int,
	puncte_client double precision,
	nr_card varchar(200),
	tip_card int,
	data_puncte timestamp,
	cod_sync varchar(200)
);

-- ContracteDao: subscription types, a client's subscriptions (status 4 = new), their periods
-- (status 6 = not started) and payments, and the timetables
create table abonamente (
	id serial primary key,
	nume varchar(500),
	zile_abonament int,
	id_produs int,
	zile_renew int,
	zile_graced int,
	nr_sedinte int,
	status int not null default 1,
	id_orar int
);

create table abonamente_clients (
	id serial primary key,
	id_abonament int,
	id_client int,
	card varchar(200),
	card_temporar varchar(200),
	id_promotie int,
	status int,
	activ int default 1,
	plata_partiala int default 0,
	zile_plata_partiala int default 0,
	creationdate timestamp default CURRENT_TIMESTAMP
);

create table abonamente_perioade (
	id serial primary key,
	id_abonamente_clients int,
	start timestamp,
	stop timestamp,
	status int,
	sedinte_consumate int not null default 0,
	forced_days int default 0
);

create table abonamente_payments (
	id serial primary key,
	id_perioade int,
	suma double precision,
	dateadd timestamp default CURRENT_TIMESTAMP
);

create table abonamente_orar (
	id serial primary key,
	label varchar(500),
	external_id varchar(200),
	orar_def varchar(4000),
	last_modified timestamp default CURRENT_TIMESTAMP
);

-- JocuriDao: game tables; start and durata in milliseconds, -1 = not running
create table game_tables (
	id serial primary key,
	label varchar(200),
	status int not null default 1,
	start bigint default -1,
	durata bigint default -1
);

create table game_tracking (
	id_table int,
	start bigint,
	durata bigint
);

-- PontajDao: punch in/out of users and clients, rules with their shifts, the pay plan
create table pontaj (
	id serial primary key,
	id_user int,
	id_client int,
	id_abonament int,
	detalii varchar(2000),
	counted int default 0,
	punch_in timestamp default CURRENT_TIMESTAMP,
	punch_out timestamp
);

create table pontaj_rule (
	id serial primary key,
	name varchar(200),
	early int,
	late int,
	overtime int
);

create table pontaj_shift (
	id serial primary key,
	id_rule int,
	start timestamp,
	stop timestamp,
	tip int
);

create table plan_orar (
	id serial primary key,
	start timestamp,
	stop timestamp,
	pay double precision
);

-- HaDao (tyre hotel): tyre models, tyres, a client's storage sheets and the tyres on each
create table ha_modele (
	id serial primary key,
	producator varchar(200),
	model varchar(200),
	indice_presiune varchar(50),
	indice_viteza varchar(50)
);

create table ha_anvelope (
	id serial primary key,
	codbare varchar(200),
	id_model int,
	latime double precision,
	inaltime double precision,
	diametru double precision,
	dot varchar(100)
);

create table ha_fise (
	id serial primary key,
	id_client int,
	auto varchar(200),
	data timestamp,
	nr_km int,
	termen timestamp,
	status int,
	nr_luni_platite double precision default 0
);

create table ha_istoric (
	id serial primary key,
	id_anvelopa int,
	id_fisa int,
	uzura double precision,
	observatii varchar(2000),
	pozitia_depozit varchar(200),
	pozitia_masina varchar(200),
	id_product int,
	are_janta int,
	detalii_janta varchar(500),
	ppu double precision,
	discount double precision,
	id_promotion int
);

-- ClinicaDao: lab analyses of a sold line, diagnoses, referral notes and the orders they go with
create table clinica_analize (
	id serial primary key,
	id_sale int,
	externa int,
	valoare double precision,
	status int default 1
);

create table clinica_diagnostice (
	id serial primary key,
	name varchar(500),
	cod varchar(50)
);

create table clinica_bilete_trimitere (
	id serial primary key,
	id_platitor int,
	id_pachet_cas int,
	serie varchar(50),
	numar varchar(50),
	cod_diagnostic varchar(50),
	diagnostic varchar(500),
	cod_parafa varchar(50),
	cod_asigurat varchar(50),
	id_file int
);

create table clinica_orders_bilete (
	id_order int,
	id_bilet int
);

-- FestiveDao: events (weddings ...) of a client, their products at the event price, the courses
-- (feluri) and the quantity of each product per course
create table festive (
	id serial primary key,
	id_client int,
	eventdate timestamp,
	total double precision,
	profit double precision,
	aprovizionare double precision
);

create table festive_date (
	id serial primary key,
	id_festive int,
	id_product int,
	pret_festiv double precision,
	cant_efectiva double precision default 0
);

create table festive_feluri (
	id serial primary key,
	label varchar(200)
);

create table festive_intrari (
	id serial primary key,
	id_fel int,
	id_date int,
	cantitate double precision
);

-- EcrOnlineDao: fiscal receipts already entered
create table ecr_online_bons (
	bon varchar(100)
);
