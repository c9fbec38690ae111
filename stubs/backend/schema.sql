-- Stand-in for the app's PHP backend: schema of its in-memory H2 database (MODE=MySQL).
-- BackendServer runs this file, then seed.sql, at start and on reset().
-- Columns are named as the endpoints send or read them; text columns default to '' because
-- org.json reads a JSON null as the text "null". Times are text, 'yyyy-MM-dd HH:mm:ss', as the app sends them.

-- Zones offered by the zone spinners and lists.
CREATE TABLE zones (
  id   INT AUTO_INCREMENT PRIMARY KEY,
  zone VARCHAR(64) NOT NULL UNIQUE
);

-- Users of every role: Filler (RSE/RSO), Viewer (AGM/ASM), Approvar (ZBM), admin, audit.
-- login.php, profile_record_fetch.php, loadZoneWiseUsers.php, get_tagging_users_list.php.
CREATE TABLE users (
  id                       INT AUTO_INCREMENT PRIMARY KEY,
  employee_code            VARCHAR(64)   NOT NULL UNIQUE,
  password                 VARCHAR(255)  NOT NULL DEFAULT '',
  rse_name                 VARCHAR(255)  NOT NULL DEFAULT '',
  zone                     VARCHAR(64)   NOT NULL DEFAULT '',
  designation              VARCHAR(64)   NOT NULL DEFAULT '',
  role                     VARCHAR(32)   NOT NULL DEFAULT '',
  contact_no               VARCHAR(32)   NOT NULL DEFAULT '',
  image                    VARCHAR(1024) NOT NULL DEFAULT '',
  has_asset_tagging_rights INT           NOT NULL DEFAULT 0
);

-- FCM tokens (tokenSave.php): one per employee, the last one wins.
CREATE TABLE tokens (
  employee_code VARCHAR(64)   PRIMARY KEY,
  token         VARCHAR(4096) NOT NULL DEFAULT '',
  time          VARCHAR(19)   NOT NULL DEFAULT ''
);

-- Pushes the backend would have sent through FCM (data keys message, title, role, zone, employee_code).
-- employee_code is the addressee (notification_send_admin.php pushes to each user of the zone and designation).
CREATE TABLE pushes (
  id            INT AUTO_INCREMENT PRIMARY KEY,
  token         VARCHAR(4096) NOT NULL DEFAULT '',
  employee_code VARCHAR(64)   NOT NULL DEFAULT '',
  zone          VARCHAR(64)   NOT NULL DEFAULT '',
  designation   VARCHAR(64)   NOT NULL DEFAULT '',
  role          VARCHAR(32)   NOT NULL DEFAULT '',
  title         VARCHAR(255)  NOT NULL DEFAULT '',
  message       VARCHAR(4000) NOT NULL DEFAULT '',
  time          VARCHAR(19)   NOT NULL DEFAULT ''
);

-- Outlets (stores): saveOutletData/updateOutletData/fetchOutletData/fetchIdWiseData (payout as cladding_payout),
-- store_code_details, searchByRetailer*, fetch_location_zone_wise, loadPayoutAndOpeningStatus, updatePayoutValue,
-- assets_api/get_store_* and the store fields joined into audits.
CREATE TABLE outlets (
  id                INT AUTO_INCREMENT PRIMARY KEY,
  zone              VARCHAR(64)   NOT NULL DEFAULT '',
  location          VARCHAR(255)  NOT NULL DEFAULT '',
  store_code        VARCHAR(64)   NOT NULL DEFAULT '',
  store_name        VARCHAR(255)  NOT NULL DEFAULT '',
  retailer_code     VARCHAR(64)   NOT NULL DEFAULT '',
  retailer_name     VARCHAR(255)  NOT NULL DEFAULT '',
  rse_name          VARCHAR(255)  NOT NULL DEFAULT '',
  rso_name          VARCHAR(255)  NOT NULL DEFAULT '',
  arm               VARCHAR(255)  NOT NULL DEFAULT '',
  azbm              VARCHAR(255)  NOT NULL DEFAULT '',
  zbm               VARCHAR(255)  NOT NULL DEFAULT '',
  distributor_name  VARCHAR(255)  NOT NULL DEFAULT '',
  distributor_md    VARCHAR(255)  NOT NULL DEFAULT '',
  store_category    VARCHAR(64)   NOT NULL DEFAULT '',
  parent_child      VARCHAR(64)   NOT NULL DEFAULT '',
  address           VARCHAR(1024) NOT NULL DEFAULT '',
  contact_no        VARCHAR(32)   NOT NULL DEFAULT '',
  payout_percentage VARCHAR(16)   NOT NULL DEFAULT '',
  opening_status    VARCHAR(16)   NOT NULL DEFAULT 'Enabled',
  time              VARCHAR(19)   NOT NULL DEFAULT ''
);
CREATE INDEX outlets_store_code ON outlets (store_code);

