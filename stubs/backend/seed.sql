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
  ('AUD101', 'audit101', 'Pooja Nair',    'Zone 1', 'Auditor', 'audit',    '9800000141', '', 0),
  ('AUD201', 'audit201', 'Farah Khan',    'Zone 2', 'Auditor', 'audit',    '9800000241', '', 0);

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
   'Delhi Distributors', 'Amit Kapoor', 'Gold',    'Parent', '21 Karol Bagh, Delhi',   '9811120001', '5', 'Enabled', '2024-01-12 12:00:00'),
  -- a 9-character code: SearchPage takes a store code for Get Details only at 9 or 10 characters
  ('Zone 1', 'Pune',   'ST1000004', 'Mobile Zone',    'RT1004', 'Mobile Zone',         'Ravi Kumar',  'Anita Sharma', 'Arun Rao', 'Deepak Jain', 'Meena Iyer',
   'Pune Distributors', 'Suresh Shah', 'Silver',   'Child',  '3 JM Road, Pune',       '9811110004', '2', 'Enabled', '2024-01-13 10:00:00');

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

-- Visibility records. RSE101's (Zone 1) of each status are dated today, inside the dashboard's default 30 days and the
-- current month; one older Approved one lies outside both. Record 2 was edited by the approver (Modified): its earlier
-- version is in visibility_history. One of RSE102's, whose outlet the RSO also oversees.
-- Shifting: Capital Phones' signage came from Galaxy Telecom (approved); Sai Mobiles' backwall is asked for by Galaxy Telecom.
INSERT INTO shifting_requests (from_store_code, from_store_name, to_store_code, to_store_name, request_generated_by,
                               request_generated_time, request_remark, request_status, request_updated_by, request_updated_remark,
                               request_updated_time) VALUES
  ('ST1002', 'Galaxy Telecom', 'ST2001', 'Capital Phones', 'ZBM101', '2024-01-20 09:00:00', 'Counter closed', 'Approved',
   'ADM001', 'Move it', '2024-01-20 10:00:00'),
  ('ST1001', 'Sai Mobiles', 'ST1002', 'Galaxy Telecom', 'ZBM101', '2024-02-01 10:00:00', 'Backwall for the new shop', 'Pending',
   '', '', '');
INSERT INTO shifting_request_materials (shifting_id, material_id) VALUES (1, 3), (2, 2);
INSERT INTO material_tracks (material_id, store_code, store_name, material_installation_date, material_shifting_date, material_status)
  VALUES (3, 'ST1002', 'Galaxy Telecom', '2024-01-20', '2024-01-20', 'Enabled');

INSERT INTO visibility (zone, location, store_code, store_name, retailer_code, retailer_name, distributor_name, store_category,
                        parent_child, address, contact_no, time, "4ft_cladding", payout_percentage, "signage_ACP_GSB",
                        signage_first_header, front_cabinet_qty, backwall_qty, "2_2_vivo_zone", "3_3_vivo_zone",
                        vivo_zone_first_position, vba_outlet, front_glass, zone_remark, filler_photo, outside_photo, longshot_photo,
                        vivo_zone_close_photo, other_photos, filler_remark, employee_code, rse_name, status, modified_status,
                        approved_by, add_remark) VALUES
  ('Zone 1', 'Pune', 'ST1001', 'Sai Mobiles', 'RT1001', 'Sai Mobiles Pvt Ltd', 'Pune Distributors', 'Platinum', 'Parent',
   'Shop 4, FC Road, Pune', '9811110001', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'), 'Yes', '5', '', '1', '2', '1',
   '1', '0', '1', 'Yes', 'Yes', 'Good display', 'https://visibility-portal.example/visibilty_API/image/ST1001_F.jpeg',
   'https://visibility-portal.example/visibilty_API/image/ST1001_O.jpeg', 'https://visibility-portal.example/visibilty_API/image/ST1001_L.jpeg',
   'https://visibility-portal.example/visibilty_API/image/ST1001_C.jpeg', 'https://visibility-portal.example/visibilty_API/image/ST1001_X.jpeg',
   'Installed', 'RSE101', 'Ravi Kumar', 'Approved', '', 'Meena Iyer', 'Looks fine'),
  ('Zone 1', 'Pune', 'ST1002', 'Galaxy Telecom', 'RT1002', 'Galaxy Telecom', 'Pune Distributors', 'Gold', 'Child',
   '12 MG Road, Pune', '9811110002', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'), 'No', '', 'Yes', '2', '1', '0',
   '0', '0', 'NA', 'No', 'Yes', '', 'https://visibility-portal.example/visibilty_API/image/ST1002_F.jpeg',
   'https://visibility-portal.example/visibilty_API/image/ST1002_O.jpeg', 'https://visibility-portal.example/visibilty_API/image/ST1002_L.jpeg',
   'https://visibility-portal.example/visibilty_API/image/ST1002_C.jpeg', '', '', 'RSE101', 'Ravi Kumar', 'Rejected', 'Modified',
   '', 'Backwall photo unclear'),
  ('Zone 1', 'Pune', 'ST1001', 'Sai Mobiles', 'RT1001', 'Sai Mobiles Pvt Ltd', 'Pune Distributors', 'Platinum', 'Parent',
   'Shop 4, FC Road, Pune', '9811110001', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'), 'Yes', '5', '', '1', '1', '1',
   '0', '0', '1', 'No', 'No', '', '', '', '', '', '', '', 'RSE101', 'Ravi Kumar', 'Pending', '', '', ''),
  ('Zone 1', 'Pune', 'ST1002', 'Galaxy Telecom', 'RT1002', 'Galaxy Telecom', 'Pune Distributors', 'Gold', 'Child',
   '12 MG Road, Pune', '9811110002', '2024-01-20 10:00:00', 'Yes', '3', '', '1', '1', '1', '0', '0', '1', 'No', 'No', '', '', '', '',
   '', '', '', 'RSE101', 'Ravi Kumar', 'Approved', '', 'Meena Iyer', ''),
  ('Zone 1', 'Mumbai', 'ST1003', 'Star Mobile Point', 'RT1003', 'Star Mobile Point', 'Mumbai Traders', 'Silver', 'Parent',
   '7 Linking Road, Mumbai', '9811110003', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss'), 'No', '', 'No', 'NA', '1', '0',
   '0', '0', 'NA', 'No', 'No', '', '', '', '', '', '', '', 'RSE102', 'Kiran Patil', 'Pending', '', '', '');

