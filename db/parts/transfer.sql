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
