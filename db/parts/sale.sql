-- Job "sale": a sale at the touch POS (TouchOrder2 -> RestLogic): order for a table and waiter,
-- sales sent per section (marcaj), payment, fiscal receipt on the dummy register, close (incasare).
-- Tables and columns as the built DAOs read and write them on that path.

-- EventsLogic (RestLogic opens the day when it is built)
create table events (
	id serial primary key,
	date timestamp,
	type int not null,
	app_id int not null default 1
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
	pret_kg int,
	comision double precision,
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
	to_print int
);

-- StocksDao (StockLogic loads the stock items when it is built)
create table stocks (
	id serial primary key,
	label varchar(500),
	id_unit int,
	warning_level double precision,
	critical_level double precision,
	sell_price double precision,
	status int not null default 1,
	descarca_stoc int not null default 1,
	eta int,
	unique_code varchar(200),
	id_tip_articol int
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
	mod_preparare varchar(500),
	productie int not null default 0
);

-- CategoriesImpl: product attributes and barcodes (rewritten when a product is saved)
create table mapping_product_attribute (
	id_product int,
	id_attribute int,
	value varchar(1000)
);

create table products_barcodes (
	id_product int,
	barcode varchar(200)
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
	full_details varchar(500),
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
	status int not null default 1,
	id_client int not null default -1,
	id_promotie int not null default -1,
	barcode varchar(200),
	external_id varchar(200),
	adresa_livrare varchar(2000),
	cod_fiscal varchar(100)
);

-- SalesImpl / OrdersImpl: sold lines of an order
create table sales (
	id serial primary key,
	id_order int,
	id_product int,
	quantity_float real,
	ppu real,
	ppu_original real,
	id_promotion int,
	saledate timestamp,
	mod_preparare varchar(1000),
	id_platou int,
	discount real,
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
	is_default int not null default 0,
	tip_cont int,
	id_promo int,
	request_comment int not null default 0,
	request_password int not null default 0,
	document_de_plata int not null default 0,
	status int not null default 1
);

create table rest_incasari (
	id serial primary key,
	id_order int,
	id_tip_plata int,
	suma real,
	comment varchar(1000),
	client_index int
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
	id_stock int
);

-- TvaDao: VAT rates (a category's id_tva; the fiscal receipt takes rate and register code)
create table tva (
	id serial primary key,
	cota real,
	casa_marcat varchar(20)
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
	status int not null default 1,
	last_updated timestamp
);

-- ClDaoImpl: stock documents; closing an order adds one (id_order) for the discharge thread.
-- status 1 = not processed yet, 3 = validated; fiscal 1/0
create table documente (
	id serial primary key,
	time_document timestamp,
	nume varchar(500),
	status int not null default 1,
	fiscal int,
	comanda_type int,
	id_factura int,
	id_order int,
	id_consum int,
	id_transfer int,
	id_fabricare int,
	id_factura_emisa int,
	id_corectie int,
	id_modif_pret int
);
