/*
 * Builds the application's main window: a desktop pane that hosts internal forms, a menu bar whose
 * entries open those forms or reports, and a status strip that shows the signed-in user and one
 * toggle button per open form. At construction it opens one shared EntityManager, numbers every
 * menu entry, brings the stored schema version in line with the program version, and then blocks
 * on a login dialog before the frame is shown. Menu handlers go through showMenu, which reuses an
 * open form whose base title matches the clicked entry or creates one by reflection. Rights are
 * read through LoginInfo and applied to the numbered entries in menuItems, so loadShortcuts must
 * run before the first setMenuEnabled call.
 */
package form;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import entity.Access;
import entity.User;
import entity.Usergroup;
import entity.Usergroupaccess;

import form.master.BankMaster;
import form.master.BrandMaster;
import form.master.CustomerMaster;
import form.master.ExpensesMaster;
import form.master.ItemMaster;
import form.master.ItemgroupMaster;
import form.master.SalesmanMaster;
import form.master.SeriesMaster;
import form.master.SiteMaster;
import form.master.SupplierMaster;
import form.master.TermsMaster;
import form.master.TransactionTypeMaster;
import form.master.UnitofmeasureMaster;
import form.master.UserMaster;
import form.master.UsergroupMaster;
import form.report.CustomerTransaction;
import form.report.Deliveries;
import form.report.Inventory;
import form.report.Receiving;
import form.report.SupplierTransaction;
import form.transaction.AdjustmentEntry;
import form.transaction.PaymentDetailsEntry;
import form.transaction.ReceivingEntry;
import form.transaction.SalesOrderEntry;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import net.sf.jasperreports.engine.JRException;

/**
 * Top-level frame. Login, password change, the version check and every report call made from here
 * use the single entityManager field, so they all share one persistence context.
 */
public class MainMDI extends JFrame {

    /**
     * Mouse offset inside the frame at the last press. formMouseDragged moves the frame by how far
     * the pointer has travelled from this point.
     */
    private Point point = new Point();
    /**
     * Every numbered menu entry, filled once by loadShortcuts in menu order. setMenuEnabled walks
     * this list to apply rights, so no rights are applied until loadShortcuts has run.
     */
    private List<JMenuItem> menuItems = new ArrayList<>();
    /**
     * Shown in the frame title and in the About dialog.
     */
    private String title = "Acme Supply";
    /**
     * Program version. checkVer compares it with the version stored in the System table after
     * removing the dot, so both must keep the same digit shape; for example "1.21" becomes 121.
     */
    private final String version = "1.21";
    /**
     * Opened by the Website item, and by checkVer when the database needs a newer program.
     */
    private final String website = "http://www.vendor.example/app";
    private JMenuItem aboutMenuItem;
    private JMenuItem accessGroupMenuItem;
    private JMenuItem adjustmentMenuItem;
    private JMenuItem agingDetailedMenuItem;
    private JMenuItem allPaymentsMenuItem;
    private JMenuItem bankMenuItem;
    private JMenuItem brandMenuItem;
    private JMenuItem changePasswordMenuItem;
    private JMenuItem chargeMenuItem;
    private JMenuItem customerMenuItem;
    private JMenuItem customerTransactionsMenuItem;
    private JMenuItem deliveriesMenuItem;
    /**
     * Hosts every form opened through showMenu. Each of its frames is cast to BaseForm when
     * looking for an open form.
     */
    private JDesktopPane desktopPane;
    /**
     * Single persistence context created in initComponents and passed to ReportLoader by the
     * report handlers.
     */
    private EntityManager entityManager;
    private JMenuItem exitMenuItem;
    private JMenuItem expensesMenuItem;
    private JMenu fileMenu;
    private JMenu helpMenu;
    private JMenuItem inventoryMenuItem;
    private JMenuItem itemGroupMenuItem;
    private JMenuItem itemMenuItem;
    private JMenuItem dailyProfitMenuItem;
    /**
     * The Items submenu under Masters.
     */
    private JMenu jMenu2;
    private JPopupMenu.Separator jSeparator4;
    private JPopupMenu.Separator jSeparator5;
    private JMenuItem logoutMenuItem;
    private JMenu mastersMenu;
    private JMenuBar menuBar;
    private JMenuItem payableMenuItem;
    private JMenuItem payablesAgingDetailsMenuItem;
    private JMenuItem pulloutMenuItem;
    /**
     * Holds one toggle button per open form. showMenu adds them, and each form's closing listener
     * removes its own.
     */
    private JPanel radioPanel;
    private JMenuItem receivingMenuItem;
    private JMenuItem receivingTransactionMenuItem;
    private JMenu reportsMenu;
    private JMenuItem salesmanMenuItem;
    private JMenuItem seriesMenuItem;
    private JMenuItem siteMenuItem;
    private ButtonGroup skinsButtonGroup;
    private JPanel statusPanel;
    private JMenuItem supplierMenuItem;
    private JMenuItem supplierTransactionsMenuItem;
    /**
     * Rows of the System table, read once at startup. checkVer uses only the first element as the
     * stored version.
     */
    private List<entity.System> systemList;
    private JMenu systemMenu;
    private Query systemQuery;
    private JMenuItem termsMenuItem;
    private JMenuItem transactionTypeMenuItem;
    private JMenu transactionsMenu;
    private JMenuItem unitOfMeasureMenuItem;
    private JMenuItem userAccountMenuItem;
    private JMenuItem voucherMenuItem;
    /**
     * Reads "Not logged in" until a login succeeds, then shows the user code and the user's text
     * form.
     */
    private JLabel userLabel;
    private JMenuItem websiteMenuItem;
    /**
     * Makes the per-form toggle buttons mutually exclusive, so only the active form's button stays
     * pressed.
     */
    private ButtonGroup windowButtonGroup;

