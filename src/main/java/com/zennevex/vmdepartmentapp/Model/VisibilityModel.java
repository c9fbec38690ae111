/*
 * Carries one outlet's full visibility record: outlet identity and contact fields, installed
 * display items and quantities, remarks, photo fields, the submitting employee, status and
 * approval details. All forty-two fields are private Strings, each with a getter and setter that
 * store and return values unchanged, with no validation, defaults or derived values. Only the
 * implicit no-argument constructor exists, so an instance starts with every field null and is
 * filled one setter at a time. Unlike MaterialModel, this class is not Serializable.
 */
package com.zennevex.vmdepartmentapp.Model;

/**
 * The first twelve fields, plus time, share names with OutletModel, but nothing here copies
 * between the two. OutletModel's cladding_payout and opening_status have no same-named fields in
 * this class.
 */
public class VisibilityModel {
    private String id;
    private String zone;
    private String location;
    private String store_code;
    private String store_name;
    private String retailer_code;
    private String retailer_name;
    private String distributor_name;
    private String store_category;
    private String parent_child;
    private String address;
    private String contact_no;
    /**
     * time sits among the outlet fields and is separate from approved_time; setting one never
     * touches the other.
     */
    private String time;
    private String cladding;
    /**
     * The installation date is kept as the text given, with no format enforced, so date
     * comparisons need the caller to parse it first.
     */
    private String cladding_installation_date;
    /**
     * Stored as text, so setPayout_percentage("12.5") keeps "12.5" exactly. Any arithmetic or
     * range check must happen in the caller after parsing.
     */
    private String payout_percentage;
    private String signage_ACP_GSB;
    private String signage_first_header;
    /**
     * Quantities such as front_cabinet_qty and backwall_qty are Strings, so "10" sorts before "9"
     * unless parsed, and a blank or non-numeric value is accepted.
     */
    private String front_cabinet_qty;
    private String backwall_qty;
    private String vivo_zone_2_2;
    private String vivo_zone_3_3;
    private String vivo_zone_first_position;
    private String vba_outlet;
    private String front_glass;
    /**
     * filler_remark and zone_remark are free-text notes kept apart from add_remark and
     * admin_remark. Each is read and written only through its own accessors.
     */
    private String filler_remark;
    private String zone_remark;
    /**
     * Photo fields hold whatever String the caller sets; nothing here loads, checks or converts an
     * image.
     */
    private String filler_photo;
    private String outside_photo;
    private String longshot_photo;
    private String vivo_zone_close_photo;
    /**
     * other_photos is one String, not a list, so any grouping of several entries inside it is up
     * to the code that writes and reads it.
     */
    private String other_photos;
    private String employee_code;
    /**
     * status and modified_status are independent fields; changing status does not update
     * modified_status or any approval field.
     */
    private String status;
    private String add_remark;
    private String rse_name;
    private String admin_remark;

    /**
     * modified_status is declared below its accessors. Java allows field declarations anywhere in
     * the class body, so this ordering has no effect.
     */
    public String getModified_status() {
        return modified_status;
    }

    public void setModified_status(String modified_status) {
        this.modified_status = modified_status;
    }

    private String modified_status;

    /**
     * The four approval fields are set one by one and nothing ties them together, so an approver
     * code can be present while approved_time is still null.
     */
    public String getApprovar_code() {
        return approvar_code;
    }

    public void setApprovar_code(String approvar_code) {
        this.approvar_code = approvar_code;
    }

    public String getApprovar_name() {
        return approvar_name;
    }

    public void setApprovar_name(String approvar_name) {
        this.approvar_name = approvar_name;
    }

    public String getApprovar_designation() {
        return approvar_designation;
    }

    public void setApprovar_designation(String approvar_designation) {
        this.approvar_designation = approvar_designation;
    }

    public String getApproved_time() {
        return approved_time;
    }

    public void setApproved_time(String approved_time) {
        this.approved_time = approved_time;
    }

    private String approvar_code;
    private String approvar_name;
    private String approvar_designation;
    private String approved_time;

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
     * Like every accessor here, getStore_code keeps its field's underscore, so bean property names
     * derived from the getters match the snake_case field names.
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCladding() {
        return cladding;
    }

