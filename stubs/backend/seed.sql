-- Stand-in for the app's PHP backend: seed data, loaded after schema.sql at start and on reset().
-- Passwords are plain text, as login.php returns them and the app compares them.

INSERT INTO zones (zone) VALUES ('Zone 1'), ('Zone 2'), ('HO');

-- One user per role. Fillers: RSE and RSO (the RSO sees the "RSE Status" drawer item).
-- Approvar ZBM101 has asset-tagging rights; ZBM201 has none.
INSERT INTO users (employee_code, password, rse_name, zone, designation, role, contact_no, image, has_asset_tagging_rights) VALUES
  ('RSE101', 'rse101',   'Ravi Kumar',    'Zone 1', 'RSE',     'Filler',   '9800000101', '', 0),
  ('RSE102', 'rse102',   'Kiran Patil',   'Zone 1', 'RSE',     'Filler',   '9800000102', '', 0),
  ('RSE201', 'rse201',   'Sunil Verma',   'Zone 2', 'RSE',     'Filler',   '9800000201', '', 0),
  ('RSO101', 'rso101',   'Anita Sharma',  'Zone 1', 'RSO',     'Filler',   '9800000111', '', 0),
  ('AGM101', 'agm101',   'Vikram Singh',  'Zone 1', 'AGM',     'Viewer',   '9800000121', '', 0),
  ('ZBM101', 'zbm101',   'Meena Iyer',    'Zone 1', 'ZBM',     'Approvar', '9800000131', '', 1),
  ('ZBM201', 'zbm201',   'Rahul Mehta',   'Zone 2', 'ZBM',     'Approvar', '9800000231', '', 0),
  ('ADM001', 'admin001', 'Admin User',    'HO',     'Admin',   'admin',    '9800000001', '', 1),
  ('AUD101', 'audit101', 'Pooja Nair',    'Zone 1', 'Auditor', 'audit',    '9800000141', '', 0);

INSERT INTO outlets (zone, location, store_code, store_name, retailer_code, retailer_name, rse_name, rso_name, arm, azbm, zbm,
                     distributor_name, distributor_md, store_category, parent_child, address, contact_no, payout_percentage,
                     opening_status, time) VALUES
  ('Zone 1', 'Pune',   'ST1001', 'Sai Mobiles',      'RT1001', 'Sai Mobiles Pvt Ltd', 'Ravi Kumar',  'Anita Sharma', 'Arun Rao', 'Deepak Jain', 'Meena Iyer',
   'Pune Distributors', 'Suresh Shah', 'Platinum', 'Parent', 'Shop 4, FC Road, Pune', '9811110001', '5', 'Enabled', '2024-01-10 10:00:00'),
  ('Zone 1', 'Pune',   'ST1002', 'Galaxy Telecom',   'RT1002', 'Galaxy Telecom',      'Ravi Kumar',  'Anita Sharma', 'Arun Rao', 'Deepak Jain', 'Meena Iyer',
   'Pune Distributors', 'Suresh Shah', 'Gold',     'Child',  '12 MG Road, Pune',      '9811110002', '3', 'Enabled', '2024-01-10 10:05:00'),
  ('Zone 1', 'Mumbai', 'ST1003', 'Star Mobile Point', 'RT1003', 'Star Mobile Point',  'Kiran Patil', 'Anita Sharma', 'Arun Rao', 'Deepak Jain', 'Meena Iyer',
   'Mumbai Traders',    'Nitin Desai', 'Silver',   'Parent', '7 Linking Road, Mumbai', '9811110003', '4', 'Suspension', '2024-01-11 11:00:00'),
  ('Zone 2', 'Delhi',  'ST2001', 'Capital Phones',   'RT2001', 'Capital Phones',      'Sunil Verma', '',             'Karan Dev', 'Neha Gupta', 'Rahul Mehta',
   'Delhi Distributors', 'Amit Kapoor', 'Gold',    'Parent', '21 Karol Bagh, Delhi',   '9811120001', '5', 'Enabled', '2024-01-12 12:00:00');

INSERT INTO store_details (zone, location, store_code, store_name, retailer_code, retailer_name, distributor_name, store_category,
                           parent_child, address, contact_no, cladding_payout, material_code, material_type, installation_date,
                           opening_status, serial_number, time) VALUES
  ('Zone 1', 'Pune', 'ST1001', 'Sai Mobiles', 'RT1001', 'Sai Mobiles Pvt Ltd', 'Pune Distributors', 'Platinum',
   'Parent', 'Shop 4, FC Road, Pune', '9811110001', '5', 'CLD-4FT', 'Cladding', '15-01-2024',
   'Enabled', 'QR0001', '2024-01-15 09:30:00');

INSERT INTO materials (material_type, material_name, material_code) VALUES
  ('Cladding', '4Ft Cladding',   'CLD-4FT'),
  ('Signage',  'ACP Signage',    'SGN-ACP'),
  ('Signage',  'GSB Signage',    'SGN-GSB'),
  ('Cabinet',  'Front Cabinet',  'CAB-FRT'),
  ('Wall',     'Backwall 1.2',   'WAL-12');

INSERT INTO store_materials (store_code, store_name, material_type, material_name, material_code, zone_code,
                             material_installation_date, material_shifting_date, material_bar_code, material_status,
                             material_remark, material_time, material_image) VALUES
  ('ST1001', 'Sai Mobiles', 'Cabinet', 'Front Cabinet', 'CAB-FRT', 'Only front counter',
   '2024-01-15', '2024-01-15', 'BC100001', 'Enabled', 'Installed', '2024-01-15 09:40:00', ''),
  ('ST1001', 'Sai Mobiles', 'Wall',    'Backwall 1.2',  'WAL-12',  '1.2 zone',
   '2024-01-15', '2024-01-15', 'BC100002', 'Enabled', 'Installed', '2024-01-15 09:45:00', ''),
  ('ST2001', 'Capital Phones', 'Signage', 'GSB Signage', 'SGN-GSB', '2.2 zone',
   '2024-01-20', '2024-01-20', 'BC200001', 'Enabled', 'Installed', '2024-01-20 11:00:00', '');
