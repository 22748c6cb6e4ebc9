-- Sales reports (back office, SalesReport / MonetarReportPanel / ManagerReport).
-- ClDaoImpl.getMonetar reads and filters the payment time rest_incasari.dateadd; OrdersImpl inserts
-- payments without it, so the database stamps it.
alter table rest_incasari add column dateadd timestamp default now();
