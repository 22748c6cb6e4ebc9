package ro.prinezo.utils.noarch;

/**
 * Where a product is offered: availability and prices are kept per role.
 */
public enum ProductRole {
	SingleProductSalePOS, DeverTopMenu
}
