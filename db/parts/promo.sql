-- PromotionsImpl: the targets of a promotion (section, category, product; -1 = all) with the
-- value the promotion type applies and the order value it needs (0 = none)
create table promotions_elements (
	id serial primary key,
	id_promotie int,
	id_category int,
	id_subcategory int,
	id_product int,
	value double precision,
	order_minim_value double precision
);
