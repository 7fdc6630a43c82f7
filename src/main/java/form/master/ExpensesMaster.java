package form.master;

import java.awt.event.ActionEvent;

/** The item master limited to the items of groups whose Inventory is 0 or 1 (not stocked). */
public class ExpensesMaster extends ItemMaster {

    public ExpensesMaster() {
        super("SELECT g FROM Itemgroup g WHERE g.inventory IN (0, 1) ORDER BY g.itemGroupDesc");
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        baseList.clear();
        baseList.addAll(baseEntityManager.createQuery("SELECT i FROM Item i WHERE i.itemGroupCode.inventory IN (0, 1)").getResultList());
    }
}
