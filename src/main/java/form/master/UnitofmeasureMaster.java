/*
 * Master form that binds a unit of measure's code and description to the selected row, with one
 * table column each.
 */
package form.master;

import entity.Unitofmeasure;

import javax.swing.JTextField;

/** Units of measure: code and description. */
public class UnitofmeasureMaster extends MasterForm {

    public UnitofmeasureMaster() {
        super(Unitofmeasure.class);
        addKeyField("Code", "unitOfMeasureCode", new JTextField(20));
        addField("Description", "unitOfMeasureDesc", new JTextField(20));
        // Binds the fields and loads the rows.
        finish();
    }
}