-- Store details with a material QR/serial: saveStoreData (shop_address -> address), scanVisibilityDetail, updateStoreData.
CREATE TABLE store_details (
  id                INT AUTO_INCREMENT PRIMARY KEY,
  zone              VARCHAR(64)   NOT NULL DEFAULT '',
  location          VARCHAR(255)  NOT NULL DEFAULT '',
  store_code        VARCHAR(64)   NOT NULL DEFAULT '',
  store_name        VARCHAR(255)  NOT NULL DEFAULT '',
  retailer_code     VARCHAR(64)   NOT NULL DEFAULT '',
  retailer_name     VARCHAR(255)  NOT NULL DEFAULT '',
  distributor_name  VARCHAR(255)  NOT NULL DEFAULT '',
  store_category    VARCHAR(64)   NOT NULL DEFAULT '',
  parent_child      VARCHAR(64)   NOT NULL DEFAULT '',
  address           VARCHAR(1024) NOT NULL DEFAULT '',
  contact_no        VARCHAR(32)   NOT NULL DEFAULT '',
  cladding_payout   VARCHAR(16)   NOT NULL DEFAULT '',
  material_code     VARCHAR(64)   NOT NULL DEFAULT '',
  material_type     VARCHAR(64)   NOT NULL DEFAULT '',
  installation_date VARCHAR(10)   NOT NULL DEFAULT '',
  opening_status    VARCHAR(16)   NOT NULL DEFAULT '',
  serial_number     VARCHAR(255)  NOT NULL DEFAULT '',
  time              VARCHAR(19)   NOT NULL DEFAULT ''
);

-- Visibility records: saveUserData.php writes them (retailerCodeValue -> retailer_code, claddingValue -> 4ft_cladding,
-- imageName0..3 -> filler/outside/longshot/vivo_zone_close_photo, other_image -> other_photos, ...);
-- loadVisibilityDataUserIdWise_dummy, the ZBM approve/reject/delete, the dashboards' counts, the lists and the CSV exports read them.
-- Names starting with a digit, and signage_ACP_GSB (mixed case), are quoted so that the JSON keys come out exactly.
CREATE TABLE visibility (
  id                         INT AUTO_INCREMENT PRIMARY KEY,
  zone                       VARCHAR(64)   NOT NULL DEFAULT '',
  location                   VARCHAR(255)  NOT NULL DEFAULT '',
  store_code                 VARCHAR(64)   NOT NULL DEFAULT '',
  store_name                 VARCHAR(255)  NOT NULL DEFAULT '',
  retailer_code              VARCHAR(64)   NOT NULL DEFAULT '',
  retailer_name              VARCHAR(255)  NOT NULL DEFAULT '',
  distributor_name           VARCHAR(255)  NOT NULL DEFAULT '',
  store_category             VARCHAR(64)   NOT NULL DEFAULT '',
  parent_child               VARCHAR(64)   NOT NULL DEFAULT '',
  address                    VARCHAR(1024) NOT NULL DEFAULT '',
  contact_no                 VARCHAR(32)   NOT NULL DEFAULT '',
  time                       VARCHAR(19)   NOT NULL DEFAULT '',
  "4ft_cladding"             VARCHAR(8)    NOT NULL DEFAULT '',
  cladding_installation_date VARCHAR(10)   NOT NULL DEFAULT '',
  payout_percentage          VARCHAR(16)   NOT NULL DEFAULT '',
  "signage_ACP_GSB"          VARCHAR(8)    NOT NULL DEFAULT '',
  signage_first_header       VARCHAR(16)   NOT NULL DEFAULT '',
  front_cabinet_qty          VARCHAR(4)    NOT NULL DEFAULT '',
  backwall_qty               VARCHAR(4)    NOT NULL DEFAULT '',
  "2_2_vivo_zone"            VARCHAR(4)    NOT NULL DEFAULT '',
  "3_3_vivo_zone"            VARCHAR(4)    NOT NULL DEFAULT '',
  vivo_zone_first_position   VARCHAR(16)   NOT NULL DEFAULT '',
  vba_outlet                 VARCHAR(8)    NOT NULL DEFAULT '',
  front_glass                VARCHAR(8)    NOT NULL DEFAULT '',
  zone_remark                VARCHAR(4000) NOT NULL DEFAULT '',
  filler_photo               VARCHAR(1024) NOT NULL DEFAULT '',
  outside_photo              VARCHAR(1024) NOT NULL DEFAULT '',
  longshot_photo             VARCHAR(1024) NOT NULL DEFAULT '',
  vivo_zone_close_photo      VARCHAR(1024) NOT NULL DEFAULT '',
  other_photos               VARCHAR(8000) NOT NULL DEFAULT '',
  filler_remark              VARCHAR(4000) NOT NULL DEFAULT '',
  admin_remark               VARCHAR(4000) NOT NULL DEFAULT '',
  latitude_longitude         VARCHAR(64)   NOT NULL DEFAULT '',
  employee_code              VARCHAR(64)   NOT NULL DEFAULT '',
  rse_name                   VARCHAR(255)  NOT NULL DEFAULT '',
  status                     VARCHAR(16)   NOT NULL DEFAULT 'Pending',
  modified_status            VARCHAR(16)   NOT NULL DEFAULT '',
  approvar_code              VARCHAR(64)   NOT NULL DEFAULT '',
  approvar_name              VARCHAR(255)  NOT NULL DEFAULT '',
  approvar_designation       VARCHAR(64)   NOT NULL DEFAULT '',
  approved_by                VARCHAR(255)  NOT NULL DEFAULT '',
  approved_time              VARCHAR(19)   NOT NULL DEFAULT '',
  add_remark                 VARCHAR(4000) NOT NULL DEFAULT ''
);
CREATE INDEX visibility_store_code ON visibility (store_code);
CREATE INDEX visibility_employee_code ON visibility (employee_code);

