/*
 * Holds one material record as plain strings plus a selection flag, with a getter and setter for
 * each field and no validation, conversion or logic linking fields. Implementing Serializable lets
 * a whole instance, subclass fields included, be written out and restored by Java serialization,
 * and every field is a String or boolean, so none of them blocks that. Fields have package access,
 * which lets ShiftingRequestModel in the same package read them directly as well as through the
 * accessors.
 */
package com.zennevex.vmdepartmentapp.Model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or renaming a field changes that value, and bytes written by the earlier shape then
 * fail to deserialize.
 */
public class MaterialModel implements Serializable {
    String id;
    String storeCode;
    String materialCode;
    String materialType;
    String materialName;
    String materialBarCode;
    String materialImage;
    /**
     * Dates are kept as the text that was set and nothing parses them, so callers must parse
     * before ordering or comparing them.
     */
    String materialInstallationDate;
    String materialShiftingDate;
    /**
     * Unlike the other fields this one starts with a capital letter. Its accessors are
     * getMaterialAge and setMaterialAge, and the setter can assign without this. because the
     * parameter name differs in case.
     */
    String MaterialAge;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Starts false on construction and is not derived from or reset by any other field.
     */
    boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    String zoneCode;
    String materialStatus;

    public String getMaterialRemark() {
        return materialRemark;
    }

    public void setMaterialRemark(String materialRemark) {
        this.materialRemark = materialRemark;
    }

    String materialRemark;

    public String getMaterialTime() {
        return materialTime;
    }

    public void setMaterialTime(String materialTime) {
        this.materialTime = materialTime;
    }

    String materialTime;

    public String getMaterialRequestStatus() {
        return materialRequestStatus;
    }

    public void setMaterialRequestStatus(String materialRequestStatus) {
        this.materialRequestStatus = materialRequestStatus;
    }

    /**
     * materialRequestStatus and materialStatus are separate fields; setting one leaves the other
     * unchanged.
     */
    String materialRequestStatus;

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialAge() {
        return MaterialAge;
    }

    public void setMaterialAge(String materialAge) {
        MaterialAge = materialAge;
    }

    public String getMaterialBarCode() {
        return materialBarCode;
    }

    public void setMaterialBarCode(String materialBarCode) {
        this.materialBarCode = materialBarCode;
    }

    public String getMaterialImage() {
        return materialImage;
    }

    public void setMaterialImage(String materialImage) {
        this.materialImage = materialImage;
    }

    public String getMaterialInstallationDate() {
        return materialInstallationDate;
    }

    public void setMaterialInstallationDate(String materialInstallationDate) {
        this.materialInstallationDate = materialInstallationDate;
    }

    public String getMaterialShiftingDate() {
        return materialShiftingDate;
    }

    public void setMaterialShiftingDate(String materialShiftingDate) {
        this.materialShiftingDate = materialShiftingDate;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getMaterialStatus() {
        return materialStatus;
    }

    public void setMaterialStatus(String materialStatus) {
        this.materialStatus = materialStatus;
    }

}
