// Stand-in for the app's PHP backend: the endpoints of the admin's users of a zone, outlets and store details.
package stubs.backend;

import java.util.Map;

final class OutletHandlers {
    private OutletHandlers() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("loadZoneWiseUsers", OutletHandlers::loadZoneWiseUsers);
        endpoints.put("deleteZoneUserDataById", OutletHandlers::deleteZoneUserDataById);
        endpoints.put("saveZoneUserData", OutletHandlers::saveZoneUserData);
        endpoints.put("fetchZoneUserDataById", OutletHandlers::fetchZoneUserDataById);
        endpoints.put("updateZoneUserDataById", OutletHandlers::updateZoneUserDataById);
        endpoints.put("saveOutletData", OutletHandlers::saveOutletData);
        endpoints.put("updateOutletData", OutletHandlers::updateOutletData);
        endpoints.put("fetchIdWiseData", OutletHandlers::fetchIdWiseData);
        endpoints.put("saveStoreData", OutletHandlers::saveStoreData);
        endpoints.put("scanVisibilityDetail", OutletHandlers::scanVisibilityDetail);
        endpoints.put("updateStoreData", OutletHandlers::updateStoreData);
    }

    private static final String USER = "SELECT id, employee_code, rse_name, password, image, zone, designation, role, contact_no FROM users";

    /** The outlet fields that saveOutletData and updateOutletData send, in the order of the columns below. */
    private static final String[] OUTLET = {"zone", "location", "store_code", "store_name", "retailer_code", "retailer_name", "rse_name",
            "rso_name", "arm", "azbm", "zbm", "distributor_name", "distributor_md", "store_category", "parent_child", "address",
            "contact_no", "cldg_payout", "opening_status"};
    private static final String OUTLET_COLUMNS = "zone, location, store_code, store_name, retailer_code, retailer_name, rse_name,"
            + " rso_name, arm, azbm, zbm, distributor_name, distributor_md, store_category, parent_child, address, contact_no,"
            + " payout_percentage, opening_status";

    /** The store fields that saveStoreData and updateStoreData send (shop_address is kept as address). */
    private static final String[] STORE = {"zone", "location", "store_code", "store_name", "retailer_code", "retailer_name",
            "distributor_name", "store_category", "parent_child", "shop_address", "cladding_payout", "material_code", "material_type",
            "installation_date", "contact_no", "opening_status", "serial_number"};
    private static final String STORE_COLUMNS = "zone, location, store_code, store_name, retailer_code, retailer_name, distributor_name,"
            + " store_category, parent_child, address, cladding_payout, material_code, material_type, installation_date, contact_no,"
            + " opening_status, serial_number";

    /** The user fields that AddUserActivity and EditUserActivity send. */
    private static final String[] USER_FIELDS = {"employee_code", "rse_name", "password", "zone", "designation", "role", "contact_no"};

    /** ViewZoneWiseUserActivity: zone -> that zone's users with the keys but the password (an empty array for "Select Zone"). */
    static ApiReply loadZoneWiseUsers(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query(USER.replace(" password,", "") + " WHERE zone = ? ORDER BY id", r.trimmed("zone")));
    }

    /** ZoneUsersAdapter, Remove: id -> a text the app toasts. The user can no longer sign in. */
    static ApiReply deleteZoneUserDataById(ApiRequest r) throws Exception {
        int removed = Db.update("DELETE FROM users WHERE id = ?", r.trimmed("id"));
        return ApiReply.text(removed > 0 ? "User removed successfully" : "No such user");
    }

    /** AddUserActivity: the user fields -> a text the app toasts; an employee code in use is refused. */
    static ApiReply saveZoneUserData(ApiRequest r) throws Exception {
        if (!Db.value("SELECT COUNT(*) FROM users WHERE UPPER(employee_code) = UPPER(?)", r.trimmed("employee_code")).equals("0")) {
            return ApiReply.text("Employee code already exists");
        }
        Db.insert("INSERT INTO users (employee_code, rse_name, password, zone, designation, role, contact_no) VALUES (?, ?, ?, ?, ?, ?, ?)",
                values(r, USER_FIELDS));
        return ApiReply.text("User added successfully");
    }

    /** EditUserActivity: id -> [the user with all nine keys]. */
    static ApiReply fetchZoneUserDataById(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query(USER + " WHERE id = ?", r.trimmed("id")));
    }

    /** EditUserActivity: id + the user fields -> a text the app toasts. */
    static ApiReply updateZoneUserDataById(ApiRequest r) throws Exception {
        int updated = Db.update("UPDATE users SET employee_code = ?, rse_name = ?, password = ?, zone = ?, designation = ?, role = ?,"
                + " contact_no = ? WHERE id = ?", values(r, USER_FIELDS, r.trimmed("id")));
        return ApiReply.text(updated > 0 ? "User updated successfully" : "No such user");
    }

    /** AddOutletActivity and AddVisibilityExcelActivity: the 19 outlet fields -> the new record's id alone. */
    static ApiReply saveOutletData(ApiRequest r) throws Exception {
        Object[] args = values(r, OUTLET, Handlers.now());
        return ApiReply.text(String.valueOf(Db.insert("INSERT INTO outlets (" + OUTLET_COLUMNS + ", time)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", args)));
    }

    /** EditOutletActivity: id + the 19 outlet fields -> a text the app toasts. */
    static ApiReply updateOutletData(ApiRequest r) throws Exception {
        int updated = Db.update("UPDATE outlets SET " + OUTLET_COLUMNS.replace(",", " = ?,") + " = ? WHERE id = ?",
                values(r, OUTLET, r.trimmed("id")));
        return ApiReply.text(updated > 0 ? "Outlet data updated successfully" : "No such outlet");
    }

    /** PreviewUpdateActivity: id (or current_date: that day's outlets) -> the outlets, the payout as cladding_payout. */
    static ApiReply fetchIdWiseData(ApiRequest r) throws Exception {
        String sql = "SELECT id, zone, location, store_code, store_name, retailer_code, retailer_name, distributor_name, store_category,"
                + " parent_child, address, contact_no, payout_percentage AS cladding_payout, opening_status, time FROM outlets";
        return r.has("current_date")
                ? ApiReply.rows(Db.query(sql + " WHERE SUBSTRING(time, 1, 10) = ? ORDER BY id", r.trimmed("current_date")))
                : ApiReply.rows(Db.query(sql + " WHERE id = ?", r.trimmed("id")));
    }

    /** AddStoreDetails: the 17 store fields -> a text the app toasts. */
    static ApiReply saveStoreData(ApiRequest r) throws Exception {
        Db.insert("INSERT INTO store_details (" + STORE_COLUMNS + ", time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                values(r, STORE, Handlers.now()));
        return ApiReply.text("Store data saved successfully");
    }

    /** EditStoreDataActivity: scannedValue (a QR or serial number) -> [the store details with that serial]. */
    static ApiReply scanVisibilityDetail(ApiRequest r) throws Exception {
        return ApiReply.rows(Db.query("SELECT id, " + STORE_COLUMNS + ", time FROM store_details WHERE serial_number = ? ORDER BY id",
                r.trimmed("scannedValue")));
    }

    /** EditStoreDataActivity: id + the 17 store fields -> a text the app toasts. */
    static ApiReply updateStoreData(ApiRequest r) throws Exception {
        int updated = Db.update("UPDATE store_details SET " + STORE_COLUMNS.replace(",", " = ?,") + " = ? WHERE id = ?",
                values(r, STORE, r.trimmed("id")));
        return ApiReply.text(updated > 0 ? "Store data updated successfully" : "No such store");
    }

    /** The trimmed values of the given keys, then the further values. */
    private static Object[] values(ApiRequest r, String[] keys, Object... more) {
        Object[] args = new Object[keys.length + more.length];
        for (int i = 0; i < keys.length; i++) {
            args[i] = r.trimmed(keys[i]);
        }
        System.arraycopy(more, 0, args, keys.length, more.length);
        return args;
    }
}
