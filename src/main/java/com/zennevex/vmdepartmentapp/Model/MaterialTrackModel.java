/*
 * Holds one store's material record as six strings: store name and code, zone, installation date,
 * shifting date and status. It is Serializable, so it can be passed inside an Intent or Bundle.
 * The fields are package-private, so code outside this package goes through the getters and
 * setters.
 */
package com.zennevex.vmdepartmentapp.Model;

import java.io.Serializable;

public class MaterialTrackModel implements Serializable {
    String storeName;
    String storeCode;
    String zone;
    /**
     * The dates are kept as plain strings; no format is parsed or enforced here, so any text the
     * caller supplies is stored as given.
     */
    String materialInstallationDate;
    String materialShiftingDate;
    String materialStatus;

    /**
     * Leaves every field null until the setters are called.
     */
    public MaterialTrackModel() {
    }

    public MaterialTrackModel(String storeName, String storeCode, String zone, String materialInstallationDate, String materialShiftingDate, String materialStatus) {
        this.storeName = storeName;
        this.storeCode = storeCode;
        this.zone = zone;
        this.materialInstallationDate = materialInstallationDate;
        this.materialShiftingDate = materialShiftingDate;
        this.materialStatus = materialStatus;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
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

    public String getMaterialStatus() {
        return materialStatus;
    }

    public void setMaterialStatus(String materialStatus) {
        this.materialStatus = materialStatus;
    }
}
