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
