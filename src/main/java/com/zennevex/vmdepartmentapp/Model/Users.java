/*
 * Plain bean for one user record, with a private field and a getter/setter pair for each property
 * except the selection flag. Only a no-argument constructor exists, so instances start empty and
 * are filled by setters or by reflection.
 */
package com.zennevex.vmdepartmentapp.Model;

/** A user account. Serialised with Gson (AssetTaggingUsersActivity), so the field names are the JSON keys. */
public class Users {
    private String id;
    private String employee_code;
    private String rse_name;
    /**
     * Holds whatever string is set; this class does no hashing or masking.
     */
    private String password;
    private String image;
    private String zone;
    private String designation;
    private String role;
    private String contact_no;
    /**
     * Held as a string rather than a boolean, so callers must compare its text; no conversion
     * happens here.
     */
    private String has_asset_tagging_rights;
    /**
     * Public and without accessors; as a non-transient field, Gson picks it up like the others, so
     * it appears in the JSON under the key isSelected.
     */
    public boolean isSelected;

    public Users() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmployee_code() {
        return employee_code;
    }

    public void setEmployee_code(String employee_code) {
        this.employee_code = employee_code;
    }

    public String getRse_name() {
        return rse_name;
    }

    public void setRse_name(String rse_name) {
        this.rse_name = rse_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getContact_no() {
        return contact_no;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public String getHas_asset_tagging_rights() {
        return has_asset_tagging_rights;
    }

    public void setHas_asset_tagging_rights(String has_asset_tagging_rights) {
        this.has_asset_tagging_rights = has_asset_tagging_rights;
    }
}
