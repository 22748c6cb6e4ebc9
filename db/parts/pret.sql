-- sale price changes: the insert (StocksDao.addModificarePret) writes no old price, and the readers
-- take a negative old price as "unknown" (StockLogic.processModificarePret returns, getPretVzLaData
-- falls back to the catalog price); -1 is the code's "no price" value
alter table modificari_pret alter column old_price set default -1;
