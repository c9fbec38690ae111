/*
 * Mutable record for one store request as the server returns it: ids, store and retailer codes,
 * submitter name, time and two status strings. Every field is public and also has a getter and
 * setter, so callers either assign fields directly, as the rejected-requests screen does while
 * parsing each JSON object, or use the accessors. All values are kept as strings exactly as
 * received; nothing is validated or converted here.
 */
package com.zennevex.vmdepartmentapp.Model;

public class StoreData {
    public String id;
    public String store_code;
    public String store_name;
    public String time;
    /**
     * The notifications screen compares this case-insensitively with "Rejected", while
     * modified_status alone decides whether a record counts as "Modified".
     */
    public String status;
    public String modified_status;
    public String retailer_code;
    public String rse_name;
    /**
     * The rejected-requests parser does not fill this, so it stays null for those records unless
     * the constructor or setter sets it.
     */
    public String employee_code;

    /**
     * Leaves every field null so that a parser can fill them one by one.
     */
    public StoreData() {
    }

    public StoreData(String id, String store_code, String store_name, String time, String status, String modified_status, String retailer_code, String rse_name, String employee_code) {
        this.id = id;
        this.store_code = store_code;
        this.store_name = store_name;
        this.time = time;
        this.status = status;
        this.modified_status = modified_status;
        this.retailer_code = retailer_code;
        this.rse_name = rse_name;
        this.employee_code = employee_code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModified_status() {
        return modified_status;
    }

    public void setModified_status(String modified_status) {
        this.modified_status = modified_status;
    }

    public String getRetailer_code() {
        return retailer_code;
    }

    public void setRetailer_code(String retailer_code) {
        this.retailer_code = retailer_code;
    }

    public String getRse_name() {
        return rse_name;
    }

    public void setRse_name(String rse_name) {
        this.rse_name = rse_name;
    }

    public String getEmployee_code() {
        return employee_code;
    }

    public void setEmployee_code(String employee_code) {
        this.employee_code = employee_code;
    }
}
