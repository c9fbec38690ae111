/*
 * Carries one outlet's details as fifteen String fields. Callers fill them one at a time after the
 * no-argument constructor, or all at once through the positional constructor. The fields are
 * public and also wrapped by getters and setters, so callers may bypass the accessors. No accessor
 * checks or transforms a value, and unlike MaterialModel this class is not Serializable.
 */
package com.zennevex.vmdepartmentapp.Model;

public class OutletModel {
    public String id;
    public String zone;
    public String location;
    public String store_code;
    public String store_name;
    public String retailer_code;
    public String retailer_name;
    public String distributor_name;
    public String store_category;
    public String parent_child;
    public String address;
    public String contact_no;
    /**
     * cladding_payout is kept as text and no accessor parses it as a number, so numeric use needs
     * the caller to convert it and handle bad input.
     */
    public String cladding_payout;
    public String opening_status;
    public String time;

    /**
     * Leaves every field null; callers then set whatever values they have through the setters or
     * the public fields.
     */
    public OutletModel() {
    }

    /**
     * Arguments map to fields strictly by position, in declaration order. All fifteen are String,
     * so swapping two, for example store_code and store_name, still compiles and silently stores
     * each in the other's field. Null is accepted for any argument.
     */
    public OutletModel(String id, String zone, String location, String store_code, String store_name, String retailer_code, String retailer_name, String distributor_name, String store_category, String parent_child, String address, String contact_no, String cladding_payout, String opening_status, String time) {
        this.id = id;
        this.zone = zone;
        this.location = location;
        this.store_code = store_code;
        this.store_name = store_name;
        this.retailer_code = retailer_code;
        this.retailer_name = retailer_name;
        this.distributor_name = distributor_name;
        this.store_category = store_category;
        this.parent_child = parent_child;
        this.address = address;
        this.contact_no = contact_no;
        this.cladding_payout = cladding_payout;
        this.opening_status = opening_status;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Accessor names keep the field's underscores, so bean-style property names derived from the
     * getters come out as store_code rather than storeCode.
     */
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

    public String getRetailer_code() {
        return retailer_code;
    }

    public void setRetailer_code(String retailer_code) {
        this.retailer_code = retailer_code;
    }

    public String getRetailer_name() {
        return retailer_name;
    }

    public void setRetailer_name(String retailer_name) {
        this.retailer_name = retailer_name;
    }

    public String getDistributor_name() {
        return distributor_name;
    }

    public void setDistributor_name(String distributor_name) {
        this.distributor_name = distributor_name;
    }

    public String getStore_category() {
        return store_category;
    }

    public void setStore_category(String store_category) {
        this.store_category = store_category;
    }

    public String getParent_child() {
        return parent_child;
    }

    public void setParent_child(String parent_child) {
        this.parent_child = parent_child;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact_no() {
        return contact_no;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public String getCladding_payout() {
        return cladding_payout;
    }

    public void setCladding_payout(String cladding_payout) {
        this.cladding_payout = cladding_payout;
    }

    public String getOpening_status() {
        return opening_status;
    }

    public void setOpening_status(String opening_status) {
        this.opening_status = opening_status;
    }

    /**
     * time is stored as set, with no format check, and nothing here fills it automatically.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
