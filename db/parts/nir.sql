-- Goods reception (NIR) in the back office: ContaLogic.addNir (EditNirPanel save) and the
-- document processing that loads the stock (DescarcareThread -> RestLogic.proceseazaDocument ->
-- ContaLogic.reproceseazaFacturaNoCommit -> StockLogic.addFisaMagazieIntrareNoCommit).
-- Tables and columns as the built DAOs read and write them.

-- EventsImpl (RestLogic opens the day when it is built; 0 = open, 1 = close)
create table events (
	id serial primary key,
	date timestamp,
	type int not null,
	app_id int
);

-- UnitsImpl (units labels are keys/messages)
create table units (
	id serial primary key,
	id_key int not null,
	status int not null default 1
);

-- TvaDao
create table tva (
	id serial primary key,
	cota real not null,
	casa_marcat varchar(50)
);

-- StocksDao: stock items, stores, stock card, consumption, lots
create table stocks (
	id serial primary key,
	label varchar(500),
	id_unit int,
	warning_level double precision default 0,
	critical_level double precision default 0,
	sell_price double precision default 0,
	status int not null default 1,
	descarca_stoc int not null default 1,
	eta int,
	unique_code varchar(200),
	id_tip_articol int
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
	fiscal int,
	comanda_type int,
	id_sale int,
	id_lot int
);

create table stock_consum (
	id serial primary key,
	id_fisa_sursa int,
	quantity double precision,
	time_consum timestamp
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
	status int not null default 1
);

create table clienti (
	id serial primary key,
	idPersJuridica int,
	idPersFizica int,
	status int not null default 1
);

create table clients_groups (
	id_client int not null,
	id_group int not null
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

-- contabilitate FacturiDao / NiruriDao / FacturaEntriesDao / NirEntriesDao
create table facturi (
	id serial primary key,
	id_furnizor int,
	serie_factura varchar(200),
	data date,
	dateadd timestamp,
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
	id_factura int not null,
	id_ingredient int,
	um int,
	cantitate_2 double precision,
	ppuc_nou double precision,
	ingredient_name varchar(500),
	um_name varchar(100),
	id_tva int,
	id_lot int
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

-- ClDaoImpl documents: every stock-moving document, processed later by the Descarcare thread
-- (status 1 = to process, 2 = processed, 3 = validated)
create table documente (
	id serial primary key,
	time_document timestamp,
	nume varchar(500),
	id_factura int,
	id_order int,
	id_consum int,
	id_transfer int,
	id_fabricare int,
	id_factura_emisa int,
	id_corectie int,
	id_modif_pret int,
	status int not null default 1,
	fiscal int not null default 1,
	comanda_type int
);

-- StockLogic/ContaLogic.isGestiuneCMP read gestiuneTip and fail without it; "cmp" = weighted
-- average cost, anything else = entries consumed oldest first
insert into keys (label) values ('gestiuneTip');
insert into configs (id_key, value, default_value, visibility)
	select id, 'fifo', 'fifo', 1 from keys where label = 'gestiuneTip';
