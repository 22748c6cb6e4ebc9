-- Client accounts cleared by the credit fast-sale screen (touch9 TouchOrder9.incasat ->
-- RestLogic.deleteAllOrdersWithContForClient): tables and columns as RestLogic, ClDaoImpl
-- (getOrdersForTipPlataCont), OrdersImpl, SalesImpl, EventsImpl, TipPlataDao and ClientiDao
-- read and write them on that path.

-- EventsImpl (RestLogic start: EventsLogic.openDay)
create table events (
	id serial primary key,
	date timestamp,
	type int,
	app_id int
);

-- OrdersImpl: addOrder, setIdClient, setAdresaLivrare, deleteOrder
create table orders (
	id serial primary key,
	id_table int,
	id_user int,
	persoane int,
	opendate timestamp,
	protocol varchar(10),
	detalii varchar(2000),
	status int,
	id_client int,
	adresa_livrare varchar(500)
);

-- OrdersImpl: addPlata, getPlatiForOrder, deletePlatiForOrder
create table rest_incasari (
	id serial primary key,
	id_order int,
	id_tip_plata int,
	suma real,
	comment varchar(500),
	client_index int
);

-- SalesImpl.deleteSale, OrdersImpl.deleteOrder
create table sales (
	id serial primary key,
	id_order int
);

-- TipPlataDao; tip_cont = the account type the payment type is tied to
create table tip_plata (
	id serial primary key,
	name varchar(200),
	map_ecr varchar(50),
	is_default int,
	tip_cont int,
	id_promo int,
	request_comment int,
	request_password int,
	document_de_plata int,
	-- inserts leave it out; the by-name and list queries read status 1
	status int default 1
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
	data_nasterii date
);

create table clienti (
	id serial primary key,
	idPersJuridica int,
	idPersFizica int,
	status int
);

create table clients_groups (
	id_client int,
	id_group int
);
