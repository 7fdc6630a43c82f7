package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Lists the active items; the filter is an SQL fragment appended to the WHERE clause as given
 * (item and itemgroup are the only tables).
 */
public class ItemDialog extends BaseDialog {

    private final JTextField brandField;

    /** Picks one item. */
    public ItemDialog(Frame parent, String filter, EntityManager entityManager) {
        this(parent, null, filter, entityManager);
        resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /** Picks one or more items; search is the text the search field starts with (may be null). */
    public ItemDialog(Frame parent, String search, String filter, EntityManager entityManager) {
        super(parent, "Items", entityManager,
                "   SELECT item.ItemCode 'Code' "
                + "         ,item.ItemSpecs 'Specs' "
                + "         ,item.ItemDesc 'Description' "
                + "         ,(SELECT BrandName FROM brand WHERE brand.BrandCode = item.BrandCode) 'Brand' "
                + "         ,item.SellingPrice 'Price' "
                + "     FROM item "
                + "     JOIN itemgroup "
                + "       ON itemgroup.ItemGroupCode = item.ItemGroupCode "
                + "    WHERE item.Status = 'A' "
                + (filter == null ? "" : filter)
                + " ORDER BY 3, 2 ");
        setSearchText(search);
        brandField = addFilterField("Brand:", 3);
    }

    /** Shows only the items whose brand contains the text. */
    public void setBrand(String brand) {
        brandField.setText(brand);
    }
}
