-- Schema and seed rows of the acme database. Load with: mariadb < src/main/resources/acme.sql
DROP DATABASE IF EXISTS acme;
CREATE DATABASE acme DEFAULT CHARACTER SET utf8mb4;
USE acme;

CREATE TABLE `access` (
  `AccessName` VARCHAR(100) NOT NULL,
  `Status` VARCHAR(1) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`AccessName`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `bank` (
  `BankCode` VARCHAR(45) NOT NULL,
  `BankName` VARCHAR(100) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`BankCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `brand` (
  `BrandCode` VARCHAR(45) NOT NULL,
  `BrandName` VARCHAR(45) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`BrandCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `customer` (
  `CustomerCode` VARCHAR(45) NOT NULL,
  `CustomerName` VARCHAR(100) NOT NULL,
  `Address` VARCHAR(200),
  `ContactNo` VARCHAR(45),
  `Type` VARCHAR(1) NOT NULL,
  `CreditLimit` DOUBLE,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`CustomerCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `unitofmeasure` (
  `UnitOfMeasureCode` VARCHAR(45) NOT NULL,
  `UnitOfMeasureDesc` VARCHAR(100) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`UnitOfMeasureCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `series` (
  `SeriesCode` VARCHAR(45) NOT NULL,
  `SeriesDesc` VARCHAR(100) NOT NULL,
  `Prefix` VARCHAR(10),
  `LastNumber` INT NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`SeriesCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `itemgroup` (
  `ItemGroupCode` VARCHAR(45) NOT NULL,
  `ItemGroupDesc` VARCHAR(100) NOT NULL,
  `Inventory` INT NOT NULL,
  `SeriesCode` VARCHAR(45),
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`ItemGroupCode`),
  FOREIGN KEY (`SeriesCode`) REFERENCES `series` (`SeriesCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `item` (
  `ItemCode` VARCHAR(45) NOT NULL,
  `ItemDesc` VARCHAR(100) NOT NULL,
  `ItemSpecs` VARCHAR(100),
  `ItemTruck` VARCHAR(45),
  `ItemRef` VARCHAR(45),
  `ItemSize` VARCHAR(100),
  `BrandCode` VARCHAR(45) NOT NULL,
  `type` VARCHAR(1) NOT NULL,
  `Status` VARCHAR(1) NOT NULL,
  `Conversion` DOUBLE NOT NULL,
  `SellingPrice` DOUBLE,
  `Cost` DOUBLE,
  `UseUnit` VARCHAR(45) NOT NULL,
  `ItemGroupCode` VARCHAR(45) NOT NULL,
  `BuyUnit` VARCHAR(45) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`ItemCode`),
  FOREIGN KEY (`BrandCode`) REFERENCES `brand` (`BrandCode`),
  FOREIGN KEY (`UseUnit`) REFERENCES `unitofmeasure` (`UnitOfMeasureCode`),
  FOREIGN KEY (`ItemGroupCode`) REFERENCES `itemgroup` (`ItemGroupCode`),
  FOREIGN KEY (`BuyUnit`) REFERENCES `unitofmeasure` (`UnitOfMeasureCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `itemitem` (
  `ItemItemID` BIGINT NOT NULL AUTO_INCREMENT,
  `Item1` VARCHAR(45) NOT NULL,
  `Item2` VARCHAR(45) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`ItemItemID`),
  FOREIGN KEY (`Item1`) REFERENCES `item` (`ItemCode`),
  FOREIGN KEY (`Item2`) REFERENCES `item` (`ItemCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `itemprice` (
  `ItemPriceID` BIGINT NOT NULL AUTO_INCREMENT,
  `ItemCode` VARCHAR(45) NOT NULL,
  `Price` DOUBLE,
  `EffectivityDate` DATETIME,
  `Status` VARCHAR(1) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`ItemPriceID`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `transactiontype` (
  `TypeCode` VARCHAR(45) NOT NULL,
  `TypeDesc` VARCHAR(100) NOT NULL,
  `SeriesCode` VARCHAR(45),
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`TypeCode`),
  FOREIGN KEY (`SeriesCode`) REFERENCES `series` (`SeriesCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `site` (
  `SiteCode` VARCHAR(45) NOT NULL,
  `SiteName` VARCHAR(100) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`SiteCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `usergroup` (
  `GroupCode` VARCHAR(45) NOT NULL,
  `GroupDesc` VARCHAR(100) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`GroupCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `user` (
  `UserCode` VARCHAR(15) NOT NULL,
  `UserName` VARCHAR(100) NOT NULL,
  `Password` VARCHAR(100) NOT NULL,
  `GroupCode` VARCHAR(45) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`UserCode`),
  FOREIGN KEY (`GroupCode`) REFERENCES `usergroup` (`GroupCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `withdrawalsummary` (
  `WithdrawalNo` VARCHAR(45) NOT NULL,
  `TypeCode` VARCHAR(45) NOT NULL,
  `SiteCode` VARCHAR(45),
  `CustomerCode` VARCHAR(45) NOT NULL,
  `DocumentNo` VARCHAR(45),
  `CounterNo` VARCHAR(45),
  `DeliveryDate` DATE,
  `Remarks` VARCHAR(200),
  `Status` VARCHAR(1) NOT NULL,
  `PreparedBy` VARCHAR(15),
  `ApprovedBy` VARCHAR(15),
  `ApprovedDate` DATETIME,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`WithdrawalNo`),
  FOREIGN KEY (`TypeCode`) REFERENCES `transactiontype` (`TypeCode`),
  FOREIGN KEY (`SiteCode`) REFERENCES `site` (`SiteCode`),
  FOREIGN KEY (`CustomerCode`) REFERENCES `customer` (`CustomerCode`),
  FOREIGN KEY (`PreparedBy`) REFERENCES `user` (`UserCode`),
  FOREIGN KEY (`ApprovedBy`) REFERENCES `user` (`UserCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `paymentdetails` (
  `PaymentDetailsID` BIGINT NOT NULL AUTO_INCREMENT,
  `WithdrawalNo` VARCHAR(45) NOT NULL,
  `PaymentType` VARCHAR(1) NOT NULL,
  `Amount` DOUBLE NOT NULL,
  `Paid` TINYINT(1) NOT NULL,
  `Status` VARCHAR(1) NOT NULL,
  `PaymentDate` DATE,
  `DepositDate` DATE,
  `CheckNo` VARCHAR(45),
  `PaymentDesc` VARCHAR(100),
  `BankCode` VARCHAR(45),
  `ApprovedBy` VARCHAR(15),
  `ApprovedDate` DATETIME,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`PaymentDetailsID`),
  FOREIGN KEY (`WithdrawalNo`) REFERENCES `withdrawalsummary` (`WithdrawalNo`),
  FOREIGN KEY (`BankCode`) REFERENCES `bank` (`BankCode`),
  FOREIGN KEY (`ApprovedBy`) REFERENCES `user` (`UserCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `supplier` (
  `SupplierCode` VARCHAR(45) NOT NULL,
  `SupplierName` VARCHAR(100) NOT NULL,
  `Address` VARCHAR(200),
  `ContactNo` VARCHAR(45),
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`SupplierCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `purchasing` (
  `PurchasingID` BIGINT NOT NULL AUTO_INCREMENT,
  `PurchasingNo` VARCHAR(45),
  `DocumentDate` DATE,
  `SupplierCode` VARCHAR(45),
  `SiteCode` VARCHAR(45),
  `ItemCode` VARCHAR(45) NOT NULL,
  `CustomerCode` VARCHAR(45),
  `Quantity` DOUBLE NOT NULL,
  `ReceivedQuantity` DOUBLE NOT NULL,
  `Price` DOUBLE,
  `Percentage1` DOUBLE,
  `Percentage2` DOUBLE,
  `Percentage3` DOUBLE,
  `Percentage4` DOUBLE,
  `Percentage5` DOUBLE,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`PurchasingID`),
  FOREIGN KEY (`SupplierCode`) REFERENCES `supplier` (`SupplierCode`),
  FOREIGN KEY (`SiteCode`) REFERENCES `site` (`SiteCode`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`),
  FOREIGN KEY (`CustomerCode`) REFERENCES `customer` (`CustomerCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `terms` (
  `TermCode` VARCHAR(45) NOT NULL,
  `TermDesc` VARCHAR(100) NOT NULL,
  `Days` INT NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`TermCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `receivingsummary` (
  `ReceivingNo` VARCHAR(45) NOT NULL,
  `TypeCode` VARCHAR(45) NOT NULL,
  `SiteCode` VARCHAR(45),
  `SupplierCode` VARCHAR(45),
  `TermCode` VARCHAR(45),
  `ReceiptNo` VARCHAR(45),
  `DocumentDate` DATE,
  `ActualReceivedDate` DATE,
  `Remarks` VARCHAR(200),
  `Status` VARCHAR(1) NOT NULL,
  `PreparedBy` VARCHAR(15),
  `ApprovedBy` VARCHAR(15),
  `ApprovedDate` DATETIME,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`ReceivingNo`),
  FOREIGN KEY (`TypeCode`) REFERENCES `transactiontype` (`TypeCode`),
  FOREIGN KEY (`SiteCode`) REFERENCES `site` (`SiteCode`),
  FOREIGN KEY (`SupplierCode`) REFERENCES `supplier` (`SupplierCode`),
  FOREIGN KEY (`TermCode`) REFERENCES `terms` (`TermCode`),
  FOREIGN KEY (`PreparedBy`) REFERENCES `user` (`UserCode`),
  FOREIGN KEY (`ApprovedBy`) REFERENCES `user` (`UserCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `receiving` (
  `ReceivingID` BIGINT NOT NULL AUTO_INCREMENT,
  `ReceivingNo` VARCHAR(45) NOT NULL,
  `ItemCode` VARCHAR(45) NOT NULL,
  `PurchasingID` BIGINT,
  `CustomerCode` VARCHAR(45),
  `ReceivedQuantity` DOUBLE NOT NULL,
  `IssuedQuantity` DOUBLE NOT NULL,
  `ReturnQuantity` DOUBLE NOT NULL,
  `Price` DOUBLE,
  `Amount` DOUBLE NOT NULL,
  `BatchNo` VARCHAR(45),
  `Percentage1` DOUBLE,
  `Percentage2` DOUBLE,
  `Percentage3` DOUBLE,
  `Percentage4` DOUBLE,
  `Percentage5` DOUBLE,
  `MemoNo` VARCHAR(45),
  `CurrentMileage` DOUBLE NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`ReceivingID`),
  FOREIGN KEY (`ReceivingNo`) REFERENCES `receivingsummary` (`ReceivingNo`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`),
  FOREIGN KEY (`PurchasingID`) REFERENCES `purchasing` (`PurchasingID`),
  FOREIGN KEY (`CustomerCode`) REFERENCES `customer` (`CustomerCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `receivingreturndetail` (
  `ReceivingReturnDetailID` BIGINT NOT NULL AUTO_INCREMENT,
  `ReceivingID` BIGINT NOT NULL,
  `ReceivingNo` VARCHAR(45) NOT NULL,
  `Quantity` DOUBLE NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`ReceivingReturnDetailID`),
  FOREIGN KEY (`ReceivingID`) REFERENCES `receiving` (`ReceivingID`),
  FOREIGN KEY (`ReceivingNo`) REFERENCES `receivingsummary` (`ReceivingNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `salesman` (
  `SalesmanCode` VARCHAR(45) NOT NULL,
  `SalesmanName` VARCHAR(100) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`SalesmanCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `system` (
  `SystemID` INT NOT NULL AUTO_INCREMENT,
  `Version` VARCHAR(10) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`SystemID`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `usergroupaccess` (
  `UsergroupaccessID` BIGINT NOT NULL AUTO_INCREMENT,
  `AccessName` VARCHAR(100) NOT NULL,
  `GroupCode` VARCHAR(45) NOT NULL,
  `Status` VARCHAR(1) NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`UsergroupaccessID`),
  FOREIGN KEY (`AccessName`) REFERENCES `access` (`AccessName`),
  FOREIGN KEY (`GroupCode`) REFERENCES `usergroup` (`GroupCode`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `withdrawal` (
  `WithdrawalID` BIGINT NOT NULL AUTO_INCREMENT,
  `WithdrawalNo` VARCHAR(45) NOT NULL,
  `ItemCode` VARCHAR(45) NOT NULL,
  `ReceivingID` BIGINT,
  `Seq` INT,
  `ReleasedQuantity` DOUBLE NOT NULL,
  `ReceivedQuantity` DOUBLE NOT NULL,
  `UnitOfMeasureCode` VARCHAR(45),
  `Conversion` DOUBLE NOT NULL,
  `Price` DOUBLE,
  `Amount` DOUBLE NOT NULL,
  `PaidAmount` DOUBLE NOT NULL,
  `Percentage1` DOUBLE,
  `Percentage2` DOUBLE,
  `Percentage3` DOUBLE,
  `Percentage4` DOUBLE,
  `Percentage5` DOUBLE,
  `MemoNo` VARCHAR(45),
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`WithdrawalID`),
  FOREIGN KEY (`WithdrawalNo`) REFERENCES `withdrawalsummary` (`WithdrawalNo`),
  FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`),
  FOREIGN KEY (`ReceivingID`) REFERENCES `receiving` (`ReceivingID`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE `withdrawalreturndetail` (
  `WithdrawalReturnDetailID` BIGINT NOT NULL AUTO_INCREMENT,
  `WithdrawalID` BIGINT NOT NULL,
  `WithdrawalNo` VARCHAR(45) NOT NULL,
  `Quantity` DOUBLE NOT NULL,
  `CreatedID` VARCHAR(15) NOT NULL,
  `CreatedDate` DATETIME NOT NULL,
  `UpdatedID` VARCHAR(15),
  `UpdatedDate` DATETIME,
  PRIMARY KEY (`WithdrawalReturnDetailID`),
  FOREIGN KEY (`WithdrawalID`) REFERENCES `withdrawal` (`WithdrawalID`),
  FOREIGN KEY (`WithdrawalNo`) REFERENCES `withdrawalsummary` (`WithdrawalNo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Seed rows: the ADMIN group with every right, the admin user, site 01, the walk-in customer,
-- the series and transaction types, and the system version row.
INSERT INTO usergroup (GroupCode, GroupDesc, CreatedID, CreatedDate) VALUES ('ADMIN', 'Administrator', 'auto', NOW());
-- admin's password admin123, stored as its salted PBKDF2 hash (common.LoginInfo)
INSERT INTO user (UserCode, UserName, Password, GroupCode, CreatedID, CreatedDate) VALUES ('admin', 'Administrator', 'pbkdf2$h9focC6vlWaYM4xolv+87w==$nKNhAtj5oKHvJ3ZS6kMKO2mrLlNSxgF/qEyQoYLPk1o=', 'ADMIN', 'auto', NOW());
INSERT INTO access (AccessName, Status, CreatedID, CreatedDate) VALUES
  ('Brand - View', 'A', 'auto', NOW()),
  ('Item - View', 'A', 'auto', NOW()),
  ('Item Group - View', 'A', 'auto', NOW()),
  ('Expenses - View', 'A', 'auto', NOW()),
  ('Unit of Measure - View', 'A', 'auto', NOW()),
  ('Terms - View', 'A', 'auto', NOW()),
  ('Supplier - View', 'A', 'auto', NOW()),
  ('Salesman - View', 'A', 'auto', NOW()),
  ('Customer - View', 'A', 'auto', NOW()),
  ('Bank - View', 'A', 'auto', NOW()),
  ('User Account - View', 'A', 'auto', NOW()),
  ('Access Group - View', 'A', 'auto', NOW()),
  ('Series - View', 'A', 'auto', NOW()),
  ('Transaction Type - View', 'A', 'auto', NOW()),
  ('Site - View', 'A', 'auto', NOW()),
  ('Receiving - View', 'A', 'auto', NOW()),
  ('Voucher - View', 'A', 'auto', NOW()),
  ('Payable - View', 'A', 'auto', NOW()),
  ('Charge - View', 'A', 'auto', NOW()),
  ('All Payments - View', 'A', 'auto', NOW()),
  ('Sales - View', 'A', 'auto', NOW()),
  ('Adjustment - View', 'A', 'auto', NOW()),
  ('Customer Ledger - View', 'A', 'auto', NOW()),
  ('Item Sales History - View', 'A', 'auto', NOW()),
  ('Inventory - View', 'A', 'auto', NOW()),
  ('Supplier Ledger - View', 'A', 'auto', NOW()),
  ('Item Receiving History - View', 'A', 'auto', NOW()),
  ('Receivable Aging - View', 'A', 'auto', NOW()),
  ('Payable Aging - View', 'A', 'auto', NOW()),
  ('Daily Profit - View', 'A', 'auto', NOW()),
  ('Brand - Add', 'A', 'auto', NOW()),
  ('Brand - Edit', 'A', 'auto', NOW()),
  ('Brand - Delete', 'A', 'auto', NOW()),
  ('Item - Add', 'A', 'auto', NOW()),
  ('Item - Edit', 'A', 'auto', NOW()),
  ('Item - Delete', 'A', 'auto', NOW()),
  ('Item Group - Add', 'A', 'auto', NOW()),
  ('Item Group - Edit', 'A', 'auto', NOW()),
  ('Item Group - Delete', 'A', 'auto', NOW()),
  ('Expenses - Add', 'A', 'auto', NOW()),
  ('Expenses - Edit', 'A', 'auto', NOW()),
  ('Expenses - Delete', 'A', 'auto', NOW()),
  ('Unit of Measure - Add', 'A', 'auto', NOW()),
  ('Unit of Measure - Edit', 'A', 'auto', NOW()),
  ('Unit of Measure - Delete', 'A', 'auto', NOW()),
  ('Terms - Add', 'A', 'auto', NOW()),
  ('Terms - Edit', 'A', 'auto', NOW()),
  ('Terms - Delete', 'A', 'auto', NOW()),
  ('Supplier - Add', 'A', 'auto', NOW()),
  ('Supplier - Edit', 'A', 'auto', NOW()),
  ('Supplier - Delete', 'A', 'auto', NOW()),
  ('Salesman - Add', 'A', 'auto', NOW()),
  ('Salesman - Edit', 'A', 'auto', NOW()),
  ('Salesman - Delete', 'A', 'auto', NOW()),
  ('Customer - Add', 'A', 'auto', NOW()),
  ('Customer - Edit', 'A', 'auto', NOW()),
  ('Customer - Delete', 'A', 'auto', NOW()),
  ('Bank - Add', 'A', 'auto', NOW()),
  ('Bank - Edit', 'A', 'auto', NOW()),
  ('Bank - Delete', 'A', 'auto', NOW()),
  ('User Account - Add', 'A', 'auto', NOW()),
  ('User Account - Edit', 'A', 'auto', NOW()),
  ('User Account - Delete', 'A', 'auto', NOW()),
  ('Access Group - Add', 'A', 'auto', NOW()),
  ('Access Group - Edit', 'A', 'auto', NOW()),
  ('Access Group - Delete', 'A', 'auto', NOW()),
  ('Series - Add', 'A', 'auto', NOW()),
  ('Series - Edit', 'A', 'auto', NOW()),
  ('Series - Delete', 'A', 'auto', NOW()),
  ('Transaction Type - Add', 'A', 'auto', NOW()),
  ('Transaction Type - Edit', 'A', 'auto', NOW()),
  ('Transaction Type - Delete', 'A', 'auto', NOW()),
  ('Site - Add', 'A', 'auto', NOW()),
  ('Site - Edit', 'A', 'auto', NOW()),
  ('Site - Delete', 'A', 'auto', NOW()),
  ('Receiving - Add', 'A', 'auto', NOW()),
  ('Receiving - Edit', 'A', 'auto', NOW()),
  ('Receiving - Delete', 'A', 'auto', NOW()),
  ('Payable - Add', 'A', 'auto', NOW()),
  ('Payable - Edit', 'A', 'auto', NOW()),
  ('Payable - Delete', 'A', 'auto', NOW()),
  ('Voucher - Add', 'A', 'auto', NOW()),
  ('Voucher - Edit', 'A', 'auto', NOW()),
  ('Voucher - Delete', 'A', 'auto', NOW()),
  ('Charge - Add', 'A', 'auto', NOW()),
  ('Charge - Edit', 'A', 'auto', NOW()),
  ('Charge - Delete', 'A', 'auto', NOW()),
  ('All Payments - Add', 'A', 'auto', NOW()),
  ('All Payments - Edit', 'A', 'auto', NOW()),
  ('All Payments - Delete', 'A', 'auto', NOW()),
  ('Sales - Add', 'A', 'auto', NOW()),
  ('Sales - Edit', 'A', 'auto', NOW()),
  ('Sales - Delete', 'A', 'auto', NOW()),
  ('Adjustment - Add', 'A', 'auto', NOW()),
  ('Adjustment - Edit', 'A', 'auto', NOW()),
  ('Adjustment - Delete', 'A', 'auto', NOW()),
  ('Receiving - Approve', 'A', 'auto', NOW()),
  ('Receiving - Print', 'A', 'auto', NOW()),
  ('Receiving - Edit Approved', 'A', 'auto', NOW()),
  ('Sales - Print', 'A', 'auto', NOW()),
  ('Payable - Print', 'A', 'auto', NOW()),
  ('Voucher - Approve', 'A', 'auto', NOW()),
  ('Voucher - Print', 'A', 'auto', NOW()),
  ('Voucher - Edit Approved', 'A', 'auto', NOW()),
  ('Charge - Print', 'A', 'auto', NOW()),
  ('All Payments - Print', 'A', 'auto', NOW()),
  ('Adjustment - Print', 'A', 'auto', NOW());
INSERT INTO usergroupaccess (AccessName, GroupCode, Status, CreatedID, CreatedDate)
  SELECT AccessName, 'ADMIN', 'A', 'auto', NOW() FROM access ORDER BY AccessName;
INSERT INTO site (SiteCode, SiteName, CreatedID, CreatedDate) VALUES ('01', 'Main', 'auto', NOW());
INSERT INTO customer (CustomerCode, CustomerName, Type, CreditLimit, CreatedID, CreatedDate) VALUES ('C-0001', 'Walk-in', ' ', NULL, 'auto', NOW());
INSERT INTO series (SeriesCode, SeriesDesc, Prefix, LastNumber, CreatedID, CreatedDate) VALUES
  ('RR', 'Receiving Report', 'RR', 0, 'auto', NOW()),
  ('Voucher', 'Voucher', 'VO', 0, 'auto', NOW()),
  ('DR', 'Delivery Receipt', 'DR', 0, 'auto', NOW()),
  ('WR', 'Warehouse Receipt', 'WR', 0, 'auto', NOW()),
  ('ADJ', 'Adjustment', 'ADJ', 0, 'auto', NOW()),
  ('ITEM', 'Item Code', 'IT', 0, 'auto', NOW());
INSERT INTO transactiontype (TypeCode, TypeDesc, SeriesCode, CreatedID, CreatedDate) VALUES
  ('RR', 'Receiving Report', 'RR', 'auto', NOW()),
  ('Voucher', 'Voucher', 'Voucher', 'auto', NOW()),
  ('DR', 'Delivery Receipt', 'DR', 'auto', NOW()),
  ('WR', 'Warehouse Receipt', 'WR', 'auto', NOW()),
  ('ADJ', 'Adjustment', 'ADJ', 'auto', NOW());
INSERT INTO `system` (Version, CreatedID, CreatedDate) VALUES ('1.21', 'auto', NOW());
