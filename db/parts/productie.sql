-- Production from the "Productie" touch screen (RestLogic.productie): stores, stocks and their
-- ledger, recipe products, orders and sales, the production and consumption documents.

-- day open/close events (EventsLogic.openDay at RestLogic start)
create table events (
	id serial primary key,
	date timestamp,
	type int,
	app_id int not null default 0
);

create table magazii (
	id serial primary key,
	label varchar(200),
	cont_materii_prime varchar(50),
	cont_marfuri varchar(50),
	cont_tva_deductibil varchar(50),
	cont_tva_neexigibil varchar(50),
	cont_adaos_comercial varchar(50),
	is_marfa int not null default 0,
	status int not null default 1
);

create table stocks (
	id serial primary key,
	label varchar(200),
	id_unit int,
	warning_level double precision not null default 0,
	critical_level double precision not null default 0,
	sell_price double precision,
	status int not null default 1,
	descarca_stoc int not null default 1,
	eta int not null default 0,
	unique_code varchar(200),
	id_tip_articol int not null default 0,
	id_valuta int
);

create table products (
	id serial primary key,
	label varchar(200),
	short_label varchar(200),
	sectie_label varchar(200),
	liber1 varchar(200),
	liber2 varchar(200),
	id_subcategory int,
	cod int,
	cod_bare varchar(200),
	cod_sync varchar(200),
	status int not null default 1,
	uz_intern int not null default 0,
	export_cantar int not null default 0,
	to_print int not null default 0
);

-- units: the label is a key with one message per language
create table units (
	id serial primary key,
	id_key int not null,
	status int not null default 1
);

-- the "buc" unit that a prepared product's stock is created with (RestLogic.addPreparatStockEntry)
insert into keys (label) values ('buc');
insert into messages (id_key, id_lang, label) select id, 1, 'buc' from keys where label = 'buc';
insert into units (id_key) select id from keys where label = 'buc';

-- stock valuation: FIFO unless this says "cmp" (StockLogic.isGestiuneCMP reads it without default)
insert into keys (label) values ('gestiuneTip');
insert into configs (id_key, value, default_value, visibility)
	select id, 'fifo', 'fifo', 1 from keys where label = 'gestiuneTip';

-- stock ledger: one row per entry (intrata) or exit (iesita) of a stock in a store
create table fisa_magazie (
	id serial primary key,
	id_stock int not null,
	id_magazie int not null,
	type_document int,
	document varchar(500),
	time_document timestamp,
	buy_price double precision not null default 0,
	intrata double precision not null default 0,
	iesita double precision not null default 0,
	val_intrata_pa double precision not null default 0,
	val_intrata_pv double precision not null default 0,
	val_iesita_pa double precision not null default 0,
	val_iesita_pv double precision not null default 0,
	denumire_la_furnizor varchar(500),
	cod_bare varchar(200),
	fiscal int not null default 1,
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

-- entries that still hold quantity: what StockLogic.operateOnStock consumes, oldest first
create view fise_active as
	select f.id as id_fisa, f.id_stock, f.id_magazie, f.type_document, f.buy_price, f.cod_bare,
		f.denumire_la_furnizor, f.time_document as add_time, f.id_lot, f.comanda_type,
		f.intrata - coalesce((select sum(c.quantity) from stock_consum c where c.id_fisa_sursa = f.id), 0)
			as disponibil
	from fisa_magazie f
	where f.intrata > 0;

-- sale price changes of a stock (StockLogic.getPretVzLaData)
create table modificari_pret (
	id serial primary key,
	id_stock int,
	pret_vz double precision,
	old_price double precision,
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

-- stock documents, processed in time order by the discharge thread (status 1 waiting, 2 done,
-- 3 validated); production documents are stored as fiscal
create table documente (
	id serial primary key,
	time_document timestamp,
	nume varchar(500),
	status int,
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

-- sections (categories) and product categories (subcategories)
create table categories (
	id serial primary key,
	label varchar(200),
	cod int,
	analitic varchar(50),
	analitic_tva varchar(50),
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
	pret_kg int not null default 0,
	comision double precision not null default 0,
	nr_ordine int,
	cod int,
	id_valuta int
);

create table products_barcodes (
	id serial primary key,
	id_product int,
	barcode varchar(200)
);

create table mapping_product_attribute (
	id_product int,
	id_attribute int,
	value varchar(2000)
);

-- recipe products: price, preparation text and their recipe lines (a stock or another product)
create table produse_reteta (
	id serial primary key,
	id_product int,
	sell_price double precision,
	status int not null default 1,
	mod_preparare varchar(4000),
	productie int not null default 0
);

create table recipes (
	id serial primary key,
	id_parent int,
	id_stock int,
	id_product int,
	quantity double precision
);

-- finished products sold straight from a stock
create table produse_finite (
	id serial primary key,
	id_product int,
	id_stock int,
	status int not null default 1,
	sync int
);

create table locations (
	id serial primary key,
	name varchar(200),
	tip int,
	status int not null default 1,
	cod varchar(50),
	allow_happyhour int not null default 0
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

-- orders (notes) and their sales; fiscal and protocol hold the text 'true' or 'false'
create table orders (
	id serial primary key,
	id_table int,
	id_user int,
	persoane int,
	opendate timestamp,
	closedate timestamp,
	status int,
	fiscal varchar(10),
	protocol varchar(10),
	detalii varchar(2000),
	id_client int,
	id_promotie int,
	barcode varchar(200),
	external_id varchar(200),
	adresa_livrare varchar(2000),
	tip_order int not null default 0
);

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
	discount double precision not null default 0,
	id_servire int,
	id_user2 int,
	client_index int not null default 0,
	printed int not null default 0,
	facturata int not null default 0,
	id_plata int
);

-- payments of an order
create table rest_incasari (
	id serial primary key,
	id_order int,
	id_tip_plata int,
	suma double precision,
	comment varchar(2000),
	client_index int not null default 0
);

-- purchase invoices: only what the last purchase price lookup reads (FacturaEntriesDao)
create table facturi (
	id serial primary key,
	dateadd timestamp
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
