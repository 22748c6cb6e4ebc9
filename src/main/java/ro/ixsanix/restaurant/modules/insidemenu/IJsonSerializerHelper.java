package ro.ixsanix.restaurant.modules.insidemenu;

import java.util.List;
import java.util.Map;

/**
 * Works out which menu filters apply to a product of the export.
 */
public interface IJsonSerializerHelper {

    List<MenuFilter> resolveFilters(ProductJson product, Map<String, MenuFilter> filters);
}
