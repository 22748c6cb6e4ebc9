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

-- groups: addGroup writes nume_group, getAllActiveGroups reads nume (both as the DAO has them)
create table hotel_groups (
	id serial primary key,
	nume_group varchar(500),
	nume varchar(500),
	id_agentie int,
	status int
);

-- ClientiDao (005_ro) reads persoane_fizice.status (1 active, 2 deactivated); the insert leaves it to
-- the default
alter table persoane_fizice add column status int default 1;
