/*
 * Master form that binds each site's code and name to the selected row.
 */
package form.master;

import entity.Site;

import javax.swing.JTextField;

/** Sites: code and name. */
public class SiteMaster extends MasterForm {

    public SiteMaster() {
        super(Site.class);
        // The key field can be edited only while adding.
        addKeyField("Code", "siteCode", new JTextField(20));
        addField("Name", "siteName", new JTextField(20));
        finish();
    }
}