-- Earlier versions of a visibility record, kept when an approver edits it (load_visibility_history_data.php).
CREATE TABLE visibility_history (
  id                       INT AUTO_INCREMENT PRIMARY KEY,
  visibility_id            INT           NOT NULL,
  store_code               VARCHAR(64)   NOT NULL DEFAULT '',
  edited_by                VARCHAR(255)  NOT NULL DEFAULT '',
  cladding                 VARCHAR(8)    NOT NULL DEFAULT '',
  signage_acp_gsb          VARCHAR(8)    NOT NULL DEFAULT '',
  signage_first_header     VARCHAR(16)   NOT NULL DEFAULT '',
  front_cabinet            VARCHAR(4)    NOT NULL DEFAULT '',
  backwall_qty             VARCHAR(4)    NOT NULL DEFAULT '',
  vivo_zone_c              VARCHAR(4)    NOT NULL DEFAULT '',
  vivo_zone_d              VARCHAR(4)    NOT NULL DEFAULT '',
  vivo_zone_first_position VARCHAR(16)   NOT NULL DEFAULT '',
  vba_outlet               VARCHAR(8)    NOT NULL DEFAULT '',
  front_glass              VARCHAR(8)    NOT NULL DEFAULT '',
  filler_image             VARCHAR(1024) NOT NULL DEFAULT '',
  outside_image            VARCHAR(1024) NOT NULL DEFAULT '',
  long_shot_image          VARCHAR(1024) NOT NULL DEFAULT '',
  vivo_zone_close_image    VARCHAR(1024) NOT NULL DEFAULT '',
  status                   VARCHAR(16)   NOT NULL DEFAULT '',
  time                     VARCHAR(19)   NOT NULL DEFAULT ''
);
CREATE INDEX visibility_history_visibility_id ON visibility_history (visibility_id);

