-- The SMS daemon's (Gammu smsd) MySQL/MariaDB database, outside the program: only the outbox that
-- ro.ixsanix.sms.SmsdSender writes, one row per 160-character piece ("insert into outbox ( number,
-- text ) values ( ?, ? )"). Loaded into the MariaDB database `smsd`.
create table outbox (
	id int auto_increment primary key,
	number varchar(40),
	text varchar(160)
);