    public void setCladding(String cladding) {
        this.cladding = cladding;
    }

    public String getCladding_installation_date() {
        return cladding_installation_date;
    }

    public void setCladding_installation_date(String cladding_installation_date) {
        this.cladding_installation_date = cladding_installation_date;
    }

    public String getPayout_percentage() {
        return payout_percentage;
    }

    public void setPayout_percentage(String payout_percentage) {
        this.payout_percentage = payout_percentage;
    }

    public String getSignage_ACP_GSB() {
        return signage_ACP_GSB;
    }

    public void setSignage_ACP_GSB(String signage_ACP_GSB) {
        this.signage_ACP_GSB = signage_ACP_GSB;
    }

    public String getSignage_first_header() {
        return signage_first_header;
    }

    public void setSignage_first_header(String signage_first_header) {
        this.signage_first_header = signage_first_header;
    }

    public String getFront_cabinet_qty() {
        return front_cabinet_qty;
    }

    public void setFront_cabinet_qty(String front_cabinet_qty) {
        this.front_cabinet_qty = front_cabinet_qty;
    }

    public String getBackwall_qty() {
        return backwall_qty;
    }

    public void setBackwall_qty(String backwall_qty) {
        this.backwall_qty = backwall_qty;
    }

    public String getVivo_zone_2_2() {
        return vivo_zone_2_2;
    }

    public void setVivo_zone_2_2(String vivo_zone_2_2) {
        this.vivo_zone_2_2 = vivo_zone_2_2;
    }

    public String getVivo_zone_3_3() {
        return vivo_zone_3_3;
    }

    public void setVivo_zone_3_3(String vivo_zone_3_3) {
        this.vivo_zone_3_3 = vivo_zone_3_3;
    }

    public String getVivo_zone_first_position() {
        return vivo_zone_first_position;
    }

    public void setVivo_zone_first_position(String vivo_zone_first_position) {
        this.vivo_zone_first_position = vivo_zone_first_position;
    }

    public String getVba_outlet() {
        return vba_outlet;
    }

    public void setVba_outlet(String vba_outlet) {
        this.vba_outlet = vba_outlet;
    }

    public String getFront_glass() {
        return front_glass;
    }

    public void setFront_glass(String front_glass) {
        this.front_glass = front_glass;
    }

    public String getFiller_remark() {
        return filler_remark;
    }

    public void setFiller_remark(String filler_remark) {
        this.filler_remark = filler_remark;
    }

    public String getZone_remark() {
        return zone_remark;
    }

    public void setZone_remark(String zone_remark) {
        this.zone_remark = zone_remark;
    }

    public String getFiller_photo() {
        return filler_photo;
    }

    public void setFiller_photo(String filler_photo) {
        this.filler_photo = filler_photo;
    }

    public String getOutside_photo() {
        return outside_photo;
    }

    public void setOutside_photo(String outside_photo) {
        this.outside_photo = outside_photo;
    }

    public String getLongshot_photo() {
        return longshot_photo;
    }

    public void setLongshot_photo(String longshot_photo) {
        this.longshot_photo = longshot_photo;
    }

    public String getVivo_zone_close_photo() {
        return vivo_zone_close_photo;
    }

    public void setVivo_zone_close_photo(String vivo_zone_close_photo) {
        this.vivo_zone_close_photo = vivo_zone_close_photo;
    }

    public String getOther_photos() {
        return other_photos;
    }

    public void setOther_photos(String other_photos) {
        this.other_photos = other_photos;
    }

    /**
     * employee_code is separate from rse_name and from the approval fields, and no accessor fills
     * one from another.
     */
    public String getEmployee_code() {
        return employee_code;
    }

    public void setEmployee_code(String employee_code) {
        this.employee_code = employee_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAdd_remark() {
        return add_remark;
    }

    public void setAdd_remark(String add_remark) {
        this.add_remark = add_remark;
    }

    public String getRse_name() {
        return rse_name;
    }

    public void setRse_name(String rse_name) {
        this.rse_name = rse_name;
    }

    /**
     * admin_remark is stored as given; no length limit or trimming is applied here.
     */
    public String getAdmin_remark() {
        return admin_remark;
    }

    public void setAdmin_remark(String admin_remark) {
        this.admin_remark = admin_remark;
    }
}