INSERT INTO visibility_history (visibility_id, store_code, edited_by, cladding, signage_acp_gsb, signage_first_header, front_cabinet,
                                backwall_qty, vivo_zone_c, vivo_zone_d, vivo_zone_first_position, vba_outlet, front_glass, filler_image,
                                outside_image, long_shot_image, vivo_zone_close_image, status, time) VALUES
  (2, 'ST1002', 'Ravi Kumar', 'No', 'Yes', '1', '2', '1', '0', '0', 'NA', 'No', 'Yes', '', '', '', '', 'Pending', '2026-01-01 09:00:00');

-- Store audits: one by each auditor, on different days (the date filters), the first with an extra photo.
INSERT INTO audits (employee_code, employee_name, designation, auditor_zone, zone, store_code, time,
                    outside_photo, longshot_photo, vivo_zone_close_photo, other_photos) VALUES
  ('AUD101', 'Pooja Nair', 'Auditor', 'Zone 1', 'Zone 1', 'ST1001', '2024-02-05 10:00:00',
   'https://storeaudit.example/visibilty_API/image/Zone1_ST1001_05_02_2024_10_00_00_O.jpeg',
   'https://storeaudit.example/visibilty_API/image/Zone1_ST1001_05_02_2024_10_00_00_L.jpeg',
   'https://storeaudit.example/visibilty_API/image/Zone1_ST1001_05_02_2024_10_00_00_C.jpeg',
   'https://storeaudit.example/visibilty_API/image/Zone1_ST1001_05_02_2024_10_00_01_.jpeg '),
  ('AUD201', 'Farah Khan', 'Auditor', 'Zone 2', 'Zone 2', 'ST2001', '2024-03-10 11:00:00',
   'https://storeaudit.example/visibilty_API/image/Zone2_ST2001_10_03_2024_11_00_00_O.jpeg',
   'https://storeaudit.example/visibilty_API/image/Zone2_ST2001_10_03_2024_11_00_00_L.jpeg',
   'https://storeaudit.example/visibilty_API/image/Zone2_ST2001_10_03_2024_11_00_00_C.jpeg', '');

-- Admin (issue 7): Zone 2's records (Zone 1 has RSE101's and RSE102's above), three within the dashboards' default last 30 days
-- and one of 2024.
INSERT INTO visibility (zone, location, store_code, store_name, retailer_code, retailer_name, distributor_name, address, rse_name,
                        employee_code, status, "4ft_cladding", payout_percentage, time) VALUES
  ('Zone 2', 'Delhi', 'ST2001', 'Capital Phones', 'RT2001', 'Capital Phones', 'Delhi Distributors', '21 Karol Bagh, Delhi', 'Sunil Verma',
   'RSE201', 'Approved', 'Yes', '5', FORMATDATETIME(DATEADD(DAY, -2, CURRENT_DATE), 'yyyy-MM-dd') || ' 11:00:00'),
  ('Zone 2', 'Delhi', 'ST2001', 'Capital Phones', 'RT2001', 'Capital Phones', 'Delhi Distributors', '21 Karol Bagh, Delhi', 'Sunil Verma',
   'RSE201', 'Rejected', 'Yes', '5', FORMATDATETIME(DATEADD(DAY, -3, CURRENT_DATE), 'yyyy-MM-dd') || ' 11:00:00'),
  ('Zone 2', 'Delhi', 'ST2001', 'Capital Phones', 'RT2001', 'Capital Phones', 'Delhi Distributors', '21 Karol Bagh, Delhi', 'Sunil Verma',
   'RSE201', 'Pending',  'Yes', '5', FORMATDATETIME(DATEADD(DAY, -1, CURRENT_DATE), 'yyyy-MM-dd') || ' 11:00:00'),
  ('Zone 2', 'Delhi', 'ST2001', 'Capital Phones', 'RT2001', 'Capital Phones', 'Delhi Distributors', '21 Karol Bagh, Delhi', 'Sunil Verma',
   'RSE201', 'Approved', 'Yes', '5', '2024-02-10 10:00:00');