    /**
     * Order matters here. The UIManager keys must be set before any component is created, and the
     * menus must exist before loadShortcuts numbers them. The version check must finish before
     * login. Because login runs inside the constructor, the modal login dialog appears before main
     * makes the frame visible.
     */
    public MainMDI() {
        //Increase contrast of disabled text on nimbus look and feel
        UIManager.put("nimbusDisabledText", Color.BLACK);
        UIManager.put("MenuItem[Disabled].textForeground", Color.decode("#8e8f91"));
        UIManager.put("\"JCalendar\".background", Color.BLACK);
        // initComponents opens the persistence unit and queries the System table, so a failure to
        // reach the database lands in this catch. The user sees a generic connection message, then
        // the exception text, and the process exits with status 0.
        try {
            setIconImage(new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/icon.png"))).getImage());
            initComponents();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Connection to the server could not be established.");
            JOptionPane.showMessageDialog(null, e.getMessage());
            System.exit(0);
        }
        // Must follow initComponents because it walks the finished menu bar. Must precede login
        // because login's setMenuEnabled call reads the menuItems list that this fills.
        loadShortcuts();
        // May end the process through exitMenuItem when the database version is ahead of this
        // program. In that case login is never reached.
        checkVer();
        setTitle(title + " Ver " + version);
        // Blocks on the modal login dialog. A cancel exits the program.
        login();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents

        skinsButtonGroup = new ButtonGroup();
        // The Beans.isDesignTime guards let a design-time tool build the form without a database.
        // At run time the persistence unit named "PU" is opened here, and any failure propagates
        // to the constructor's catch.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        systemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT s FROM System s");
        // The System query runs eagerly, so the list is fixed at startup. checkVer may append a
        // newly created row to it.
        systemList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : systemQuery.getResultList();
        windowButtonGroup = new ButtonGroup();
        statusPanel = new JPanel();
        userLabel = new JLabel();
        radioPanel = new JPanel();
        desktopPane = new JDesktopPane();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        logoutMenuItem = new JMenuItem();
        jSeparator4 = new JPopupMenu.Separator();
        changePasswordMenuItem = new JMenuItem();
        jSeparator5 = new JPopupMenu.Separator();
        exitMenuItem = new JMenuItem();
        mastersMenu = new JMenu();
        jMenu2 = new JMenu();
        brandMenuItem = new JMenuItem();
        itemMenuItem = new JMenuItem();
        itemGroupMenuItem = new JMenuItem();
        expensesMenuItem = new JMenuItem();
        unitOfMeasureMenuItem = new JMenuItem();
        termsMenuItem = new JMenuItem();
        supplierMenuItem = new JMenuItem();
        salesmanMenuItem = new JMenuItem();
        customerMenuItem = new JMenuItem();
        bankMenuItem = new JMenuItem();
        systemMenu = new JMenu();
        userAccountMenuItem = new JMenuItem();
        accessGroupMenuItem = new JMenuItem();
        seriesMenuItem = new JMenuItem();
        transactionTypeMenuItem = new JMenuItem();
        siteMenuItem = new JMenuItem();
        transactionsMenu = new JMenu();
        receivingTransactionMenuItem = new JMenuItem();
        voucherMenuItem = new JMenuItem();
        payableMenuItem = new JMenuItem();
        chargeMenuItem = new JMenuItem();
        allPaymentsMenuItem = new JMenuItem();
        pulloutMenuItem = new JMenuItem();
        adjustmentMenuItem = new JMenuItem();
        reportsMenu = new JMenu();
        customerTransactionsMenuItem = new JMenuItem();
        deliveriesMenuItem = new JMenuItem();
        inventoryMenuItem = new JMenuItem();
        supplierTransactionsMenuItem = new JMenuItem();
        receivingMenuItem = new JMenuItem();
        agingDetailedMenuItem = new JMenuItem();
        payablesAgingDetailsMenuItem = new JMenuItem();
        dailyProfitMenuItem = new JMenuItem();
        helpMenu = new JMenu();
        aboutMenuItem = new JMenuItem();
        websiteMenuItem = new JMenuItem();

        // Closing the main window ends the JVM, just like the Exit item.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // The press listener and the drag listener together let the user move the frame by
        // dragging on it; see formMousePressed and formMouseDragged.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }
        });

        statusPanel.setBackground(new java.awt.Color(153, 153, 255));
        statusPanel.setFont(new java.awt.Font("sansserif", 0, 10)); // NOI18N

        userLabel.setText("Not logged in");
        userLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        radioPanel.setBackground(new java.awt.Color(153, 153, 255));
        radioPanel.setLayout(new javax.swing.BoxLayout(radioPanel, javax.swing.BoxLayout.LINE_AXIS));

