/*
 * Exports the restaurant catalogue and its configured menus as three JSON documents. It reads
 * categories, subcategories and products through the catalogue DAO and enriches each product with
 * weight, calories, a POS price, per-role availability, extra-language names and matched filters.
 * It then builds one menu per configured menu, with a group per menu option and a final group that
 * references every category. The filter map, the categories and the menu digest are serialized,
 * printed to standard output and written to the temp directory. Whatever happens, the JSON
 * parser's connection is committed and then released at the end.
 */
package ro.ixsanix.restaurant.modules.insidemenu;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.ProductRole;
import ro.prinezo.utils.noarch.Validators;

import unnamed.JsonSerializerHelper;
import unnamed.TextDecoder;

/**
 * Module with no fields: it exposes a fixed module name, no views and no dependencies, and does
 * its whole job in a single execute pass.
 */
public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "InsideMenu";
    }

    /**
     * Callers get null here, not an empty collection, so they must check for null before
     * iterating.
     */
    public Collection getViews() {
        return null;
    }

    /**
     * The loader starts the module through init: the menu export runs once, with the command
     * line arguments.
     */
    public void init(String[] args) throws ModuleInstantiationException {
        // The fresh Hashtable is the output argument; execute never reads or writes it, so the
        // results come out only as console text and files.
        execute(args, new Hashtable());
    }

    /**
     * Like getViews, this returns null, not an empty collection.
     */
    public final Collection getDependencies() {
        return null;
    }

    /**
     * Only SQLException and IOException are caught and logged. Any other exception, such as one
     * from resolving the main language, leaves this method, but only after the finally block has
     * committed and released the connection.
     */
    public final void execute(String[] params, Hashtable output) {
        // The parser singleton is fetched first because its connection is the one committed and
        // released in finally, and it is also the source object passed to the logger.
        AbstractJsonParser jsonParser = AbstractJsonParser.getInstance();
        // A new helper for each run; it is used only to match each product against the shared
        // filter map.
        IJsonSerializerHelper liberSerializerHelper = new JsonSerializerHelper();

        try {
            // Categories are fetched once, and each one then drives its own subcategory and
            // product queries in the loop below.
            final Vector<Category> categories = CatalogDao.getInstance().getCategories(1);

            // The digest holds header data with RO and EN texts and gathers one MenuJson per
            // configured menu; it is serialized last as menus.json.
            MenuDigest menuDigest = new MenuDigest();
            menuDigest.name = "BISTRO";
            menuDigest.setStory(Language.RO, "Story RO");
            menuDigest.setStory(Language.EN, "Story EN");
            menuDigest.setContactData(Language.RO, "Contact Data RO");
            menuDigest.setContactData(Language.EN, "Contact Data EN");

            menuDigest.year = 2019;
            menuDigest.month = 8;
            menuDigest.version = 1200000;


            //this is saved as key/value
            final Map<String, MenuFilter> menuFilters = Collections.synchronizedMap(new LinkedHashMap<>());

            MenuFilter meat = new MenuFilter();
            int meatFilterType = FilterType.TAG;
            int meatFilterMode = FilterMode.SINGLE;
            meat.setLabel(Language.RO, "Carne/Proteina");
            meat.setLabel(Language.EN, "Meat/Protein");
            meat.key = "meat";
            // The filter goes into the map before its options are added; the map holds the same
            // object, so the addOption calls below still show up in the serialized filter.
            menuFilters.put(meat.key, meat);

            FilterOption pork = new FilterOption();
            pork.setLabel(Language.RO, "Carne Porc");
            pork.setLabel(Language.EN, "Pork");
            // Option ids are unique across all filters and run from 1 to 24 over the five groups,
            // so an id alone identifies an option.
            pork.id = 1;
            pork.key = "pork";

            FilterOption chicken = new FilterOption();
            chicken.setLabel(Language.RO, "Carne Pui");
            chicken.setLabel(Language.EN, "Chicken");
            chicken.id = 2;
            chicken.key = "chicken";

            FilterOption veggie = new FilterOption();
            veggie.setLabel(Language.RO, "Vegetarian");
            veggie.setLabel(Language.EN, "Veggie");
            veggie.id = 3;
            veggie.key = "veggy";

            meat.addOption(pork);
            meat.addOption(chicken);
            meat.addOption(veggie);

            MenuFilter alergens = new MenuFilter();
            int alergensFilterType = FilterType.TAG;
            int alergensFilterMode = FilterMode.MULTIPLE;
            alergens.setLabel(Language.RO, "Alergeni");
            alergens.setLabel(Language.EN, "Alergens");
            alergens.key = "alergen";
            menuFilters.put(alergens.key, alergens);

            FilterOption gluten = new FilterOption();
            gluten.setLabel(Language.RO, "Gluten");
            gluten.setLabel(Language.EN, "Gluten");
            gluten.id = 4;
            gluten.key = "gluten";

            FilterOption egg = new FilterOption();
            egg.setLabel(Language.RO, "Ou");
            egg.setLabel(Language.EN, "Egg");
            egg.id = 5;
            egg.key = "egg";

            FilterOption soya = new FilterOption();
            soya.setLabel(Language.RO, "Soia");
            soya.setLabel(Language.EN, "Soya");
            soya.id = 6;
            soya.key = "soya";

            FilterOption celery = new FilterOption();
            celery.setLabel(Language.RO, "Telina");
            celery.setLabel(Language.EN, "Celery");
            celery.id = 7;
            celery.key = "celery";

            FilterOption milk = new FilterOption();
            milk.setLabel(Language.RO, "Lapte");
            milk.setLabel(Language.EN, "Milk");
            milk.id = 8;
            milk.key = "milk";

            FilterOption walnut = new FilterOption();
            walnut.setLabel(Language.RO, "Nuca");
            walnut.setLabel(Language.EN, "Walnut");
            walnut.id = 9;
            walnut.key = "walnut";

            FilterOption pistache = new FilterOption();
            pistache.setLabel(Language.RO, "Fistic");
            pistache.setLabel(Language.EN, "Pistachio");
            pistache.id = 10;
            pistache.key = "Pistachio";


            // The sequence of these addOption calls, not the id numbers, sets the order of the
            // allergen options passed to the filter.
            alergens.addOption(pistache);
            alergens.addOption(walnut);
            alergens.addOption(milk);
            alergens.addOption(celery);
            alergens.addOption(egg);
            alergens.addOption(gluten);
            alergens.addOption(soya);

            MenuFilter cuisine = new MenuFilter();
            int cuisineFilterType = FilterType.TAG;
            int cuisineFilterMode = FilterMode.SINGLE;
            cuisine.setLabel(Language.RO, "Bucatarie");
            cuisine.setLabel(Language.EN, "Cuisine");
            cuisine.key = "cuisine";
            menuFilters.put(cuisine.key, cuisine);

            FilterOption international = new FilterOption();
            international.setLabel(Language.RO, "International");
            international.setLabel(Language.EN, "International");
            international.key = "international";
            international.id = 11;
            cuisine.addOption(international);

            FilterOption italian = new FilterOption();
            italian.setLabel(Language.RO, "Italian");
            italian.setLabel(Language.EN, "Italian");
            italian.key = "italian";
            italian.id = 12;
            cuisine.addOption(italian);

            FilterOption romanian = new FilterOption();
            romanian.setLabel(Language.RO, "Romanesc");
            romanian.setLabel(Language.EN, "Romanian");
            romanian.key = "romanian";
            romanian.id = 13;
            cuisine.addOption(romanian);

            FilterOption chinese = new FilterOption();
            chinese.setLabel(Language.RO, "Chinezesc");
            chinese.setLabel(Language.EN, "Chinese");
            chinese.key = "chinese";
            chinese.id = 14;
            cuisine.addOption(chinese);

            FilterOption greek = new FilterOption();
            greek.setLabel(Language.RO, "Grecesc");
            greek.setLabel(Language.EN, "Greek");
            greek.id = 15;
            greek.key = "greek";
            cuisine.addOption(greek);

            FilterOption oriental = new FilterOption();
            oriental.setLabel(Language.RO, "Oriental/Mediteranean");
            oriental.setLabel(Language.EN, "Oriental/Mediteranean");
            oriental.key = "oriental";
            oriental.id = 16;
            cuisine.addOption(oriental);

            MenuFilter preparation = new MenuFilter();
            int preparationFilterType = FilterType.TAG;
            int preparationFilterMode = FilterMode.SINGLE;
            preparation.setLabel(Language.RO, "Preparare");
            preparation.setLabel(Language.EN, "Prepare");
            preparation.key = "preparation";
            menuFilters.put(preparation.key, preparation);

            FilterOption cold = new FilterOption();
            cold.setLabel(Language.RO, "Rece");
            cold.setLabel(Language.EN, "Cold");
            cold.key = "cold";
            cold.id = 17;
            preparation.addOption(cold);

            FilterOption steamy = new FilterOption();
            steamy.setLabel(Language.RO, "Fierbinte");
            steamy.setLabel(Language.EN, "Hot/Steamy");
            steamy.key = "steamy";
            steamy.id = 18;
            preparation.addOption(steamy);

            FilterOption mildSpicy = new FilterOption();
            mildSpicy.setLabel(Language.RO, "Usor Picant");
            mildSpicy.setLabel(Language.EN, "Mild Spicy");
            mildSpicy.key = "mild_spicy";
            mildSpicy.id = 19;
            preparation.addOption(mildSpicy);

            FilterOption moreSpicy = new FilterOption();
            moreSpicy.setLabel(Language.RO, "Mai Picant");
            moreSpicy.setLabel(Language.EN, "More Spicy");
            moreSpicy.key = "more_spicy";
            moreSpicy.id = 20;
            preparation.addOption(moreSpicy);

            FilterOption veryspicy = new FilterOption();
            veryspicy.setLabel(Language.RO, "Foarte Picant");
            veryspicy.setLabel(Language.EN, "Very Spicy");
            veryspicy.key = "very_spicy";
            veryspicy.id = 21;
            preparation.addOption(veryspicy);

            MenuFilter diet = new MenuFilter();
            int dietFilterType = FilterType.TAG;
            int dietFilterMode = FilterMode.SINGLE;
            diet.setLabel(Language.RO, "Dieta");
            diet.setLabel(Language.EN, "Diet");
            diet.key = "diet";
            menuFilters.put(diet.key, diet);

            FilterOption lowCarb = new FilterOption();
            lowCarb.setLabel(Language.RO, "LowCarb");
            lowCarb.setLabel(Language.EN, "LowCarb");
            lowCarb.key = "lowcarb";
            lowCarb.id = 22;
            diet.addOption(lowCarb);

            FilterOption lowFat = new FilterOption();
            lowFat.setLabel(Language.RO, "LowFat");
            lowFat.setLabel(Language.EN, "LowFat");
            lowFat.key = "lowfat";
            lowFat.id = 23;
            diet.addOption(lowFat);

            FilterOption keto = new FilterOption();
            keto.setLabel(Language.RO, "Keto");
            keto.setLabel(Language.EN, "Keto");
            keto.key = "keto";
            keto.id = 24;
            diet.addOption(keto);

            //////////////////////FILTERING FINISHED, UPDATE PRODUCTS//////////////////////
            //we should detect the language by available liber1Language and liber2Language
            Language lang = Language.valueOf(AppSettings.getInstance().language);
            // The extra languages are optional. Language.valueOf throws NullPointerException for a
            // null setting and IllegalArgumentException for an unknown name, and both are
            // swallowed, leaving null, which later turns off the matching extra-name step. The
            // main language above has no such guard.
            Language liber1Lang =  null;
            try {
                liber1Lang = Language.valueOf(AppSettings.getInstance().liber1Language);
            } catch (IllegalArgumentException | NullPointerException ex){

            }
            Language liber2Lang = null;
            try {
                liber2Lang = Language.valueOf(AppSettings.getInstance().liber2Language);
            } catch (IllegalArgumentException | NullPointerException ex){

            }

            // Products are indexed by product id so the menu pass can find them. If a product
            // appears in two subcategories, the second put replaces the first entry; both
            // subcategories keep their own copy, but menu prices then reach only the last one.
            final Map<Integer, ProductJson> products = Collections.synchronizedMap(new LinkedHashMap<>());
            // Insertion-ordered map of categories by id; the menu pass walks it to build the
            // all-products group in catalogue order.
            final Map<Integer, CategoryJson> categoryHashMap = Collections.synchronizedMap(new LinkedHashMap<>());
            // This list, with subcategories and products nested inside it, is what gets serialized
            // as products.json.
            final List<CategoryJson> categoryList = new ArrayList<CategoryJson>();

            for (Category category : categories) {
                CategoryJson categoryJson = new CategoryJson();
                categoryJson.names.put(lang, category.name);
                categoryJson.id = category.id;
                categoryHashMap.put(category.id, categoryJson);

                //this should be a hierarchy of categories, where we put them in
                final Vector<Subcategory> subcategories = CatalogDao.getInstance().getSubcategories(category.id);
                for (Subcategory subcategory : subcategories) {
                    SubcategoryJson subcategoryJson = new SubcategoryJson();
                    subcategoryJson.names.put(lang, subcategory.name);
                    subcategoryJson.categoryId = category.id;
                    subcategoryJson.id = subcategory.id;


                    // The image path is the fixed media base plus the subcategory id, so
                    // subcategory 7 maps to categories/7.png.
                    subcategoryJson.imageUrl = "http://media.example/emenu/categories/" + subcategoryJson.id + ".png";
                    categoryJson.subcategories.add(subcategoryJson);

                    //fetch products
                    final Vector<Product> subcategoryProducts = CatalogDao.getInstance().getProducts(subcategory);
                    for (Product product : subcategoryProducts) {
                        ProductJson productJson = new ProductJson();
                        productJson.setName(lang, product.getName());
                        // The details values are cast to String, so a non-string value under
                        // gramaj or calorii would throw ClassCastException and end the export.
                        final Hashtable details = CatalogDao.getInstance().getProductDetails(product.getId());
                        final String gramaj = (String) details.get("gramaj");
                        // The weight is copied only when the validator accepts the text; otherwise
                        // the product keeps its default weight.
                        if (Validators.correctString(gramaj)) {
                            productJson.weight = gramaj;
                            //TODO: add on the logical side of thing the ability do construct a more human readable
                            //form of this gramage indicator

                        }
                        final String calorii = (String) details.get("calorii");
                        if (Validators.correctDouble(calorii)) {
                            // Calories are stored only when the text parses as a number, and they
                            // are rounded to zero decimal places.
                            productJson.calories = FloatUtils.roundDouble(Double.parseDouble(calorii), 0);
                        }

                        // The committed price is recorded under the single-sale POS role; menu
                        // prices are stored separately under another role further down.
                        double price = RestLogic.getInstance().getPriceForProductCommit(product.getId());
                        productJson.setRoleAttribute(ProductRole.SingleProductSalePOS, ProductAttribute.PRICES, price);

                        Map<ProductRole, Boolean> availabilityMap = CatalogDao.getInstance().getRoleAvailability(product.getId());
                        // When availability is configured, every role is written explicitly: a
                        // role that is missing or mapped to false becomes false. For example, a
                        // map holding only one role as true leaves that role true and every other
                        // role false.
                        if (availabilityMap.size() > 0) {
                            for (ProductRole availabilityRole : ProductRole.values()) {
                                boolean roleIsAvailable = true;
                                Boolean available = availabilityMap.get(availabilityRole);
                                if (available == null) {
                                    roleIsAvailable = false;
                                } else if (!available) {
                                    roleIsAvailable = false;
                                }
                                productJson.setRoleAttribute(availabilityRole, ProductAttribute.AVAILABLE_IN_THIS_ROLE, roleIsAvailable);
                            }
                        } else {
                            //default behaviour, we'll put all of them set to "TRUE"
                            for (ProductRole availabilityRole : ProductRole.values()) {
                                productJson.setRoleAttribute(availabilityRole, ProductAttribute.AVAILABLE_IN_THIS_ROLE, true);
                            }
                        }

                        // A localized name is set only when both the text is valid and its
                        // language setting resolved; either one missing skips that name.
                        if (Validators.correctString(product.getLiber1()) && liber1Lang != null) {
                            productJson.setName(liber1Lang, product.getLiber1());
                        }
                        if (Validators.correctString(product.getLiber2()) && liber2Lang != null) {
                            productJson.setName(liber2Lang, product.getLiber2());
                        }
                        // The id must be set before the image path and the map entry below, since
                        // both are built from it.
                        productJson.id = product.getId();

                        productJson.subcategoryId = subcategoryJson.id;
                        // For example, product 42 gets products/42.png under the fixed media base.
                        productJson.imageUrl = "http://media.example/emenu/products/" + productJson.id + ".png";
                        products.put(product.getId(), productJson);
                        subcategoryJson.products.add(productJson);
                        // The helper receives the fully filled product and the shared filter map,
                        // and whatever filters it returns are added to the product's own list.
                        final List<MenuFilter> finditoryList = liberSerializerHelper.resolveFilters(productJson, menuFilters);
                        productJson.filters.addAll(finditoryList);

                    }
                }

                categoryList.add(categoryJson);
            }

            //now let's handle the menus.
            final Vector<Meniu> menus = RestLogic.getInstance().getAllMeniuri();
            // One MenuJson is built for each configured menu, in the order the menus are returned.
            for (int j = 0; j < menus.size(); j++) {

                final Meniu menuJ = menus.elementAt(j);
                // Menu, option and product labels are stored encoded and pass through TextDecoder
                // before use.
                final String menuName = TextDecoder.decode(menuJ.getLabel());
                MenuJson menu = new MenuJson();
                menu.names.put(lang, menuName);
                // Every menu writes its prices under this single role, so a product listed in
                // several menus keeps the values from the last one processed. For example, a price
                // of 10 in the first menu and 12 in the second ends as 12.
                final ProductRole productRole = ProductRole.DeverTopMenu;
                final Vector configuredMenuVector = RestLogic.getInstance().getOptiuniForMenu(menuJ.getId());
                for (int k = 0; k < configuredMenuVector.size(); k++) {
                    // The options vector is raw, so each element is cast to OptiuneMeniu; any
                    // other element type would throw ClassCastException.
                    final OptiuneMeniu confMenu = (OptiuneMeniu) configuredMenuVector.elementAt(k);
                    String configMenuName = TextDecoder.decode(confMenu.getNumeOptiune());
                    MenuGroupJson group = new MenuGroupJson();
                    group.setName(lang, configMenuName);
                    // The group is attached to the menu before it is filled; the items are added
                    // to the same object afterwards.
                    menu.addGroup(group);
                    final Vector<OptiuneProdus> menuProducts = RestLogic.getInstance().getOptiuniProdus(menuJ.getId(), confMenu.getIdOptiune());
                    if (menuProducts.size() > 0) {
                        for (int l = 0; l < menuProducts.size(); l++) {
                            final OptiuneProdus menuProduct = menuProducts.elementAt(l);
                            // Options whose product is not among the products collected from the
                            // catalog above are skipped.
                            ProductJson product = products.get(menuProduct.getIdProdus());
                            if (product == null) {
                                continue;
                            }
                            // The option quantity becomes the product's weight modifier for the
                            // menu role, next to the menu price.
                            double wmod = (double) menuProduct.getCantitate();
                            double mprice = menuProduct.getPret();
                            product.setRoleAttribute(productRole, ProductAttribute.PRICES, mprice);
                            product.setRoleAttribute(productRole, ProductAttribute.WEIGHT_MODIFIER, wmod);

                            final String description = TextDecoder.decode(menuProduct.getProduct());
                            MenuItemRef menuProductRef = new MenuItemRef();
                            // The item reference carries only the product id; clients find the
                            // full product in products.json.
                            menuProductRef.productId = product.id;
                            //TODO: ADD LIBER MOD
                            group.addItem(menuProductRef);
                        }
                    }
                }
                //on the last part, we need to push to the menu a group that would contain here everything
                MenuGroupJson allCategories = new MenuGroupJson();
                // The last group of every menu has a fixed Romanian title in the main language and
                // one reference per category, by category id and in insertion order. For example,
                // categories 3 and 5 give two references, with categoryId 3 and 5.
                allCategories.setName(lang, "Toate produsele");
                menu.addGroup(allCategories);
                for (Integer categoryKey : categoryHashMap.keySet()) {
                    CategoryJson categoryObject = categoryHashMap.get(categoryKey);
                    MenuItemRef productRef = new MenuItemRef();
                    productRef.categoryId = categoryKey;
                    allCategories.addItem(productRef);
                }
                //finished, now put this to the menus

                menuDigest.menus.add(menu);
                //TODO: formalise this somehow

            }

            // Each document is printed and then written under a fixed name in the temp directory.
            // An IOException on one write stops the files after it and goes to the catch below.
            final String filtersJson = AbstractJsonParser.getSerializer().toJson(menuFilters);
            System.out.println("FILTERS\n" + filtersJson);
            FileUtils.writeTextToFile(FileUtils.getTempDir() + File.separator + "filters.json", filtersJson);

            // The category list goes to products.json, with products nested inside their
            // subcategories.
            final String productsJson = AbstractJsonParser.getSerializer().toJson(categoryList);
            System.out.println("PRODUCTS\n" + productsJson);
            FileUtils.writeTextToFile(FileUtils.getTempDir() + File.separator + "products.json", productsJson);

            // menus.json holds only product and category ids in its groups, which are resolved
            // against products.json.
            final String menuJson = AbstractJsonParser.getSerializer().toJson(menuDigest);
            System.out.println("MENUS\n" + menuJson);
            FileUtils.writeTextToFile(FileUtils.getTempDir() + File.separator + "menus.json", menuJson);

        } catch (SQLException | IOException e) {
            // The parser instance is passed to the logger as the source of the exception.
            Logger.logException(jsonParser, e);
        } finally {
            try {
                // The commit runs on every exit path. If it fails, the failure is logged and the
                // release below still runs, because the release sits outside this inner try.
                jsonParser.connection.commit();
            } catch (SQLException e) {
                Logger.logException(jsonParser, e);
            }
            // The connection is released after the commit attempt, whether the export, the commit
            // or neither failed.
            jsonParser.connection.releaseConnection();

        }

    }

}
