/*
 * Master form that binds each brand's code and name to the selected row.
 */
package form.master;

import entity.Brand;

import javax.swing.JTextField;

/** Brands: code and name. */
public class BrandMaster extends MasterForm {

    public BrandMaster() {
        super(Brand.class);
        // The key field can be edited only while adding a brand.
        addKeyField("Code", "brandCode", new JTextField(20));
        addField("Name", "brandName", new JTextField(20));
        finish();
    }
}