        // The status strip gives the user label a fixed 202 pixels and lets the toggle-button
        // panel take the remaining width. Both are 18 pixels tall and bottom-aligned.
        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
                statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(userLabel, GroupLayout.PREFERRED_SIZE, 202, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radioPanel, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE))
                );
        statusPanelLayout.setVerticalGroup(
                statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(statusPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(userLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addComponent(radioPanel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)))
                );

        // The desktop pane has no fixed children, because showMenu adds forms to it later. Its
        // layout only supplies a preferred size of 442 by 183.
        GroupLayout desktopPaneLayout = new GroupLayout(desktopPane);
        desktopPane.setLayout(desktopPaneLayout);
        desktopPaneLayout.setHorizontalGroup(
                desktopPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 442, Short.MAX_VALUE)
                );
        desktopPaneLayout.setVerticalGroup(
                desktopPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 183, Short.MAX_VALUE)
                );

        menuBar.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // File entries stay enabled regardless of rights, because setMenuEnabled skips Logout,
        // Change Password and Exit by name.
        fileMenu.setText("File");

        logoutMenuItem.setText("Logout");
        logoutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logoutMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(logoutMenuItem);
        fileMenu.add(jSeparator4);

        changePasswordMenuItem.setText("Change Password");
        changePasswordMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changePasswordMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(changePasswordMenuItem);
        fileMenu.add(jSeparator5);

        // loadShortcuts later replaces this mnemonic with the entry's number.
        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        mastersMenu.setText("Masters");

        // loadShortcuts numbers the five children of Items from 1 before it numbers the submenu
        // itself among the Masters entries.
        jMenu2.setText("Items");

        brandMenuItem.setText("Brand");
        brandMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                brandMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(brandMenuItem);

        itemMenuItem.setText("Item");
        itemMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(itemMenuItem);

        itemGroupMenuItem.setText("Item Group");
        itemGroupMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemGroupMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(itemGroupMenuItem);

        expensesMenuItem.setText("Expenses");
        expensesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                expensesMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(expensesMenuItem);

        unitOfMeasureMenuItem.setText("Unit of Measure");
        unitOfMeasureMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unitOfMeasureMenuItemActionPerformed(evt);
            }
        });
        jMenu2.add(unitOfMeasureMenuItem);

        mastersMenu.add(jMenu2);

        termsMenuItem.setText("Terms");
        termsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                termsMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(termsMenuItem);

        supplierMenuItem.setText("Supplier");
        supplierMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                supplierMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(supplierMenuItem);

        salesmanMenuItem.setText("Salesman");
        salesmanMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salesmanMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(salesmanMenuItem);

        customerMenuItem.setText("Customer");
        customerMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(customerMenuItem);

        bankMenuItem.setText("Bank");
        bankMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bankMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(bankMenuItem);

        // System is nested inside Masters, so its entries are numbered as a third menu level with
        // their own count starting at 1.
        systemMenu.setText("System");

        userAccountMenuItem.setText("User Account");
        userAccountMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                userAccountMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(userAccountMenuItem);

        accessGroupMenuItem.setText("Access Group");
        accessGroupMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accessGroupMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(accessGroupMenuItem);

        seriesMenuItem.setText("Series");
        seriesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seriesMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(seriesMenuItem);

        transactionTypeMenuItem.setText("Transaction Type");
        transactionTypeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                transactionTypeMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(transactionTypeMenuItem);

        siteMenuItem.setText("Site");
        siteMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                siteMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(siteMenuItem);

        mastersMenu.add(systemMenu);

        menuBar.add(mastersMenu);

        transactionsMenu.setText("Transactions");

        // Receiving and Voucher open the same ReceivingEntry class in different modes. showMenu
        // matches open forms by menu title, so both can be open at the same time.
        receivingTransactionMenuItem.setText("Receiving");
        receivingTransactionMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivingTransactionMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(receivingTransactionMenuItem);

        voucherMenuItem.setText("Voucher");
        voucherMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                voucherMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(voucherMenuItem);

        // Payable, Charge and All Payments all open PaymentDetailsEntry. They differ only in the
        // FormFunction passed to its constructor.
        payableMenuItem.setText("Payable");
        payableMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                payableMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(payableMenuItem);

        chargeMenuItem.setText("Charge");
        chargeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chargeMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(chargeMenuItem);

        allPaymentsMenuItem.setText("All Payments");
        allPaymentsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allPaymentsMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(allPaymentsMenuItem);

        // This entry is labelled Sales and opens SalesOrderEntry.
        pulloutMenuItem.setText("Sales");
        pulloutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pulloutMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(pulloutMenuItem);

        adjustmentMenuItem.setText("Adjustment");
        adjustmentMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                adjustmentMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(adjustmentMenuItem);

        menuBar.add(transactionsMenu);

        // Reports mixes internal forms opened through showMenu with entries that call ReportLoader
        // directly and put no form on the desktop.
        reportsMenu.setText("Reports");

        customerTransactionsMenuItem.setText("Customer Ledger");
        customerTransactionsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerTransactionsMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(customerTransactionsMenuItem);

        deliveriesMenuItem.setText("Item Sales History");
        deliveriesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deliveriesMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(deliveriesMenuItem);

        inventoryMenuItem.setText("Inventory");
        inventoryMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inventoryMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(inventoryMenuItem);

        supplierTransactionsMenuItem.setText("Supplier Ledger");
        supplierTransactionsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                supplierTransactionsMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(supplierTransactionsMenuItem);

        receivingMenuItem.setText("Item Receiving History");
        receivingMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivingMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(receivingMenuItem);

        // The aging reports go straight to ReportLoader instead of showMenu, so no internal frame
        // or toggle button is created for them.
        agingDetailedMenuItem.setText("Receivable Aging");
        agingDetailedMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                agingDetailedMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(agingDetailedMenuItem);

        payablesAgingDetailsMenuItem.setText("Payable Aging");
        payablesAgingDetailsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                payablesAgingDetailsMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(payablesAgingDetailsMenuItem);

        // Daily Profit asks for a date range through itemsSoldToCustomersActionPerformed and
        // passes it to ReportLoader.showDailySummary.
        dailyProfitMenuItem.setText("Daily Profit");
        dailyProfitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemsSoldToCustomersActionPerformed(evt);
            }
        });
        reportsMenu.add(dailyProfitMenuItem);

        menuBar.add(reportsMenu);

        // setMenuEnabled exempts the Help entries from rights checks.
        helpMenu.setText("Help");

        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        websiteMenuItem.setText("Website");
        websiteMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                websiteMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(websiteMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // The content pane stacks the status strip over the top 18 pixels and places the desktop
        // pane below that gap. Both stretch to the full width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(desktopPane)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(statusPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(desktopPane))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(statusPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 183, Short.MAX_VALUE))));

        // pack sizes the frame from these preferred sizes; main then maximizes it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Remembers where inside the frame the drag started.
     */
    private void formMousePressed(MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        point.x = evt.getX();
        point.y = evt.getY();
    }//GEN-LAST:event_formMousePressed

    /**
     * Drag coordinates are relative to the frame, so the offset from the press point is the
     * distance to move. Example: with the frame at (100, 100), a press at (10, 5) and a drag
     * reported at (30, 8), the frame moves to (120, 103).
     */
    private void formMouseDragged(MouseEvent evt) {//GEN-FIRST:event_formMouseDragged
        Point p = getLocation();
        setLocation(p.x + evt.getX() - point.x, p.y + evt.getY() - point.y);
    }//GEN-LAST:event_formMouseDragged

    /**
     * A failure to open the browser is shown as a message instead of propagating.
     * Desktop.getDesktop itself throws on platforms without desktop support.
     */
    private void websiteMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_websiteMenuItemActionPerformed
        try {
            Desktop.getDesktop().browse(URI.create(website));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }

    }//GEN-LAST:event_websiteMenuItemActionPerformed

    private void aboutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_aboutMenuItemActionPerformed
        showAbout();
    }//GEN-LAST:event_aboutMenuItemActionPerformed

    /**
     * Builds two date choosers, registers the normalizing listener on each through
     * setFieldProperties, and shows them in a modal OK/Cancel dialog. The report runs only when OK
     * was pressed and a start date was chosen. The end date is passed as it stands, even if left
     * empty.
     */
    private void itemsSoldToCustomersActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemsSoldToCustomersActionPerformed
        com.toedter.calendar.JDateChooser startDateField = new com.toedter.calendar.JDateChooser();
        com.toedter.calendar.JDateChooser endDateField = new com.toedter.calendar.JDateChooser();
        setFieldProperties(startDateField);
        setFieldProperties(endDateField);
        startDateField.setDateFormatString("MM/dd/yyyy");
        endDateField.setDateFormatString("MM/dd/yyyy");
        JOptionPane jop = new JOptionPane(
                new Object[]{
                    new JLabel("Start Date: "), startDateField,
                    new JLabel("End Date: "), endDateField
                },
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION
        );
        // createDialog returns a modal dialog, so setVisible blocks until the user answers.
        // getValue then holds the chosen option, or null if the window was closed.
        javax.swing.JDialog dialog = jop.createDialog("Select Date Range");
        dialog.setVisible(true);
        // Calling equals on the OK constant, not on getValue, avoids dereferencing the null that a
        // closed window leaves.
        if (Integer.valueOf(JOptionPane.OK_OPTION).equals(jop.getValue()) && startDateField.getDate() != null) {
            ReportLoader.showDailySummary(startDateField.getDate(), endDateField.getDate(), entityManager);
        }
    }//GEN-LAST:event_itemsSoldToCustomersActionPerformed

    /**
     * Each menu handler below passes a form class to showMenu. The clicked entry's action command
     * supplies the title used to find an already open copy.
     */
    private void customerTransactionsMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_customerTransactionsMenuItemActionPerformed
        showMenu(CustomerTransaction.class, evt);
    }//GEN-LAST:event_customerTransactionsMenuItemActionPerformed

    private void deliveriesMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deliveriesMenuItemActionPerformed
        showMenu(Deliveries.class, evt);
    }//GEN-LAST:event_deliveriesMenuItemActionPerformed

    private void inventoryMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_inventoryMenuItemActionPerformed
        showMenu(Inventory.class, evt);
    }//GEN-LAST:event_inventoryMenuItemActionPerformed

    private void receivingMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_receivingMenuItemActionPerformed
        showMenu(Receiving.class, evt);
    }//GEN-LAST:event_receivingMenuItemActionPerformed

    private void pulloutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pulloutMenuItemActionPerformed
        showMenu(SalesOrderEntry.class, evt);
    }//GEN-LAST:event_pulloutMenuItemActionPerformed

    private void receivingTransactionMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_receivingTransactionMenuItemActionPerformed
        // The FormFunction argument makes showMenu pick ReceivingEntry's constructor that takes
        // that enum, so one form class serves both Receiving and Voucher.
        showMenu(ReceivingEntry.class, evt, ReceivingEntry.FormFunction.Receiving);
    }//GEN-LAST:event_receivingTransactionMenuItemActionPerformed

    private void voucherMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_voucherMenuItemActionPerformed
        showMenu(ReceivingEntry.class, evt, ReceivingEntry.FormFunction.Voucher);
    }//GEN-LAST:event_voucherMenuItemActionPerformed

    private void transactionTypeMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_transactionTypeMenuItemActionPerformed
        showMenu(TransactionTypeMaster.class, evt);
    }//GEN-LAST:event_transactionTypeMenuItemActionPerformed

    private void seriesMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_seriesMenuItemActionPerformed
        showMenu(SeriesMaster.class, evt);
    }//GEN-LAST:event_seriesMenuItemActionPerformed

    private void accessGroupMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_accessGroupMenuItemActionPerformed
        showMenu(UsergroupMaster.class, evt);
    }//GEN-LAST:event_accessGroupMenuItemActionPerformed

    private void userAccountMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_userAccountMenuItemActionPerformed
        showMenu(UserMaster.class, evt);
    }//GEN-LAST:event_userAccountMenuItemActionPerformed

    private void bankMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bankMenuItemActionPerformed
        showMenu(BankMaster.class, evt);
    }//GEN-LAST:event_bankMenuItemActionPerformed

    private void customerMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_customerMenuItemActionPerformed
        showMenu(CustomerMaster.class, evt);
    }//GEN-LAST:event_customerMenuItemActionPerformed

    private void supplierMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_supplierMenuItemActionPerformed
        showMenu(SupplierMaster.class, evt);
    }//GEN-LAST:event_supplierMenuItemActionPerformed

    private void unitOfMeasureMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_unitOfMeasureMenuItemActionPerformed
        showMenu(UnitofmeasureMaster.class, evt);
    }//GEN-LAST:event_unitOfMeasureMenuItemActionPerformed

    private void itemGroupMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemGroupMenuItemActionPerformed
        showMenu(ItemgroupMaster.class, evt);
    }//GEN-LAST:event_itemGroupMenuItemActionPerformed

    private void itemMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemMenuItemActionPerformed
        showMenu(ItemMaster.class, evt);
    }//GEN-LAST:event_itemMenuItemActionPerformed

    /**
     * checkVer and a cancelled login also trigger this handler, through doClick.
     */
    private void exitMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exitMenuItemActionPerformed
        System.exit(0);
    }//GEN-LAST:event_exitMenuItemActionPerformed

    private void changePasswordMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_changePasswordMenuItemActionPerformed
        changePassword();
    }//GEN-LAST:event_changePasswordMenuItemActionPerformed

    /**
     * Closing each frame through its default close action fires internalFrameClosing, which
     * removes that form's toggle button from the status strip. The login dialog then reopens and
     * reapplies rights for whoever signs in.
     */
    private void logoutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_logoutMenuItemActionPerformed
        for (JInternalFrame frame : desktopPane.getAllFrames()) {
            frame.doDefaultCloseAction();
        }
        login();
    }//GEN-LAST:event_logoutMenuItemActionPerformed

    private void siteMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_siteMenuItemActionPerformed
        showMenu(SiteMaster.class, evt);
    }//GEN-LAST:event_siteMenuItemActionPerformed

    private void agingDetailedMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_agingDetailedMenuItemActionPerformed
        try {
            // Runs the receivable aging report with both leading arguments null. A JasperReports
            // failure is shown as a message.
            ReportLoader.showAgingWithDetails(null, null, entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }//GEN-LAST:event_agingDetailedMenuItemActionPerformed

    private void expensesMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_expensesMenuItemActionPerformed
        showMenu(ExpensesMaster.class, evt);
    }//GEN-LAST:event_expensesMenuItemActionPerformed

    private void payablesAgingDetailsMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_payablesAgingDetailsMenuItemActionPerformed
        try {
            // Payable aging counterpart of the handler above. Only JRException is caught here.
            ReportLoader.showAgingWithDetailPayables(null, entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }//GEN-LAST:event_payablesAgingDetailsMenuItemActionPerformed

    private void payableMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_payableMenuItemActionPerformed
        showMenu(PaymentDetailsEntry.class, evt, PaymentDetailsEntry.FormFunction.NORMAL);
    }//GEN-LAST:event_payableMenuItemActionPerformed

    private void chargeMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chargeMenuItemActionPerformed
        showMenu(PaymentDetailsEntry.class, evt, PaymentDetailsEntry.FormFunction.CHARGE);
    }//GEN-LAST:event_chargeMenuItemActionPerformed

    private void allPaymentsMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_allPaymentsMenuItemActionPerformed
        showMenu(PaymentDetailsEntry.class, evt, PaymentDetailsEntry.FormFunction.ALL);
    }//GEN-LAST:event_allPaymentsMenuItemActionPerformed

    private void supplierTransactionsMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_supplierTransactionsMenuItemActionPerformed
        showMenu(SupplierTransaction.class, evt);
    }//GEN-LAST:event_supplierTransactionsMenuItemActionPerformed

    private void brandMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_brandMenuItemActionPerformed
        showMenu(BrandMaster.class, evt);
    }//GEN-LAST:event_brandMenuItemActionPerformed

    private void salesmanMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_salesmanMenuItemActionPerformed
        showMenu(SalesmanMaster.class, evt);
    }//GEN-LAST:event_salesmanMenuItemActionPerformed

    private void adjustmentMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_adjustmentMenuItemActionPerformed
        showMenu(AdjustmentEntry.class, evt);
    }//GEN-LAST:event_adjustmentMenuItemActionPerformed

    private void termsMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_termsMenuItemActionPerformed
        showMenu(TermsMaster.class, evt);
    }//GEN-LAST:event_termsMenuItemActionPerformed

    /**
     * Sets the Nimbus look and feel on the event thread and waits for it, so every component built
     * afterwards uses it. If Nimbus cannot be installed, the exception is swallowed and the
     * default look and feel stays.
     */
    public static void main(final String[] args) throws InterruptedException, InvocationTargetException {
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    UIManager.setLookAndFeel(new javax.swing.plaf.nimbus.NimbusLookAndFeel());
                } catch (Exception e) {
                }
            }
        });
        // The frame is built on the event thread. The constructor shows the login dialog, so
        // setVisible runs only after a successful login.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                MainMDI main = new MainMDI();
                // OR-ing keeps any other state bits while maximizing in both directions.
                main.setExtendedState(main.getExtendedState() | java.awt.Frame.MAXIMIZED_BOTH);
                main.setVisible(true);
            }
        });
    }

    private void setImage() {
        URL url = ClassLoader.getSystemResource("images/icon.png");
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image img = kit.createImage(url);
        getFrames()[0].setIconImage(img);
    }

    /**
     * Brings the database to this program's version. An empty System table is first seeded with a
     * row at "1.00". When the program is newer, each migration step guarded by a version above the
     * stored one runs in one transaction, and then the row is stamped with the program version.
     * When the database is newer, the user is sent to the website and the program exits.
     */
    private void checkVer() {
        if (systemList.isEmpty()) {
            // Seeding runs in its own committed transaction, so the row exists before the
            // comparison. Adding it to systemList lets the code below read it as element 0.
            entityManager.getTransaction().begin();
            entity.System s = new entity.System(true);
            s.setVersion("1.00");
            systemList.add(s);
            entityManager.persist(s);
            entityManager.getTransaction().commit();
        }
        // Both strings lose their dot before parsing. A stored "1.00" gives 100 and the program's
        // "1.21" gives 121, so the upgrade branch runs. A stored "1.21" gives 121 and matches, so
        // neither branch runs.
        int dbVer = Integer.parseInt(systemList.get(0).getVersion().replace(".", ""));
        int progVer = Integer.parseInt(version.replace(".", ""));
        if (progVer > dbVer) {
            entityManager.getTransaction().begin();
            // Migration for databases below 1.01. It adds a view right and grants it to the ADMIN
            // user group. Each step is guarded by a stored version, so databases already at or
            // above it skip that step.
            if (dbVer < 101) {
                // The access name follows the "<title> - View" pattern that setMenuEnabled checks
                // through LoginInfo.hasRights.
                Access view = new Access("Supplier Transactions - View", 'A', new Date());
                entityManager.persist(view);
                Usergroupaccess uview = new Usergroupaccess(view, entityManager.find(Usergroup.class, "ADMIN"), 'A', "auto", new Date());
                entityManager.persist(uview);
            }
            // The System row is managed, whether it came from the query or from the seeding
            // persist. The commit writes this version change together with the migration rows.
            systemList.get(0).setVersion(version);
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "Successfully updated to version " + version);
        } else if (dbVer != progVer) {
            JOptionPane.showMessageDialog(this, "Current installed version is " + version + ". Newer version is required to proceed. Redirecting to download site.");
            try {
                Desktop.getDesktop().browse(URI.create(website));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
            // doClick runs exitMenuItemActionPerformed, which ends the process, so the constructor
            // never reaches login.
            exitMenuItem.doClick();
        }
    }

    // Prefixes every menu entry with "[n] " and uses n as its mnemonic
    private void loadShortcuts() {
        // Walks three levels: menu bar menus, their entries, and the entries of a nested submenu.
        // Each counter restarts at 1 for every menu, so a number is a position within its parent,
        // not a global index. This must run only once, since each run adds another prefix to the
        // text.
        java.awt.Component[] level1 = menuBar.getComponents();
        Integer count1 = 1;
        Integer count2 = 1;
        Integer count3 = 1;
        for (int i = 0; i < level1.length; i++) {
            if (level1[i] instanceof JMenu) {
                java.awt.Component[] level2 = ((JMenu) level1[i]).getMenuComponents();
                for (int j = 0; j < level2.length; j++) {
                    // A submenu's children are numbered before the submenu itself. The submenu
                    // then falls through to the check below and gets its own number among its
                    // siblings. Example in Masters: Brand through Unit of Measure become [1] to
                    // [5] inside Items, and Items becomes [1] of Masters.
                    if (level2[j] instanceof JMenu) {
                        java.awt.Component[] level3 = ((JMenu) level2[j]).getMenuComponents();
                        for (int k = 0; k < level3.length; k++) {
                            // Separators are neither menus nor items, so they are skipped and take
                            // no number. In File, Logout becomes [1], Change Password [2] and Exit
                            // [3].
                            if (level3[k] instanceof JMenuItem || level3[k] instanceof JMenu) {
                                ((JMenuItem) level3[k]).setText("[" + count3 + "] " + ((JMenuItem) level3[k]).getText());
                                ((JMenuItem) level3[k]).setMnemonic(count3.toString().charAt(0));
                                // Submenus are collected too; setMenuEnabled skips them by type.
                                menuItems.add((JMenuItem) level3[k]);
                                count3++;
                            }
                        }
                        // Reset so the next submenu starts again at [1].
                        count3 = 1;
                    }
                    // showMenu and setMenuEnabled strip exactly four characters, so every number
                    // must stay a single digit. The longest menu here, Reports, reaches [8].
                    if (level2[j] instanceof JMenuItem || level2[j] instanceof JMenu) {
                        ((JMenuItem) level2[j]).setText("[" + count2 + "] " + ((JMenuItem) level2[j]).getText());
                        ((JMenuItem) level2[j]).setMnemonic(count2.toString().charAt(0));
                        menuItems.add((JMenuItem) level2[j]);
                        count2++;
                    }
                }
                count2 = 1;
            }
            // Top-level menus become [1] File through [5] Help, in menu-bar order.
            if (level1[i] instanceof JMenuItem || level1[i] instanceof JMenu) {
                ((JMenuItem) level1[i]).setText("[" + count1 + "] " + ((JMenuItem) level1[i]).getText());
                ((JMenuItem) level1[i]).setMnemonic(count1.toString().charAt(0));
                menuItems.add((JMenuItem) level1[i]);
                count1++;
            }
        }
    }

    /**
     * Opens a form through its no-argument constructor.
     */
    private void showMenu(Class x, ActionEvent evt) {
        showMenu(x, evt, null);
    }

    // The action command carries the "[n] " shortcut prefix, which is stripped to get the form title
    private void showMenu(Class x, ActionEvent evt, Object arg) {
        // Reuses an open form when one already carries the clicked entry's title. Otherwise it
        // creates one by reflection, adds it maximized to the desktop, and links it to a new
        // toggle button in the status strip. Reflection failures are shown as messages before the
        // form is added, so nothing is opened.
        try {
            BaseForm t = null;
            // Every frame on the desktop is cast to BaseForm, so only BaseForm subclasses may be
            // added there. An action command of "[3] Brand" gives "Brand" after substring(4),
            // which is compared with each base title. The loop does not stop early, so the last
            // match wins.
            for (JInternalFrame frame : desktopPane.getAllFrames()) {
                if (((BaseForm) frame).getBaseTitle().equals(evt.getActionCommand().substring(4))) {
                    t = (BaseForm) frame;
                }
            }
            if (t == null) {
                // A non-null argument needs a public constructor whose parameter type is exactly
                // the argument's runtime class, as with ReceivingEntry and its FormFunction.
                if (arg != null) {
                    t = (BaseForm) x.getConstructor(arg.getClass()).newInstance(arg);
                } else {
                    // Class.newInstance needs a public no-argument constructor on the form class.
                    t = (BaseForm) x.newInstance();
                }
                desktopPane.add(t);
                t.setVisible(true);
                // The lookup loop compares against this base title on the next click, so it must
                // equal the stripped menu text.
                t.setBaseTitle(evt.getActionCommand().substring(4));
                try {
                    // The frame may veto setMaximum. A veto leaves the form at its normal size.
                    t.setMaximum(true);
                } catch (Exception e) {
                }
                final BaseForm newForm = t;
                // The button shows the form's title. Because it belongs to windowButtonGroup,
                // selecting it deselects the button of the previously active form.
                final JToggleButton radio = new JToggleButton(newForm.getBaseTitle());
                windowButtonGroup.add(radio);
                radioPanel.add(radio);
                // updateUI refreshes the panel so the new button shows at once.
                radioPanel.updateUI();
                radio.setSelected(true);
                // Clicking the button brings its form to the front and gives it focus.
                radio.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        radio.setSelected(true);
                        desktopPane.getDesktopManager().activateFrame(newForm);
                        newForm.requestFocus();
                    }
                });
                newForm.addInternalFrameListener(new InternalFrameListener() {
                    public void internalFrameOpened(InternalFrameEvent ife) {
                    }

                    // Removing the button on closing keeps the strip in step with the desktop.
                    // Logout relies on this when it closes every frame.
                    public void internalFrameClosing(InternalFrameEvent ife) {
                        radioPanel.remove(radio);
                        radioPanel.updateUI();
                    }

                    public void internalFrameClosed(InternalFrameEvent ife) {
                    }

                    public void internalFrameIconified(InternalFrameEvent ife) {
                    }

                    public void internalFrameDeiconified(InternalFrameEvent ife) {
                    }

                    // Keeps the strip's selection following the active form when the user
                    // activates a frame directly.
                    public void internalFrameActivated(InternalFrameEvent ife) {
                        radio.setSelected(true);
                    }

                    public void internalFrameDeactivated(InternalFrameEvent ife) {
                    }
                });
            } else {
                // An already open form is only activated, so showMenu keeps at most one form per
                // menu title on the desktop.
                desktopPane.getDesktopManager().activateFrame(t);
                t.requestFocus();
            }
        } catch (NoSuchMethodException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (SecurityException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (InstantiationException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (IllegalAccessException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (IllegalArgumentException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (InvocationTargetException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    /**
     * Enables or disables the top-level menus. When enabling, each collected entry is enabled only
     * if the user holds its "<title> - View" right. Submenus, radio items and the fixed File and
     * Help entries are skipped and keep their state. Disabling touches only the top-level menus
     * and leaves item states as they were.
     */
    public final void setMenuEnabled(boolean val) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menuBar.getMenu(i).setEnabled(val);
        }

        if (val) {
            for (int i = 0; i < menuItems.size(); i++) {
                // The action command still carries its "[n] " prefix, so entries are matched with
                // contains rather than equals.
                if (menuItems.get(i) instanceof JMenu || menuItems.get(i) instanceof JRadioButtonMenuItem
                        || menuItems.get(i).getActionCommand().contains("Logout")
                        || menuItems.get(i).getActionCommand().contains("Exit")
                        || menuItems.get(i).getActionCommand().contains("Change Password")
                        || menuItems.get(i).getActionCommand().contains("About")
                        || menuItems.get(i).getActionCommand().contains("Website")
                        || menuItems.get(i).getActionCommand().contains("Always on Top")) {
                    continue;
                }
                // Example: "[2] Item" strips to "Item" and is enabled only when
                // LoginInfo.hasRights("Item - View") is true. This runs again on every login, so
                // each new user's rights replace the previous user's.
                if (LoginInfo.hasRights(menuItems.get(i).getActionCommand().substring(4) + " - View")) {
                    menuItems.get(i).setEnabled(true);
                } else {
                    menuItems.get(i).setEnabled(false);
                }
            }
        }

    }

    /**
     * Shows a modal user-and-password dialog. On OK the user is looked up by primary key. An
     * unknown user or a wrong password shows a message and calls login again, so each retry nests
     * one level deeper. Success sets the user in LoginInfo, applies rights and updates the status
     * label. Cancel or closing the dialog exits the program.
     */
    private void login() {
        final JTextField userField = new JTextField();
        JPasswordField passwordField = new JPasswordField();
        JOptionPane jop = new JOptionPane(
                new Object[]{
                    new JLabel("Enter User Name: "), userField,
                    new JLabel("Enter Password: "), passwordField
                },
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION
        );
        javax.swing.JDialog dialog = jop.createDialog("Login");
        // Focus is requested only after the dialog is shown. The request is queued with
        // invokeLater so it runs after the dialog's own initial focus assignment and lands on the
        // user field.
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        userField.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        if (jop.getValue() != null && jop.getValue().equals(Integer.valueOf(JOptionPane.OK_OPTION))) {
            // find uses the typed name, as it stands, as the primary key.
            User u = entityManager.find(User.class, userField.getText());
            if (u == null) {
                JOptionPane.showMessageDialog(this, "Invalid User.");
                login();
            } else {
                // refresh reloads the row from the database, so a password changed elsewhere after
                // this persistence context cached the user is honoured.
                entityManager.refresh(u);
                String correctPassword = u.getPassword();
                // The stored value is the hashed form that changePassword writes through
                // LoginInfo.hashPassword. checkPassword compares it with the typed text.
                if (LoginInfo.checkPassword(correctPassword, new String(passwordField.getPassword()))) {
                    // LoginInfo.setUser runs before setMenuEnabled, whose rights checks go through
                    // LoginInfo.
                    LoginInfo.setUser(u, entityManager);
                    setMenuEnabled(true);
                    userLabel.setText(u.getUserCode() + " - " + u.toString());
                } else {
                    JOptionPane.showMessageDialog(this, "Invalid Password.");
                    login();
                }
            }
        } else {
            // Cancelling or closing ends the program, including when login follows a logout.
            exitMenuItem.doClick();
        }
    }

    /**
     * Asks for the old password and for the new one twice. The checks stop at the first failure
     * with a message and no retry: the old password must match, the new one must have at least six
     * characters, and both copies must be equal. Only then is the new hash stored, in one
     * transaction.
     */
    private void changePassword() {
        final JPasswordField oldPasswordField = new JPasswordField();
        final JPasswordField newPasswordField = new JPasswordField();
        final JPasswordField verifyPasswordField = new JPasswordField();
        JOptionPane jop = new JOptionPane(
                new Object[]{
                    new JLabel("Enter Old Password: "), oldPasswordField,
                    new JLabel("Enter New Password: "), newPasswordField,
                    new JLabel("Verify New Password: "), verifyPasswordField
                },
                JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        javax.swing.JDialog dialog = jop.createDialog("Password:");
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        oldPasswordField.requestFocusInWindow();
                    }
                });
            }
        });
        dialog.setVisible(true);
        // Nothing changes unless OK was pressed.
        if (jop.getValue() != null && jop.getValue().equals(Integer.valueOf(JOptionPane.OK_OPTION))) {
            // merge returns the managed copy of the logged-in user, so changes made to it are
            // written on commit.
            User u = entityManager.merge(LoginInfo.getUser());
            String oldPassword = new String(oldPasswordField.getPassword());
            if (!LoginInfo.checkPassword(u.getPassword(), oldPassword)) {
                JOptionPane.showMessageDialog(this, "Invalid Password.");
            } else {
                String newPassword1 = new String(newPasswordField.getPassword());
                // The check counts characters, so "abc12" (five) is refused and "abc123" (six)
                // passes.
                if (newPassword1.length() < 6) {
                    JOptionPane.showMessageDialog(this, u.msgStringMustBeAtLeast("New Password", "6"));
                } else {
                    String newPassword2 = new String(verifyPasswordField.getPassword());
                    if (!newPassword1.equals(newPassword2)) {
                        JOptionPane.showMessageDialog(this, "Passwords did not match.");
                    } else {
                        // LoginInfo gets the updated user inside the transaction, so later
                        // password checks in this session compare against the new hash.
                        entityManager.getTransaction().begin();
                        u.update();
                        u.setPassword(LoginInfo.hashPassword(newPassword1));
                        LoginInfo.setUser(u, entityManager);
                        entityManager.getTransaction().commit();
                        JOptionPane.showMessageDialog(this, "Password successfully changed.");
                    }
                }
            }
        }
    }

    /**
     * Shows a modal About dialog with two images loaded from the classpath, the program title, the
     * version, the website and contact lines. It returns when the dialog is dismissed.
     */
    private void showAbout() {
        Icon iconVade = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/vade.png")));
        Icon iconCompany = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("report/logo.png")));
        JOptionPane jop = new JOptionPane(
                new Object[]{
                    new JLabel(iconCompany),
                    new JLabel("Sample Trading"),
                    new JLabel(title),
                    new JLabel("Version " + version),
                    new JLabel(website),
                    new JLabel(" "),
                    new JLabel(iconVade),
                    new JLabel(" "),
                    new JLabel("Demo Software Co"),
                    new JLabel("555 0100 (Office 1)"),
                    new JLabel("555 0101 (Office 2)"),
                    new JLabel("support@vendor.example")
                },
                JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION
        );
        javax.swing.JDialog dialog = jop.createDialog("About");
        dialog.setVisible(true);
    }

    /**
     * Adjusts input components for lenient editing. Formatted text fields have their display and
     * edit formatters cleared, so the factory falls back to its default formatter. That formatter
     * is set to commit each valid edit, accept invalid intermediate text, and insert rather than
     * overwrite. Date choosers get a listener that normalizes each chosen date.
     */
    protected void setFieldProperties(final java.awt.Component component) {
        if (component instanceof JFormattedTextField) {
            DefaultFormatterFactory factory = (DefaultFormatterFactory) ((JFormattedTextField) component).getFormatterFactory();
            if (factory != null) {
                // With the display and edit formatters cleared, DefaultFormatterFactory returns
                // its default formatter in every state. Setting the factory again installs that
                // choice on the field.
                factory.setDisplayFormatter(null);
                factory.setEditFormatter(null);
                ((JFormattedTextField) component).setFormatterFactory(factory);
            }
            // The formatter is read after the factory is reinstalled, so these settings apply to
            // the formatter now in use.
            if (((JFormattedTextField) component).getFormatter() instanceof DefaultFormatter) {
                ((DefaultFormatter) ((JFormattedTextField) component).getFormatter()).setCommitsOnValidEdit(true);
                ((DefaultFormatter) ((JFormattedTextField) component).getFormatter()).setAllowsInvalid(true);
                ((DefaultFormatter) ((JFormattedTextField) component).getFormatter()).setOverwriteMode(false);
            }
        }

        if (component instanceof JDateChooser) {
            // Strip the time of day and expand two-digit years
            ((JDateChooser) component).addPropertyChangeListener(new java.beans.PropertyChangeListener() {
                // Setting the normalized date back may reach this listener again. The value is
                // then already midnight with a full year, so nothing changes further.
                public void propertyChange(java.beans.PropertyChangeEvent pce) {
                    java.util.Calendar date = java.util.Calendar.getInstance();
                    // Only non-null changes of the "date" property are normalized, so clearing the
                    // chooser passes through untouched.
                    if (pce.getPropertyName().equals("date") && pce.getNewValue() != null) {
                        date.setTime((java.util.Date) pce.getNewValue());
                        // Zeroing every time field makes two choices of the same day produce equal
                        // Date values.
                        date.set(java.util.Calendar.HOUR_OF_DAY, 0);
                        date.set(java.util.Calendar.MINUTE, 0);
                        date.set(java.util.Calendar.SECOND, 0);
                        date.set(java.util.Calendar.MILLISECOND, 0);
                        // Example: typing 03/15/24 with the MM/dd/yyyy pattern yields year 24,
                        // which becomes 2024. Years from 100 upward are left as entered.
                        if (date.get(java.util.Calendar.YEAR) < 100) {
                            date.add(java.util.Calendar.YEAR, 2000);
                        }
                        ((JDateChooser) pce.getSource()).setDate(date.getTime());
                    }
                }
            });
        }
    }
}