-- Store audits (saveStoreAuditData.php): rse_name -> employee_name, zoneValue -> zone (the store's),
-- zone -> auditor_zone, storeCodeValue -> store_code, imageName1..3 -> the three photos, other_image -> other_photos.
-- The store's other fields are joined from outlets by store_code when read.
CREATE TABLE audits (
  id                    INT AUTO_INCREMENT PRIMARY KEY,
  employee_code         VARCHAR(64)   NOT NULL DEFAULT '',
  employee_name         VARCHAR(255)  NOT NULL DEFAULT '',
  designation           VARCHAR(64)   NOT NULL DEFAULT '',
  auditor_zone          VARCHAR(64)   NOT NULL DEFAULT '',
  zone                  VARCHAR(64)   NOT NULL DEFAULT '',
  store_code            VARCHAR(64)   NOT NULL DEFAULT '',
  time                  VARCHAR(19)   NOT NULL DEFAULT '',
  outside_photo         VARCHAR(1024) NOT NULL DEFAULT '',
  longshot_photo        VARCHAR(1024) NOT NULL DEFAULT '',
  vivo_zone_close_photo VARCHAR(1024) NOT NULL DEFAULT '',
  other_photos          VARCHAR(8000) NOT NULL DEFAULT ''
);

-- Material catalogue: type -> name -> code (assets_api/get_material_type_list, _name_type_wise_list, _code_name_wise_list).
CREATE TABLE materials (
  id            INT AUTO_INCREMENT PRIMARY KEY,
  material_type VARCHAR(64)  NOT NULL DEFAULT '',
  material_name VARCHAR(255) NOT NULL DEFAULT '',
  material_code VARCHAR(64)  NOT NULL DEFAULT ''
);

-- Materials tagged at a store (assets_api/save_material_data, get_materials_using_store_code, get_asset_material_data).
-- materialAge is worked out from the installation date when read; materialRequestStatus from pending shifting requests.
CREATE TABLE store_materials (
  id                         INT AUTO_INCREMENT PRIMARY KEY,
  store_code                 VARCHAR(64)   NOT NULL DEFAULT '',
  store_name                 VARCHAR(255)  NOT NULL DEFAULT '',
  material_type              VARCHAR(64)   NOT NULL DEFAULT '',
  material_name              VARCHAR(255)  NOT NULL DEFAULT '',
  material_code              VARCHAR(64)   NOT NULL DEFAULT '',
  zone_code                  VARCHAR(64)   NOT NULL DEFAULT '',
  material_installation_date VARCHAR(10)   NOT NULL DEFAULT '',
  material_shifting_date     VARCHAR(10)   NOT NULL DEFAULT '',
  material_bar_code          VARCHAR(255)  NOT NULL DEFAULT '',
  material_status            VARCHAR(16)   NOT NULL DEFAULT 'Enabled',
  material_remark            VARCHAR(4000) NOT NULL DEFAULT '',
  material_time              VARCHAR(19)   NOT NULL DEFAULT '',
  material_image             VARCHAR(1024) NOT NULL DEFAULT ''
);
CREATE INDEX store_materials_store_code ON store_materials (store_code);

-- Requests to move materials from one store to another (assets_api/save_shifting_request, get_shifting_request_list,
-- get_shifting_request_id_wise, update_shifting_request_status). request_status: Pending, Approved or Rejected.
CREATE TABLE shifting_requests (
  id                     INT AUTO_INCREMENT PRIMARY KEY,
  from_store_code        VARCHAR(64)   NOT NULL DEFAULT '',
  from_store_name        VARCHAR(255)  NOT NULL DEFAULT '',
  to_store_code          VARCHAR(64)   NOT NULL DEFAULT '',
  to_store_name          VARCHAR(255)  NOT NULL DEFAULT '',
  request_generated_by   VARCHAR(64)   NOT NULL DEFAULT '',
  request_generated_time VARCHAR(19)   NOT NULL DEFAULT '',
  request_remark         VARCHAR(4000) NOT NULL DEFAULT '',
  request_status         VARCHAR(16)   NOT NULL DEFAULT 'Pending',
  request_updated_by     VARCHAR(64)   NOT NULL DEFAULT '',
  request_updated_remark VARCHAR(4000) NOT NULL DEFAULT '',
  request_updated_time   VARCHAR(19)   NOT NULL DEFAULT ''
);

-- The materials of each shifting request (store_materials rows).
CREATE TABLE shifting_request_materials (
  id          INT AUTO_INCREMENT PRIMARY KEY,
  shifting_id INT NOT NULL,
  material_id INT NOT NULL
);

-- The stores a material has left, as it was there (assets_api/get_material_track_bar_code_wise); written when a shifting
-- request is approved, before the material moves.
CREATE TABLE material_tracks (
  id                         INT AUTO_INCREMENT PRIMARY KEY,
  material_id                INT          NOT NULL,
  store_code                 VARCHAR(64)  NOT NULL DEFAULT '',
  store_name                 VARCHAR(255) NOT NULL DEFAULT '',
  material_installation_date VARCHAR(10)  NOT NULL DEFAULT '',
  material_shifting_date     VARCHAR(10)  NOT NULL DEFAULT '',
  material_status            VARCHAR(16)  NOT NULL DEFAULT ''
);
