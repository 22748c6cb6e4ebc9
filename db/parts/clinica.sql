-- Clinic job (ClinicaLogic / ClinicaDao): doctors, their commission percentages, weekly schedule,
-- appointments, and the doctor-to-user link the commission report joins on.

-- ClinicaDao: job titles (addFunctie, getFunctii)
create table functie (
	id serial primary key,
	name varchar(200)
);

-- ClinicaDao: doctors; getAllMedici lists status 1, deleteMedic sets 2, addMedic sets none
create table medici (
	id serial primary key,
	nume varchar(200),
	prenume varchar(200),
	id_functie int,
	loc_munca varchar(200),
	telefon varchar(100),
	telefon_mobil varchar(100),
	adresa varchar(500),
	status int not null default 1
);

-- ClinicaDao: commission percentage per doctor and section (categories.id)
create table procente (
	id serial primary key,
	id_medic int,
	id_category int,
	procent double precision
);

-- ClinicaDao: weekly schedule, one row per doctor, year, week and weekday (1 = Monday)
create table program_medici (
	id serial primary key,
	id_medic int,
	ora_start time,
	ora_stop time,
	zi_saptamana int,
	an int,
	week int
);

-- ClinicaDao: appointments (addProgramare, isMedicBusy, getProgramariForDay)
create table vizite (
	id serial primary key,
	id_pacient int,
	id_medic int,
	id_specialitate int,
	data_vizita timestamp,
	durata int,
	stopVizita timestamp,
	status int,
	consultatie varchar(2000)
);

-- ClinicaDao.addProgramareReferrers
create table referrers (
	idVizita int,
	idMedic int
);

-- ClinicaDao commission report: which user (sales.id_user2) is which doctor; the program has no
-- screen that writes it
create table medici_users (
	id_medic int,
	id_user int
);

-- CategoriesImpl product attributes: once ClinicaLogic is built it hooks every sale
-- (RestLogic.productsSold -> ProductAttributeAnalyzer -> NomeclaturaLogic.getProductAttributes)
create table product_attribute (
	id serial primary key,
	label varchar(200),
	export_field varchar(200)
);
