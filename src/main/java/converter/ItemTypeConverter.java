package converter;

/**
 * The type of an item or a customer: 'G' General (new items), 'W' Wholesale (customers of this
 * type get WR orders). A blank ' ' means no type and is not listed. The model lists the names.
 */
public class ItemTypeConverter extends BaseConverter {

    public ItemTypeConverter() {
        add('G', "General");
        add('W', "Wholesale");
    }
}
