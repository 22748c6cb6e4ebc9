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
