/*
 * Runs a sales order entry window. A left table lists order headers of type DR whose delivery date
 * is today, and selecting one fills the right panel, whose fields, item detail table and return
 * table are bound to that header through Beans Binding. The base transaction form drives add,
 * edit, save, cancel and delete through the buttons and hooks registered in the constructor, while
 * the detail buttons add items, charges, scanned labels and returns to the selected header and to
 * its observable lists. One entity manager serves every query, find, merge and transaction here,
 * and on save customSave numbers new headers and ties each unlinked inventory detail to receivings
 * that still have stock.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;
import editor.IntegerEditor;

import entity.Customer;
import entity.Item;
import entity.Paymentdetails;
import entity.Receiving;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.Withdrawal;
import entity.Withdrawalreturndetail;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.WithdrawalDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.AmountRenderer;

public class SalesOrderEntry extends BaseTransaction {
	/**
	 * Checks each price change on a detail against the item's cost per unit of that detail; it is
	 * attached in addItemButtonActionPerformed and performEdit.
	 */
	PropertyChangeListener priceListener;
	private JButton addButton;
	private JButton addChargesButton;
	private JButton addItemButton;
	private JButton addReturnButton;
	private JFormattedTextField amountField;
	private JButton cancelButton;
	private JButton changeUnitButton;
	private BaseLookup customerCodeField;
	private JButton deleteButton;
	private JButton deleteDetailButton;
	private JButton deleteReturnButton;
	private JDateChooser deliveryDateField;
	/**
	 * Created once in initComponents and left null at design time; every query, find, merge,
	 * refresh and transaction in this form goes through it.
	 */
	private EntityManager entityManager;
	private JLabel jLabel1;
	private JLabel jLabel11;
	private JLabel jLabel2;
	private JLabel jLabel20;
	private JLabel jLabel22;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JSeparator jSeparator1;
	private JSplitPane jSplitPane1;
	private JPanel leftPanel;
	private JButton printButton;
	private JButton reloadButton;
	private JTextField remarksField;
	private JPanel rightPanel;
	private BaseLookup salesmanField;
	private JButton saveButton;
	private JButton scanItemButton;
	private JTable summaryTable;
	/**
	 * Observable list behind the item detail table; rowSelectionChanged refills it from the
	 * selected header, and the add, scan and delete handlers add and remove rows here as well as
	 * on the header.
	 */
	private List<Withdrawal> withdrawalList;
	private Query withdrawalQuery;
	private JTable withdrawalTable;
	/**
	 * Observable list behind the return table, refilled from the selected header's return details
	 * on each row change.
	 */
	private List<Withdrawalreturndetail> withdrawalreturndetailList;
	private Query withdrawalreturndetailQuery;
	private JTable withdrawalreturndetailTable;
	/**
	 * Observable list behind the summary table; performFilter clears and refills it, and the list
	 * is handed to the base form as its base list.
	 */
	private List<Withdrawalsummary> withdrawalsummaryList;
	private Query withdrawalsummaryQuery;
	/**
	 * Collects every binding made in initComponents so that they are all bound together at the end
	 * of that method.
	 */
	private BindingGroup bindingGroup;

	/**
	 * Building the components first is needed because each setBase call below hands over a field
	 * that initComponents assigns.
	 */
	public SalesOrderEntry() {
		initComponents();

		setBaseFilterButton(reloadButton);
		setBaseTable(summaryTable);
		setBaseList(withdrawalsummaryList);
		setBaseClass(Withdrawalsummary.class);
		setBaseEntityManager(entityManager);
		setBaseBindingGroup(bindingGroup);
		setBaseAddButton(addButton);
		setBaseSaveButton(saveButton);
		setBaseCancelButton(cancelButton);
		setBaseDeleteButton(deleteButton);

		// The header fields and the detail buttons are passed to addBaseEditableAlways, so the
		// base form manages their enabled state along with the form state.
		addBaseEditableAlways(customerCodeField);
		addBaseEditableAlways(deliveryDateField);
		addBaseEditableAlways(remarksField);
		addBaseEditableAlways(scanItemButton);
		addBaseEditableAlways(deleteDetailButton);
		addBaseEditableAlways(addItemButton);
		addBaseEditableAlways(addChargesButton);
		addBaseEditableAlways(changeUnitButton);

		// Loads today's headers as soon as the window is built; the null event is accepted because
		// performFilter never reads it.
		performFilter(null);

		// Initialize PropertyChange
		priceListener = new PropertyChangeListener() {
			// Only events named "price" are examined, so changes to quantity or any other bound
			// property pass through untouched.
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("price")) {
					Withdrawal withdrawal = (Withdrawal) evt.getSource();

					// The price is compared with cost divided by the detail's conversion, the cost
					// of one unit of the detail's measure; with cost 120 and conversion 12 the
					// floor is 10, so a price of 8 triggers the check, while a null cost or null
					// price skips it.
					if (withdrawal.getItemCode().getCost() != null && withdrawal.getPrice() != null
							&& withdrawal.getPrice() < withdrawal.getItemCode().getCost()
									/ withdrawal.getConversion().floatValue()) {
						// isAdmin receives the item plus the entity's "Price cannot be less than
						// Cost" style message; when it returns false, the old value carried by the
						// event is written back and the lower price is discarded.
						if (!isAdmin(withdrawal.getItemCode().toString() + " - "
								+ withdrawal.msgValueCannotBeLessThan("Price", "Cost"))) {
							withdrawal.setPrice((Double) evt.getOldValue());
						}
					}
				}
			}
		};
	}

	/**
	 * Builds the entity manager, the empty starting lists, the three table bindings, the field
	 * bindings to the summary table's selected element, and the layout. It finally binds the group
	 * and packs the window.
	 */
	private void initComponents() {
		bindingGroup = new BindingGroup();
		// Beans.isDesignTime keeps a GUI builder from opening the persistence unit; at run time
		// every query below needs this manager.
		entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU")
				.createEntityManager();
		// The condition 0 = 1 is never true, so each of these queries returns an empty list;
		// wrapping it as an observable list lets the table bindings see the rows added later.
		withdrawalsummaryQuery = Beans.isDesignTime() ? null : entityManager
				.createQuery("SELECT w FROM Withdrawalsummary w JOIN FETCH w.customerCode WHERE 0 = 1");
		withdrawalsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections
				.observableList(withdrawalsummaryQuery.getResultList());
		this.withdrawalQuery = (Beans.isDesignTime() ? null : this.entityManager
				.createQuery("SELECT w FROM Withdrawal w Where 0 = 1"));
		this.withdrawalList = (Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections
				.observableList(this.withdrawalQuery.getResultList()));

		this.withdrawalreturndetailQuery = (Beans.isDesignTime() ? null : this.entityManager
				.createQuery("SELECT w FROM Withdrawalreturndetail w WHERE 0 = 1"));
		this.withdrawalreturndetailList = (Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections
				.observableList(this.withdrawalreturndetailQuery.getResultList()));

		this.jSplitPane1 = new JSplitPane();
		this.rightPanel = new JPanel();
		this.jLabel2 = new JLabel();
		this.saveButton = new JButton();
		this.addButton = new JButton();
		this.jScrollPane2 = new JScrollPane();
		this.withdrawalTable = new JTable();
		this.deleteDetailButton = new JButton();
		this.jLabel11 = new JLabel();
		this.jSeparator1 = new JSeparator();
		this.customerCodeField = new BaseLookup();
		this.printButton = new JButton();
		this.deliveryDateField = new JDateChooser();
		this.amountField = new JFormattedTextField();
		this.cancelButton = new JButton();
		this.deleteButton = new JButton();
		this.jLabel22 = new JLabel();
		this.remarksField = new JTextField();
		this.jLabel20 = new JLabel();
		this.addItemButton = new JButton();
		this.addChargesButton = new JButton();
		this.changeUnitButton = new JButton();
		this.salesmanField = new BaseLookup();
		this.jLabel1 = new JLabel();
		this.jScrollPane3 = new JScrollPane();
		this.withdrawalreturndetailTable = new JTable();
		this.deleteReturnButton = new JButton();
		this.addReturnButton = new JButton();
		this.scanItemButton = new JButton();
		this.leftPanel = new JPanel();
		this.jScrollPane1 = new JScrollPane();
		this.summaryTable = new JTable();
		this.reloadButton = new JButton();

		// The divider at 500 pixels gives the left summary list its starting width inside the
		// split pane.
		this.jSplitPane1.setDividerLocation(500);
		this.jSplitPane1.setName("jSplitPane1");
		this.rightPanel.setName("rightPanel");
		this.rightPanel.setPreferredSize(new Dimension(723, 500));

		this.jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
		this.jLabel2.setText("Customer:");
		this.jLabel2.setName("jLabel2");

		this.saveButton.setMnemonic('S');
		this.saveButton.setText("Save");
		this.saveButton.setName("saveButton");

		this.addButton.setMnemonic('A');
		this.addButton.setText("Add");
		this.addButton.setName("addButton");

		this.jScrollPane2.setName("jScrollPane2");

		this.withdrawalTable.setAutoCreateRowSorter(true);
		this.withdrawalTable.setName("withdrawalTable");
		this.withdrawalTable.setRowHeight(20);

		// READ_WRITE lets the table reflect entity property changes; each column below is marked
		// non-editable, so cell edits do not flow back through this binding.
		JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				this.withdrawalList, this.withdrawalTable, "receivingTableElements");

		JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seq}"));
		columnBinding.setColumnName("#");
		columnBinding.setColumnClass(Integer.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemCode}"));
		columnBinding.setColumnName("Code");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}"));
		columnBinding.setColumnName("Specs");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);

		// Column index 3 is Quantity; the add, scan and delete handlers select this column after
		// moving the row selection.
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${releasedQuantity}"));
		columnBinding.setColumnName("Quantity");
		columnBinding.setColumnClass(Double.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unitOfMeasureCode}"));
		columnBinding.setColumnName("Unit");
		columnBinding.setColumnClass(Unitofmeasure.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
		columnBinding.setColumnName("Price");
		columnBinding.setColumnClass(Double.class);
		columnBinding.setEditable(false);

		// The Amount column is computed per row as released quantity times price, with no column
		// class set; for 3 units at 12.50 it shows 37.50.
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${releasedQuantity * price}"));
		columnBinding.setColumnName("Amount");
		columnBinding.setEditable(false);

		this.bindingGroup.addBinding(jTableBinding);

		jTableBinding.bind();
		this.jScrollPane2.setViewportView(this.withdrawalTable);
		// The index-based setup assumes the seven columns in the order bound above: 0 #, 1 Code, 2
		// Specs, 3 Quantity, 4 Unit, 5 Price, 6 Amount; reordering the column bindings shifts
		// these widths, editors and renderers.
		if (this.withdrawalTable.getColumnModel().getColumnCount() > 0) {
			this.withdrawalTable.getColumnModel().getColumn(0).setPreferredWidth(30);
			this.withdrawalTable.getColumnModel().getColumn(0).setCellEditor(new IntegerEditor("#"));
			this.withdrawalTable.getColumnModel().getColumn(1).setPreferredWidth(100);
			this.withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(400);
			this.withdrawalTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0"));
			this.withdrawalTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
			this.withdrawalTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.00"));
			this.withdrawalTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
			this.withdrawalTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0.00"));
			this.withdrawalTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
		}

		this.deleteDetailButton.setText("Remove Item");
		this.deleteDetailButton.setName("deleteDetailButton");
		this.deleteDetailButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteDetailButtonActionPerformed(evt);
			}
		});
		this.jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
		this.jLabel11.setText("Date:");
		this.jLabel11.setName("jLabel11");

		this.jSeparator1.setName("jSeparator1");

		this.customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
		this.customerCodeField.setName("customerCodeField");
		// The customer lookup writes straight into the selected header's customerCode, so picking
		// a customer changes the entity in place; a null or unreadable source shows as an empty
		// lookup.
		Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.summaryTable,
				ELProperty.create("${selectedElement.customerCode}"), this.customerCodeField,
				BeanProperty.create("entity"), "customerCodeFieldEntity");
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		this.bindingGroup.addBinding(binding);

		this.printButton.setMnemonic('P');
		this.printButton.setText("Print");
		this.printButton.setName("printButton");
		this.printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				printButtonActionPerformed(evt);
			}
		});
		this.deliveryDateField.setDateFormatString(dateFormat);
		this.deliveryDateField.setName("deliveryDateField");
		// The delivery date picker is bound READ_WRITE, so the date the user picks becomes the
		// header's deliveryDate, the same value customSave passes to the number series.
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.summaryTable,
				ELProperty.create("${selectedElement.deliveryDate}"), this.deliveryDateField, BeanProperty
						.create("date"), "deliveryDateFieldDate");
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		this.bindingGroup.addBinding(binding);

		this.amountField.setEditable(false);
		// The DecimalFormat pattern shows two decimals with thousands grouping, so a total of
		// 1234.5 displays as 1,234.50.
		this.amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat(
				"#,##0.00"))));
		this.amountField.setHorizontalAlignment(SwingConstants.LEFT);
		this.amountField.setName("amountField");
		// READ only: the amount field mirrors the header's totalAmount and never writes back,
		// which matches its non-editable setting.
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, this.summaryTable,
				ELProperty.create("${selectedElement.totalAmount}"), this.amountField, BeanProperty.create("value"),
				"amountFieldValue");
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		this.bindingGroup.addBinding(binding);

		this.cancelButton.setText("Cancel");
		this.cancelButton.setName("cancelButton");

		this.deleteButton.setText("Delete");
		this.deleteButton.setName("deleteButton");

		this.jLabel22.setText("Amount:");
		this.jLabel22.setName("jLabel22");

		this.remarksField.setName("remarksField");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.summaryTable,
				ELProperty.create("${selectedElement.remarks}"), this.remarksField, BeanProperty.create("text"),
				"remarksFieldText");
		// Unlike the entity lookups, a null remarks value shows as an empty string so the text
		// field never holds null text.
		binding.setSourceNullValue("");
		binding.setSourceUnreadableValue("");
		this.bindingGroup.addBinding(binding);

		this.jLabel20.setText("Remarks:");
		this.jLabel20.setName("jLabel20");

		this.addItemButton.setMnemonic('t');
		this.addItemButton.setText("Add Item");
		this.addItemButton.setName("addItemButton");
		this.addItemButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addItemButtonActionPerformed(evt);
			}
		});
		this.addChargesButton.setText("Add Charges");
		this.addChargesButton.setName("addChargesButton");
		this.addChargesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addChargesButtonActionPerformed(evt);
			}
		});
		this.changeUnitButton.setText("Change Unit");
		this.changeUnitButton.setName("changeUnitButton");
		this.changeUnitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				changeUnitButtonActionPerformed(evt);
			}
		});
		// The salesman lookup is disabled and reads the header's preparedBy, so it is shown but
		// not chosen by the user here.
		this.salesmanField.setEnabled(false);
		this.salesmanField.setLookupType(BaseLookup.LookupType.User);
		this.salesmanField.setName("salesmanField");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.summaryTable,
				ELProperty.create("${selectedElement.preparedBy}"), this.salesmanField, BeanProperty
						.create("entity"), "salesmanFieldEntity");
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		this.bindingGroup.addBinding(binding);

		this.jLabel1.setText("Salesman:");
		this.jLabel1.setName("jLabel1");

		this.jScrollPane3.setName("jScrollPane3");

		this.withdrawalreturndetailTable.setAutoCreateRowSorter(true);
		this.withdrawalreturndetailTable.setName("withdrawalreturndetailTable");
		this.withdrawalreturndetailTable.setRowHeight(20);

		// The return table reaches most of its values through withdrawalID, the returned detail,
		// and its header for the order number, document number and date.
		jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				this.withdrawalreturndetailList, this.withdrawalreturndetailTable, "withdrawalreturndetailTableElements");

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.withdrawalNo.withdrawalNo}"));
		columnBinding.setColumnName("OS #");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.withdrawalNo.documentNo}"));
		columnBinding.setColumnName("Document #");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.withdrawalNo.deliveryDate}"));
		columnBinding.setColumnName("Date");
		columnBinding.setColumnClass(Date.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.itemCode.itemSpecs}"));
		columnBinding.setColumnName("Specs");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.releasedQuantity}"));
		columnBinding.setColumnName("Released Quantity");
		columnBinding.setColumnClass(Double.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
		columnBinding.setColumnName("Return Quantity");
		columnBinding.setColumnClass(Double.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.price}"));
		columnBinding.setColumnName("Price");
		columnBinding.setColumnClass(Double.class);
		columnBinding.setEditable(false);

		// Amount here is the returned detail's price times the return quantity, so returning 2 of
		// an item priced 40 shows 80.
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.price * quantity}"));
		columnBinding.setColumnName("Amount");
		columnBinding.setEditable(false);
		jTableBinding.setSourceNullValue(null);
		jTableBinding.setSourceUnreadableValue(null);

		this.bindingGroup.addBinding(jTableBinding);

		jTableBinding.bind();
		this.jScrollPane3.setViewportView(this.withdrawalreturndetailTable);
		// Column indices follow the bindings above: 2 Date, 5 Return Quantity, 6 Price, 7 Amount.
		if (this.withdrawalreturndetailTable.getColumnModel().getColumnCount() > 0) {
			this.withdrawalreturndetailTable.getColumnModel().getColumn(0).setCellEditor(new IntegerEditor("#"));
			this.withdrawalreturndetailTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
			this.withdrawalreturndetailTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0"));
			this.withdrawalreturndetailTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
			this.withdrawalreturndetailTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
			this.withdrawalreturndetailTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
		}

		this.deleteReturnButton.setText("Remove Return");
		this.deleteReturnButton.setName("deleteReturnButton");
		this.deleteReturnButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteReturnButtonActionPerformed(evt);
			}
		});
		this.addReturnButton.setText("Add Return");
		this.addReturnButton.setName("addReturnButton");
		this.addReturnButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addReturnButtonActionPerformed(evt);
			}
		});
		this.scanItemButton.setText("Scan Item");
		this.scanItemButton.setName("scanItemButton");
		this.scanItemButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				scanItemButtonActionPerformed(evt);
			}
		});
		// The right panel stacks the header fields, the header buttons, the detail table with its
		// buttons, and the return table with its buttons, in that order from top to bottom.
		GroupLayout rightPanelLayout = new GroupLayout(this.rightPanel);
		this.rightPanel.setLayout(rightPanelLayout);
		rightPanelLayout
				.setHorizontalGroup(rightPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								Alignment.TRAILING,
								rightPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												rightPanelLayout.createParallelGroup(Alignment.TRAILING)
														.addComponent(this.jLabel20).addComponent(this.jLabel2)
														.addComponent(this.jLabel1))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
												rightPanelLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(this.remarksField, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
														.addComponent(this.customerCodeField, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)
														.addComponent(this.salesmanField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
										.addGap(51, 51, 51)
										.addGroup(
												rightPanelLayout.createParallelGroup(Alignment.TRAILING)
														.addComponent(this.jLabel11).addComponent(this.jLabel22))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
												rightPanelLayout.createParallelGroup(Alignment.LEADING, false)
														.addComponent(this.amountField, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
														.addComponent(this.deliveryDateField, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)))
						.addGroup(
								Alignment.TRAILING,
								rightPanelLayout
										.createSequentialGroup()
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(this.addButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(this.deleteButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(this.saveButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(this.cancelButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(this.printButton))
						.addGroup(
								Alignment.TRAILING,
								rightPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(this.changeUnitButton)
										.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(this.scanItemButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(this.addItemButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(this.addChargesButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(this.deleteDetailButton))
						.addGroup(
								Alignment.TRAILING,
								rightPanelLayout
										.createSequentialGroup()
										.addGap(0, 0, Short.MAX_VALUE)
										.addComponent(this.addReturnButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(this.deleteReturnButton))
						.addGroup(
								Alignment.TRAILING,
								rightPanelLayout.createSequentialGroup().addContainerGap()
										.addComponent(this.jScrollPane3))
						.addGroup(
								rightPanelLayout
										.createSequentialGroup()
										.addGap(6, 6, 6)
										.addGroup(
												rightPanelLayout.createParallelGroup(Alignment.LEADING)
														.addComponent(this.jSeparator1).addComponent(this.jScrollPane2))));
		// Vertically, only the detail scroll pane stretches (default 196, no upper bound); the
		// return table stays at its preferred 148 pixels.
		rightPanelLayout.setVerticalGroup(rightPanelLayout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						rightPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										rightPanelLayout
												.createParallelGroup(Alignment.LEADING)
												.addComponent(this.deliveryDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(this.jLabel11, GroupLayout.PREFERRED_SIZE, 28,
														GroupLayout.PREFERRED_SIZE)
												.addGroup(
														rightPanelLayout
																.createSequentialGroup()
																.addGroup(
																		rightPanelLayout
																				.createParallelGroup(Alignment.LEADING)
																				.addComponent(
																						this.customerCodeField,
																						GroupLayout.PREFERRED_SIZE, 28,
																						GroupLayout.PREFERRED_SIZE)
																				.addComponent(this.jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
																.addPreferredGap(ComponentPlacement.RELATED)
																.addGroup(
																		rightPanelLayout.createParallelGroup(
																				Alignment.LEADING)
																				.addComponent(this.jLabel1)
																				.addComponent(this.salesmanField, GroupLayout.PREFERRED_SIZE, 28,
																						GroupLayout.PREFERRED_SIZE))))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										rightPanelLayout
												.createParallelGroup(Alignment.BASELINE)
												.addComponent(this.amountField, GroupLayout.PREFERRED_SIZE,
														28, GroupLayout.PREFERRED_SIZE)
												.addComponent(this.jLabel22, GroupLayout.PREFERRED_SIZE,
														28, GroupLayout.PREFERRED_SIZE)
												.addComponent(this.remarksField, GroupLayout.PREFERRED_SIZE,
														28, GroupLayout.PREFERRED_SIZE)
												.addComponent(this.jLabel20, GroupLayout.PREFERRED_SIZE,
														28, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										rightPanelLayout
												.createParallelGroup(Alignment.BASELINE)
												.addComponent(this.addButton)
												.addComponent(this.saveButton)
												.addComponent(this.cancelButton)
												.addComponent(this.printButton)
												.addComponent(this.deleteButton))
								.addGap(7, 7, 7)
								.addComponent(this.jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(this.jScrollPane2, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										rightPanelLayout
												.createParallelGroup(Alignment.BASELINE)
												.addComponent(this.deleteDetailButton)
												.addComponent(this.addItemButton)
												.addComponent(this.addChargesButton)
												.addComponent(this.changeUnitButton)
												.addComponent(this.scanItemButton))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(this.jScrollPane3, GroupLayout.PREFERRED_SIZE, 148,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										rightPanelLayout.createParallelGroup(Alignment.BASELINE)
												.addComponent(this.deleteReturnButton)
												.addComponent(this.addReturnButton)).addContainerGap()));
		// Linking the salesman label and lookup vertically gives both the same height.
		rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] { this.jLabel1, this.salesmanField });

		this.deliveryDateField.getAccessibleContext().setAccessibleName("");
		this.amountField.getAccessibleContext().setAccessibleName("");

		this.jSplitPane1.setRightComponent(this.rightPanel);

		this.leftPanel.setName("leftPanel");

		this.jScrollPane1.setName("jScrollPane1");

		// Auto sorting on the summary table means view rows differ from list indices once the user
		// sorts.
		this.summaryTable.setAutoCreateRowSorter(true);
		this.summaryTable.setName("summaryTable");

		jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				this.withdrawalsummaryList, this.summaryTable, "summaryTableElements");

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalNo}"));
		columnBinding.setColumnName("OS #");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerCode.customerName}"));
		columnBinding.setColumnName("Customer");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${deliveryDate}"));
		columnBinding.setColumnName("Date");
		columnBinding.setColumnClass(Date.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${balance}"));
		columnBinding.setColumnName("Balance");
		columnBinding.setColumnClass(Double.class);
		columnBinding.setEditable(false);

		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
		columnBinding.setColumnName("Status");
		columnBinding.setColumnClass(Character.class);
		columnBinding.setEditable(false);

		this.bindingGroup.addBinding(jTableBinding);

		jTableBinding.bind();
		this.jScrollPane1.setViewportView(this.summaryTable);
		// Summary columns are 0 OS #, 1 Customer, 2 Date, 3 Balance, 4 Status, matching the order
		// of the bindings above.
		if (this.summaryTable.getColumnModel().getColumnCount() > 0) {
			this.summaryTable.getColumnModel().getColumn(0).setPreferredWidth(40);
			this.summaryTable.getColumnModel().getColumn(1).setPreferredWidth(150);
			this.summaryTable.getColumnModel().getColumn(2).setPreferredWidth(25);
			this.summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
			this.summaryTable.getColumnModel().getColumn(3).setPreferredWidth(40);
			this.summaryTable.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
			this.summaryTable.getColumnModel().getColumn(4).setPreferredWidth(40);
			this.summaryTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);
		}

		this.reloadButton.setMnemonic('L');
		this.reloadButton.setText("Reload");
		this.reloadButton.setName("reloadButton");

		GroupLayout leftPanelLayout = new GroupLayout(this.leftPanel);
		this.leftPanel.setLayout(leftPanelLayout);
		leftPanelLayout.setHorizontalGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				leftPanelLayout.createSequentialGroup().addContainerGap().addGroup(
						leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
								this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE).addComponent(this.reloadButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addContainerGap()));

		leftPanelLayout.setVerticalGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				leftPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.reloadButton)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
						.addContainerGap()));

		this.jSplitPane1.setLeftComponent(this.leftPanel);

		// The split pane fills the content pane with a fixed 6 pixel gap on the right.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(0, 0, 0).addComponent(this.jSplitPane1, GroupLayout.DEFAULT_SIZE, 1182, Short.MAX_VALUE)
						.addGap(6, 6, 6)));

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
				this.jSplitPane1));

		// Binding the group last puts every field binding into effect only after all components
		// and table bindings exist.
		this.bindingGroup.bind();

		pack();
	}

	/**
	 * Removes the selected detail rows from the order, unless one would leave it empty or the row
	 * has payments, and updates the header's totals.
	 */
	private void deleteDetailButtonActionPerformed(ActionEvent evt) {
		/* Delete Row */
		List<Withdrawal> list = new ArrayList();
		// Entities are gathered through convertRowIndexToModel before any removal, because
		// removing a row shifts the view indices of the rows after it.
		for (int i = 0; i < this.withdrawalTable.getSelectedRows().length; i++) {
			list.add(this.withdrawalList.get(this.withdrawalTable
					.convertRowIndexToModel(this.withdrawalTable.getSelectedRows()[i])));
		}
		for (int i = 0; i < list.size(); i++) {
			// Row count is rechecked for each entity, so selecting all three rows of a three-row
			// order removes two and then refuses the last.
			if (this.withdrawalTable.getRowCount() <= 1) {
				JOptionPane.showMessageDialog(this,
						"Cannot delete the last remaining detail. You may delete the header instead.");
			} else {
				Withdrawal withdrawal = list.get(i);
				if (withdrawal.getPaidAmount() > 0.0D) {
					JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of payments.");
				} else {
					// A detail already tied to a receiving is first taken out of that receiving's
					// list, and its issued quantity is recomputed so the stock it held counts as
					// available again.
					if (withdrawal.getReceivingID() != null) {
						withdrawal.getReceivingID().getWithdrawalList().remove(withdrawal);
						withdrawal.getReceivingID().recomputeIssuedQuantity();
					}
					this.withdrawalList.remove(withdrawal);
					this.entityManager.remove(withdrawal);
					Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
					// Old total and credit are captured before the detail leaves the header's
					// list, so the change events below carry both values and the bound amount
					// field refreshes.
					double oldTotalAmount = withdrawalsummary.getTotalAmount();
					double oldCredit = withdrawalsummary.getCredit();
					withdrawalsummary.getWithdrawalList().remove(withdrawal);
					withdrawalsummary.firePropertyChange("totalAmount", oldTotalAmount, withdrawalsummary
							.getTotalAmount());
					withdrawalsummary.firePropertyChange("credit", oldCredit, withdrawalsummary.getCredit());
					// The selection moves to the last remaining row and to the Quantity column so
					// the user can keep working from the keyboard.
					selectRow(this.withdrawalTable, this.withdrawalList.size() - 1);
					this.withdrawalTable.requestFocusInWindow();
					this.withdrawalTable.setColumnSelectionInterval(3, 3);
				}
			}
		}
	}

	private void printButtonActionPerformed(ActionEvent evt) {
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
		// The order slip is printed by the header's withdrawal number using this form's entity
		// manager.
		ReportLoader.printOrderSlip(withdrawalsummary.getWithdrawalNo(), this.entityManager);
	}

	/**
	 * Offers inventory items not yet on the order, then appends a detail row for each chosen item
	 * to the selected header.
	 */
	private void addItemButtonActionPerformed(ActionEvent evt) {
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
		// A site and a customer are both required before any item can be added; each missing one
		// stops the action with its own message.
		if (withdrawalsummary.getSiteCode() == null) {
			JOptionPane.showMessageDialog(this, "No Site selected.");
		} else if (withdrawalsummary.getCustomerCode() == null) {
			JOptionPane.showMessageDialog(this, "No Customer selected.");
		} else {
			StringBuilder filter = new StringBuilder();
			// The filter is a fragment appended to the dialog's query; details with item codes A
			// and B and no receiving give " AND itemgroup.Inventory = 2  AND item.ItemCode <> 'A'
			// AND item.ItemCode <> 'B' ".
			filter.append(" AND itemgroup.Inventory = 2 ");
			for (Withdrawal withdrawal : this.withdrawalList) {
				if (withdrawal.getReceivingID() == null) {
					filter.append(" AND item.ItemCode <> '").append(withdrawal.getItemCode().getItemCode())
							.append("' ");
				}
			}
			ItemDialog itemDialog = new ItemDialog(null, null, filter.toString(), getBaseEntityManager());
			// Places the dialog with its right edge on the button's right edge and its bottom 5
			// pixels above the button; a button at x 800 and width 100 with a 400-wide dialog puts
			// the dialog at x 500.
			Point p = this.addItemButton.getLocationOnScreen();
			p.move(p.x - itemDialog.getWidth() + this.addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
			itemDialog.setLocation(p);
			itemDialog.loadData();
			// A customer whose type is not a blank character passes its type word to the dialog
			// through setBrand.
			if (withdrawalsummary.getCustomerCode().getType() != ' ') {
				itemDialog.setBrand(withdrawalsummary.getCustomerCode().getTypeWord());
			}
			itemDialog.setVisible(true);
			// Selections are read from the dialog's primary key list after setVisible returns;
			// each key becomes one new detail.
			for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
				try {
					Item item = this.entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
					Withdrawal withdrawal = new Withdrawal();
					withdrawal.setWithdrawalNo(withdrawalsummary);
					// The header's item count is read before and after the detail joins its list
					// so that the change event carries both values.
					int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
					withdrawalsummary.getWithdrawalList().add(withdrawal);
					withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary
							.getNumberOfItems());
					withdrawal.setItemCode(item);
					// Because the listener is attached before the selling price is copied in, any
					// price change event from that copy also goes through the cost check.
					withdrawal.addPropertyChangeListener(this.priceListener);
					if (item.getSellingPrice() != null) {
						withdrawal.setPrice(item.getSellingPrice());
					}
					withdrawal.setReleasedQuantity(0.0);
					// Sequence numbers are one-based, taken as the list size before the row is
					// added, so the fourth row gets seq 4.
					withdrawal.setSeq(this.withdrawalList.size() + 1);
					this.withdrawalList.add(withdrawal);
					selectRow(this.withdrawalTable, this.withdrawalList.size() - 1);
					this.withdrawalTable.requestFocusInWindow();
					this.withdrawalTable.setColumnSelectionInterval(3, 3);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
					this.entityManager.getTransaction().rollback();
					this.entityManager.getTransaction().begin();
					this.withdrawalsummaryList.set(this.withdrawalsummaryList.indexOf(fetchEntityFromList()),
							(Withdrawalsummary) this.entityManager.merge(fetchEntityFromList()));
					for (int i = 0; i < this.withdrawalList.size(); i++) {
						this.withdrawalList.set(i, this.entityManager.merge(this.withdrawalList.get(i)));
					}
				}
			}
		}
	}

	/**
	 * Works like adding items but offers items whose group has Inventory 0, with no exclusion of
	 * items already present.
	 */
	private void addChargesButtonActionPerformed(ActionEvent evt) {
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
		if (withdrawalsummary.getSiteCode() == null) {
			JOptionPane.showMessageDialog(this, "No Site selected.");
		} else if (withdrawalsummary.getCustomerCode() == null) {
			JOptionPane.showMessageDialog(this, "No Customer selected.");
		} else {
			String filter = " AND itemgroup.Inventory = 0 ";
			ItemDialog itemDialog = new ItemDialog(null, null, filter, getBaseEntityManager());
			Point p = this.addChargesButton.getLocationOnScreen();
			p.move(p.x - itemDialog.getWidth() + this.addChargesButton.getWidth(), p.y - itemDialog.getHeight() - 5);
			itemDialog.setLocation(p);
			itemDialog.loadData();
			if (withdrawalsummary.getCustomerCode().getType() != ' ') {
				itemDialog.setBrand(withdrawalsummary.getCustomerCode().getTypeWord());
			}
			itemDialog.setVisible(true);
			// No price listener is attached to these rows, so a charge's price is not compared
			// with its cost.
			for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
				try {
					Item item = this.entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
					Withdrawal withdrawal = new Withdrawal();
					withdrawal.setWithdrawalNo(withdrawalsummary);
					int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
					withdrawalsummary.getWithdrawalList().add(withdrawal);
					withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary
							.getNumberOfItems());
					withdrawal.setItemCode(item);
					if (item.getSellingPrice() != null) {
						withdrawal.setPrice(item.getSellingPrice());
					}
					withdrawal.setReleasedQuantity(0.0);
					withdrawal.setSeq(this.withdrawalList.size() + 1);
					this.withdrawalList.add(withdrawal);
					selectRow(this.withdrawalTable, this.withdrawalList.size() - 1);
					this.withdrawalTable.requestFocusInWindow();
					this.withdrawalTable.setColumnSelectionInterval(3, 3);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
					this.entityManager.getTransaction().rollback();
					this.entityManager.getTransaction().begin();
					this.withdrawalsummaryList.set(this.withdrawalsummaryList.indexOf(fetchEntityFromList()),
							(Withdrawalsummary) this.entityManager.merge(fetchEntityFromList()));
					for (int i = 0; i < this.withdrawalList.size(); i++) {
						this.withdrawalList.set(i, this.entityManager.merge(this.withdrawalList.get(i)));
					}
				}
			}
		}
	}

	/**
	 * Calls changeUnit on the model entity of each selected row; view indices are converted
	 * because the table can be sorted.
	 */
	private void changeUnitButtonActionPerformed(ActionEvent evt) {
		for (int i = 0; i < this.withdrawalTable.getSelectedRows().length; i++) {
			this.withdrawalList.get(this.withdrawalTable.convertRowIndexToModel(this.withdrawalTable
					.getSelectedRows()[i])).changeUnit();
		}
	}

	/**
	 * Lets the user pick earlier details of the same customer and site to return, then adds one
	 * return detail per pick after authorization.
	 */
	private void addReturnButtonActionPerformed(ActionEvent evt) {
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
		if (withdrawalsummary.getSiteCode() == null) {
			JOptionPane.showMessageDialog(this, "No Site selected");
		} else if (withdrawalsummary.getCustomerCode() == null) {
			JOptionPane.showMessageDialog(this, "No Customer selected");
		} else {
			StringBuilder filter = new StringBuilder();
			// Details already in the return list are excluded by ID, so returning detail 15 adds
			// "AND WithdrawalID <> 15 " to the dialog's filter.
			for (Withdrawalreturndetail returndetail : this.withdrawalreturndetailList) {
				if (returndetail.getWithdrawalID() != null) {
					filter.append("AND WithdrawalID <> ").append(returndetail.getWithdrawalID().getWithdrawalID()
							.toString()).append(" ");
				}
			}
			String customerCode = withdrawalsummary.getCustomerCode() != null ? withdrawalsummary
					.getCustomerCode().getCustomerCode() : "";
			boolean isPayment = false;
			WithdrawalDialog withdrawalDialog = new WithdrawalDialog(null, customerCode, isPayment, withdrawalsummary
					.getSiteCode().getSiteCode(), filter.toString(), getBaseEntityManager());
			Point p = this.addReturnButton.getLocationOnScreen();
			p.move(p.x - withdrawalDialog.getWidth() + this.addReturnButton.getWidth(), p.y
					- withdrawalDialog.getHeight() - 5);
			withdrawalDialog.setLocation(p);
			withdrawalDialog.loadData();
			withdrawalDialog.setVisible(true);
			// Authorization is asked after the dialog closes; if isAdmin returns false, the picks
			// are discarded and nothing is added.
			if (isAdmin("Authorization for Return")) {
				for (int k = 0; k < withdrawalDialog.getPrimaryKeyList().size(); k++) {
					Withdrawal withdrawal = this.entityManager.find(Withdrawal.class, withdrawalDialog
							.getPrimaryKeyList().get(k));
					Withdrawalreturndetail detail = new Withdrawalreturndetail();
					// Each return detail is linked in both directions, to the returned detail and
					// to the current header, and is also added to the displayed list.
					withdrawal.getWithdrawalreturndetailList().add(detail);
					detail.setWithdrawalID(withdrawal);
					detail.setWithdrawalNo(withdrawalsummary);
					withdrawalsummary.getWithdrawalreturndetailList().add(detail);
					this.withdrawalreturndetailList.add(detail);
					selectRow(this.withdrawalreturndetailTable, this.withdrawalreturndetailList.size() - 1);
					this.withdrawalreturndetailTable.requestFocusInWindow();
					// Column 3 of the return table is Specs, so focus lands on the item
					// description of the new row.
					this.withdrawalreturndetailTable.setColumnSelectionInterval(3, 3);
				}
			}
		}
	}

	private void deleteReturnButtonActionPerformed(ActionEvent evt) {
		// Selected rows are collected first, so removing one does not shift the others.
		List<Withdrawalreturndetail> list = new ArrayList();
		for (int i = 0; i < this.withdrawalreturndetailTable.getSelectedRows().length; i++) {
			list.add(this.withdrawalreturndetailList.get(this.withdrawalreturndetailTable
					.convertRowIndexToModel(this.withdrawalreturndetailTable.getSelectedRows()[i])));
		}
		for (int i = 0; i < list.size(); i++) {
			Withdrawalreturndetail withdrawalreturndetail = list.get(i);
			// The return line leaves the withdrawal it returns, this summary and the displayed
			// list before it is removed from the entity manager.
			withdrawalreturndetail.setQuantity(0.0);
			withdrawalreturndetail.getWithdrawalID().getWithdrawalreturndetailList().remove(withdrawalreturndetail);
			withdrawalreturndetail.getWithdrawalNo().getWithdrawalreturndetailList().remove(withdrawalreturndetail);
			this.withdrawalreturndetailList.remove(withdrawalreturndetail);
			this.entityManager.remove(withdrawalreturndetail);
			// After each removal the last remaining row is selected; with an empty list the index
			// passed is -1.
			selectRow(this.withdrawalreturndetailTable, this.withdrawalreturndetailList.size() - 1);
			this.withdrawalreturndetailTable.requestFocusInWindow();
			this.withdrawalreturndetailTable.setColumnSelectionInterval(3, 3);
		}
	}

	/**
	 * Prompts for labels in a loop, adding one unit per scan to the matching detail or to a new
	 * detail for that item.
	 */
	private void scanItemButtonActionPerformed(ActionEvent evt) {
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
		String value = "";
		Item item = null;
		do {
			item = null;
			value = JOptionPane.showInputDialog("Scan Label");
			// Cancelling the prompt returns null and ends the loop without a message.
			if (value == null) {
				break;
			}
			// Asterisks are stripped and the text upper-cased, so "*ab-12*" becomes "AB-12".
			value = value.replace("*", "").toUpperCase();
			// A value with a hyphen is taken as an item's primary key; any other value is matched
			// on itemRef, and the first result is used when several match.
			if (value.contains("-")) {
				item = this.entityManager.find(Item.class, value);
			} else {
				Query itemQuery = this.entityManager
						.createQuery("SELECT item FROM Item item WHERE item.itemRef = :specs");
				itemQuery.setParameter("specs", value);
				List<Item> itemList = itemQuery.getResultList();
				if (!itemList.isEmpty()) {
					item = itemList.get(0);
				}
			}
			if (item != null) {
				Withdrawal withdrawal = null;
				// Every detail is scanned with no early exit, so if two details hold the same item
				// the later one receives the unit.
				for (Withdrawal temp : this.withdrawalList) {
					if (temp.getItemCode().equals(item)) {
						withdrawal = temp;
					}
				}
				// The new row is added and selected before it is linked to the header and given
				// its item, and editingStopped(null) ends any cell edit still open in the table.
				if (withdrawal == null) {
					withdrawal = new Withdrawal();
					withdrawal.setReleasedQuantity(0.0);
					withdrawal.setSeq(this.withdrawalList.size() + 1);
					this.withdrawalList.add(withdrawal);
					selectRow(this.withdrawalTable, this.withdrawalList.size() - 1);
					this.withdrawalTable.editingStopped(null);
					this.withdrawalTable.requestFocusInWindow();
					this.withdrawalTable.setColumnSelectionInterval(3, 3);

					withdrawal.setWithdrawalNo(withdrawalsummary);
					int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
					withdrawalsummary.getWithdrawalList().add(withdrawal);
					withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary
							.getNumberOfItems());

					withdrawal.setItemCode(item);
				}
				// The selling price is copied only when the detail has no price or a price of
				// zero, so a price already set is kept on later scans.
				if ((withdrawal.getPrice() == null) || (withdrawal.getPrice() == 0.0)) {
					withdrawal.setPrice(item.getSellingPrice());
				}
				// Each scan adds exactly one to the released quantity; scanning the same label
				// three times yields one row with quantity 3.
				withdrawal.setReleasedQuantity(withdrawal.getReleasedQuantity() + 1.0);
			} else {
				// An unknown label shows this message and also ends the loop, because the while
				// condition needs a found item.
				JOptionPane.showMessageDialog(this, "Item does not exist.");
			}
		} while (item != null);
	}

	/**
	 * Returns true with no checks; the payment and counter checks run in performDelete instead.
	 */
	protected boolean canDelete() {
		return true;
	}

	/**
	 * Blocks saving when the header's credit is below zero; a credit of -50 refuses the save with
	 * this message and 0 lets it through.
	 */
	protected boolean canSave() {
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
		if (withdrawalsummary.getCredit() < 0.0D) {
			JOptionPane.showMessageDialog(this, "This customer is over the credit limit.");
			return false;
		}
		return true;
	}

	/**
	 * Refills both detail lists from the newly selected header and then updates the buttons before
	 * the base class handles the change.
	 */
	protected void rowSelectionChanged() {
		// A new TableRowSorter replaces the old one, so sort keys chosen for the previous header
		// do not carry over to the new rows.
		if (this.withdrawalTable.getRowSorter() != null) {
			this.withdrawalTable.setRowSorter(new TableRowSorter(this.withdrawalTable.getModel()));
		}
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
		this.withdrawalList.clear();
		this.withdrawalreturndetailList.clear();
		if (withdrawalsummary != null) {
			// Both lists are sorted by their entities' natural ordering after copying, so the
			// display order does not depend on the order of the header's collections.
			this.withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
			Collections.sort(this.withdrawalList);
			this.withdrawalreturndetailList.addAll(withdrawalsummary.getWithdrawalreturndetailList());
			Collections.sort(this.withdrawalreturndetailList);
		}
		// Details with a memo number are not shown; i is stepped back after each removal so the
		// row that moves into that index is checked too, e.g. with a memo row at 1, index 1 is
		// checked again and holds the former row 2.
		for (int i = 0; i < this.withdrawalList.size(); i++) {
			if (this.withdrawalList.get(i).getMemoNo() != null) {
				this.withdrawalList.remove(i);
				i--;
			}
		}
		updateButtonState();
		super.rowSelectionChanged();
	}

	/**
	 * Turns the print and delete buttons off and every editable detail column on, then, only for a
	 * selected header in NORMAL state, reenables the buttons the user has rights to and locks the
	 * columns.
	 */
	private void updateButtonState() {
		Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();

		this.printButton.setEnabled(false);
		this.deleteButton.setEnabled(false);
		// Resetting everything first keeps a previous header's state from lingering when the next
		// header has no selection or is being edited.
		enableColumn(this.withdrawalTable, "#", true);
		enableColumn(this.withdrawalTable, "Quantity", true);
		enableColumn(this.withdrawalTable, "Price", true);
		enableColumn(this.withdrawalTable, "%1", true);
		enableColumn(this.withdrawalTable, "%2", true);
		enableColumn(this.withdrawalTable, "%3", true);
		enableColumn(this.withdrawalTable, "%4", true);
		enableColumn(this.withdrawalTable, "%5", true);
		enableColumn(this.withdrawalTable, "Direct", true);
		enableColumn(this.withdrawalTable, "Serial", true);
		enableColumn(this.withdrawalTable, "Remarks", true);
		enableColumn(this.withdrawalreturndetailTable, "Return Quantity", true);
		if (w != null) {
			if (this.formState == BaseForm.FormState.NORMAL) {
				if (LoginInfo.hasRights(this.baseTitle + " - Print")) {
					this.printButton.setEnabled(true);
				}
				// Delete needs status 'N' and a total equal to the balance, e.g. total 500 and
				// balance 500; a balance of 300 leaves it off, and the user still needs the Delete
				// right.
				if ((w.getStatus() == 'N') && (w.getTotalAmount().doubleValue() == w.getBalance())) {
					if (LoginInfo.hasRights(this.baseTitle + " - Delete")) {
						this.deleteButton.setEnabled(true);
					}
				}
				enableColumn(this.withdrawalTable, "#", false);
				enableColumn(this.withdrawalTable, "Quantity", false);
				enableColumn(this.withdrawalTable, "Price", false);
				enableColumn(this.withdrawalTable, "%1", false);
				enableColumn(this.withdrawalTable, "%2", false);
				enableColumn(this.withdrawalTable, "%3", false);
				enableColumn(this.withdrawalTable, "%4", false);
				enableColumn(this.withdrawalTable, "%5", false);
				enableColumn(this.withdrawalTable, "Direct", false);
				enableColumn(this.withdrawalTable, "Serial", false);
				enableColumn(this.withdrawalTable, "Remarks", false);
				enableColumn(this.withdrawalreturndetailTable, "Return Quantity", false);
			}
		}
	}

	/**
	 * A new header starts with the customer found under the key "C-0001" and transaction type
	 * "DR", and the scan loop opens at once so items can be scanned in.
	 */
	protected Object performAdd(ActionEvent evt) {
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary) super.performAdd(evt);
		withdrawalsummary.setCustomerCode(this.entityManager.find(Customer.class, "C-0001"));
		withdrawalsummary.setTypeCode(this.entityManager
				.find(Transactiontype.class, "DR"));
		scanItemButtonActionPerformed(null);

		return withdrawalsummary;
	}

	protected void performEdit(ActionEvent evt) {
		// The selected detail row is kept and selected again after the base class starts the edit.
		int row = this.withdrawalTable.getSelectedRow();
		super.performEdit(evt);
		selectRow(this.withdrawalTable, row);
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
		// A header in status 'A' is stamped with the current date and the logged-in user, merged
		// so the entity manager tracks the user it stores.
		if (withdrawalsummary.getStatus() == 'A') {
			withdrawalsummary.setApprovedDate(new Date());
			withdrawalsummary.setApprovedBy(this.entityManager.merge(LoginInfo.getUser()));
		}
		// Every displayed detail gets the price listener, so price changes during this edit go
		// through the cost check.
		for (Withdrawal withdrawal : this.withdrawalList) {
			withdrawal.addPropertyChangeListener(this.priceListener);
		}
	}

	/**
	 * For new headers, picks the type, assigns a number and creates a payment record; for every
	 * save, it then links unlinked inventory details to receivings.
	 */
	protected void customSave() {
		if (this.formState == BaseForm.FormState.ADD) {
			Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
			// A customer of type 'W' switches the header to type "WR" before numbering, so the
			// series code read next comes from that type.
			if (withdrawalsummary.getCustomerCode().getType() == 'W') {
				withdrawalsummary.setTypeCode(this.entityManager.find(Transactiontype.class, "WR"));
			}
			// The number comes from the type's series code, the site code and the delivery date,
			// so the header needs all three set before saving.
			withdrawalsummary.setWithdrawalNo(generateTransactionSeries(withdrawalsummary
					.getTypeCode().getSeriesCode(), withdrawalsummary.getSiteCode().getSiteCode(),
					withdrawalsummary.getDeliveryDate()));

			// A Paymentdetails row is persisted for the new header in the same save.
			Paymentdetails paymentdetails = new Paymentdetails();
			paymentdetails.setWithdrawalNo(withdrawalsummary);
			this.entityManager.persist(paymentdetails);
		}

		// Allocate each unlinked inventory detail to the open receivings, splitting it where one receiving is not enough
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
		for (int i = 0; i < this.withdrawalList.size(); i++) {
			Withdrawal withdrawal = this.withdrawalList.get(i);
			// Only details without a receiving and whose item group has Inventory above 0 take
			// part, so charges from item groups with Inventory 0 are skipped.
			if ((withdrawal.getReceivingID() == null) && (withdrawal.getItemCode().getItemGroupCode().getInventory() > 0)) {
				// Candidate receivings hold the same item, have stock left, belong to the header's
				// site, have a header status other than 'C', and are taken in receivingID order.
				Query query = this.entityManager
						.createQuery("SELECT r FROM Receiving r WHERE r.itemCode = :item AND r.receivedQuantity - r.issuedQuantity > 0 AND r.receivingNo.siteCode = :site AND r.receivingNo.status <> 'C' ORDER BY r.receivingID");
				query.setParameter("item", withdrawal.getItemCode());
				query.setParameter("site", withdrawalsummary.getSiteCode());
				List<Receiving> receivingList = query.getResultList();
				// The released quantity is in the detail's unit, as is each receiving's
				// availability times the conversion that it is compared with below.
				Double quantity = withdrawal.getReleasedQuantity();
				double available = 0.0D;
				for (Receiving receiving : receivingList) {
					available += receiving.getAvailable();
				}
				// Details with no quantity, or with nothing available at any receiving, stay
				// unlinked and are skipped.
				if ((quantity == null) || (available <= 0.0D)) {
					continue;
				}
				Withdrawal temp = withdrawal;
				for (Receiving receiving : receivingList) {
					if (quantity <= 0.0) {
						break;
					}
					temp.setReceivingID(receiving);
					receiving.getWithdrawalList().add(temp);
					// With conversion 1, quantity 10 and receivings holding 4 and 10, the detail
					// takes 4 from the first, and a copy with 6 is inserted right after it and
					// takes its 6 from the second.
					if (receiving.getAvailable() * withdrawal.getConversion().floatValue() >= quantity) {
						quantity = 0.0;
					} else {
						quantity = quantity - receiving.getAvailable()
								* withdrawal.getConversion().floatValue();
						temp.setReleasedQuantity(receiving.getAvailable()
								* withdrawal.getConversion().floatValue());
						// The copy carries the price, percentages, conversion, unit and seq of the
						// original, so the split rows price and number the same way.
						temp = new Withdrawal();
						temp.setReleasedQuantity(quantity);
						withdrawalsummary.getWithdrawalList().add(temp);
						temp.setWithdrawalNo(withdrawalsummary);
						temp.setItemCode(withdrawal.getItemCode());
						temp.setPrice(withdrawal.getPrice());
						temp.setPercentage1(withdrawal.getPercentage1());
						temp.setPercentage2(withdrawal.getPercentage2());
						temp.setPercentage3(withdrawal.getPercentage3());
						temp.setPercentage4(withdrawal.getPercentage4());
						temp.setPercentage5(withdrawal.getPercentage5());
						temp.setConversion(withdrawal.getConversion());
						temp.setUnitOfMeasureCode(withdrawal.getUnitOfMeasureCode());
						temp.setSeq(withdrawal.getSeq());

						// The copy is inserted at i + 1; it already holds a receiving and is
						// skipped, unless it is a remainder left after the last receiving, which
						// the outer loop queries again.
						this.withdrawalList.add(i + 1, temp);
					}
					// Recomputing after each link keeps every receiving's issued quantity in step
					// with the details it now holds.
					receiving.recomputeIssuedQuantity();
				}
			}
		}
	}

	/**
	 * Reloads the summary list with DR headers whose delivery date equals today; it is final, so
	 * the constructor's call never reaches a subclass override.
	 */
	protected final void performFilter(ActionEvent evt) {
		this.withdrawalsummaryList.clear();

		HashMap param = new HashMap();
		StringBuilder query = new StringBuilder();
		// Selecting from Withdrawal and joining its header means only headers with at least one
		// detail are listed; DISTINCT keeps a header with several details to one row.
		query.append(" SELECT DISTINCT withdrawalsummary ");
		query.append("   FROM Withdrawal withdrawal ");
		query.append("   JOIN withdrawal.withdrawalNo withdrawalsummary ");
		query.append("  WHERE withdrawalsummary.typeCode.typeCode = 'DR' ");

		query.append("    AND withdrawalsummary.deliveryDate = :date ");
		Calendar cal = Calendar.getInstance();
		// The time of day is zeroed so the date equals today at midnight.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		param.put("date", cal.getTime());

		this.withdrawalsummaryQuery = this.entityManager.createQuery(query.toString());
		// Each map entry becomes a named query parameter; today only :date is set.
		Iterator keys = param.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			this.withdrawalsummaryQuery.setParameter(key, param.get(key));
		}
		this.withdrawalsummaryList.addAll(this.withdrawalsummaryQuery.getResultList());
		// Each header is refreshed from the database after loading, so values changed elsewhere
		// replace ones cached in this entity manager.
		for (Withdrawalsummary withdrawalsummary : this.withdrawalsummaryList) {
			this.entityManager.refresh(withdrawalsummary);
		}
		updateButtonState();
	}

	/**
	 * The buttons and column locks are recomputed after every state change, so they follow the
	 * base form into and out of editing.
	 */
	protected void setFormState(BaseForm.FormState formState) {
		super.setFormState(formState);
		updateButtonState();
	}

	/**
	 * Cancels the selected header instead of removing it, once no detail has payments, no counter
	 * number is set and the user confirms.
	 */
	protected void performDelete(ActionEvent evt) {
		if (this.summaryTable.getSelectedRow() == -1) {
			JOptionPane.showMessageDialog(this, "No record selected to delete.");
			return;
		}
		// Every exit after a successful performEdit ends its transaction, either with a commit
		// after confirmation or with a rollback.
		if (performEdit(this.entityManager, this.summaryTable, this.withdrawalsummaryList)) {
			Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
			this.withdrawalList.clear();
			// The detail list is reloaded from the header so that every detail, memo rows
			// included, is checked for payments.
			this.withdrawalList.addAll(withdrawalsummary.getWithdrawalList());

			for (Withdrawal withdrawal : this.withdrawalList) {
				if (withdrawal.getPaidAmount() > 0.0D) {
					JOptionPane.showMessageDialog(this, "Cannot delete this record due to payments.");
					this.entityManager.getTransaction().rollback();
					return;
				}
			}
			if (withdrawalsummary.getCounterNo() != null) {
				JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of counter #: "
						+ withdrawalsummary.getCounterNo());
				this.entityManager.getTransaction().rollback();
				return;
			}
			if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
					"Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				// update() is called before the status changes to 'C'; the record itself stays in
				// the database.
				withdrawalsummary.update();
				withdrawalsummary.setStatus('C');

				// Each detail is merged and its receiving's issued quantity recomputed, so the
				// receivings reflect the cancelled order when the commit runs.
				for (int i = 0; i < this.withdrawalList.size(); i++) {
					Withdrawal withdrawal = this.entityManager.merge(this.withdrawalList.get(i));
					if (withdrawal.getReceivingID() != null) {
						withdrawal.getReceivingID().recomputeIssuedQuantity();
					}
				}
				this.entityManager.getTransaction().commit();
				JOptionPane.showMessageDialog(this, "Record deleted.");
			} else {
				this.entityManager.getTransaction().rollback();
			}
		}
		updateButtonState();
	}

	/**
	 * Adds nothing to the base class's load behavior.
	 */
	protected void formLoad() {
		super.formLoad();
	}
}
