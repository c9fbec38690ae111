/*
 * Holds one snapshot of an outlet's visibility entries: who edited it, the signage, cabinet,
 * backwall, zone and glass values, four image fields and a status. All sixteen fields are private
 * Strings reachable only through getters and setters, which store values unchanged and check
 * nothing. The class has only the implicit no-argument constructor and is not Serializable.
 */
package com.zennevex.vmdepartmentapp.Model;

/**
 * Several names differ from the corresponding fields in VisibilityModel, for example front_cabinet
 * and front_cabinet_qty, signage_acp_gsb and signage_ACP_GSB, and filler_image and filler_photo.
 * Code copying between the two classes must map each such pair by hand.
 */
public class VisibilityHistoryModel {
    private String edited_by;
    private String cladding;
    private String signage_acp_gsb;
    private String signage_first_header;
    private String front_cabinet;
    /**
     * The quantity is held as text, so a value such as "2" must be parsed before any arithmetic,
     * and a non-numeric entry is stored without complaint.
     */
    private String backwall_qty;
    private String vivo_zone_c;
    private String vivo_zone_d;
    private String vivo_zone_first_position;
    private String vba_outlet;
    private String front_glass;
    private String filler_image;
    private String outside_image;
    private String long_shot_image;
    private String vivo_zone_close_image;
    private String status;

    public String getEdited_by() {
        return edited_by;
    }

    public void setEdited_by(String edited_by) {
        this.edited_by = edited_by;
    }

    public String getCladding() {
        return cladding;
    }

    public void setCladding(String cladding) {
        this.cladding = cladding;
    }

    public String getSignage_acp_gsb() {
        return signage_acp_gsb;
    }

    public void setSignage_acp_gsb(String signage_acp_gsb) {
        this.signage_acp_gsb = signage_acp_gsb;
    }

    public String getSignage_first_header() {
        return signage_first_header;
    }

    public void setSignage_first_header(String signage_first_header) {
        this.signage_first_header = signage_first_header;
    }

    public String getFront_cabinet() {
        return front_cabinet;
    }

    public void setFront_cabinet(String front_cabinet) {
        this.front_cabinet = front_cabinet;
    }

    public String getBackwall_qty() {
        return backwall_qty;
    }

    public void setBackwall_qty(String backwall_qty) {
        this.backwall_qty = backwall_qty;
    }

    public String getVivo_zone_c() {
        return vivo_zone_c;
    }

    public void setVivo_zone_c(String vivo_zone_c) {
        this.vivo_zone_c = vivo_zone_c;
    }

    public String getVivo_zone_d() {
        return vivo_zone_d;
    }

    public void setVivo_zone_d(String vivo_zone_d) {
        this.vivo_zone_d = vivo_zone_d;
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

    public String getFiller_image() {
        return filler_image;
    }

    public void setFiller_image(String filler_image) {
        this.filler_image = filler_image;
    }

    /**
     * Image fields hold whatever String the caller sets; nothing here loads, checks or converts an
     * image.
     */
    public String getOutside_image() {
        return outside_image;
    }

    public void setOutside_image(String outside_image) {
        this.outside_image = outside_image;
    }

    public String getLong_shot_image() {
        return long_shot_image;
    }

    public void setLong_shot_image(String long_shot_image) {
        this.long_shot_image = long_shot_image;
    }

    public String getVivo_zone_close_image() {
        return vivo_zone_close_image;
    }

    public void setVivo_zone_close_image(String vivo_zone_close_image) {
        this.vivo_zone_close_image = vivo_zone_close_image;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is free text, and no set of allowed values is enforced here.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
