/*
 * Describes a request to move material from one store to another by adding source-store,
 * destination-store and request audit fields to every MaterialModel field. Through inheritance it
 * is Serializable and can read the parent's package-access fields directly. All added fields are
 * plain Strings, set and read through accessors that perform no checks, and nothing links them to
 * the inherited fields.
 */
package com.zennevex.vmdepartmentapp.Model;

/**
 * Because this extends MaterialModel, one object carries both the material's own storeCode and
 * zoneCode and the separate fromStoreCode, toStoreCode and store-zone fields. Updating one set
 * leaves the other as it was.
 */
public class ShiftingRequestModel extends MaterialModel {

    String shiftingId;
    String fromStoreZone;
    String fromStoreCode;
    String fromStoreName;
    /**
     * The count is text, so parse it before comparing or adding; as Strings, "10" sorts before
     * "9".
     */
    String fromStoreMaterialCount;
    String fromStoreMaterial;
    String toStoreZone;
    String toStoreCode;
    String toStoreName;
    String requestGeneratedBy;
    String requestGeneratedTime;
    String requestRemark;
    String requestUpdatedBy;
    String requestUpdatedTime;
    String requestUpdatedRemark;
    /**
     * requestStatus is separate from the inherited materialRequestStatus and materialStatus, and
     * each must be set on its own.
     */
    String requestStatus;
    /**
     * MaterialModel has no field named time, so this declares a new field rather than hiding one,
     * and it is distinct from the inherited materialTime.
     */
    String time;

    public String getShiftingId() {
        return shiftingId;
    }

    public void setShiftingId(String shiftingId) {
        this.shiftingId = shiftingId;
    }

    public String getFromStoreZone() {
        return fromStoreZone;
    }

    public void setFromStoreZone(String fromStoreZone) {
        this.fromStoreZone = fromStoreZone;
    }

    public String getFromStoreCode() {
        return fromStoreCode;
    }

    public void setFromStoreCode(String fromStoreCode) {
        this.fromStoreCode = fromStoreCode;
    }

    public String getFromStoreName() {
        return fromStoreName;
    }

    public void setFromStoreName(String fromStoreName) {
        this.fromStoreName = fromStoreName;
    }

    public String getFromStoreMaterialCount() {
        return fromStoreMaterialCount;
    }

    public void setFromStoreMaterialCount(String fromStoreMaterialCount) {
        this.fromStoreMaterialCount = fromStoreMaterialCount;
    }

    public String getFromStoreMaterial() {
        return fromStoreMaterial;
    }

    public void setFromStoreMaterial(String fromStoreMaterial) {
        this.fromStoreMaterial = fromStoreMaterial;
    }

    public String getToStoreZone() {
        return toStoreZone;
    }

    public void setToStoreZone(String toStoreZone) {
        this.toStoreZone = toStoreZone;
    }

    public String getToStoreCode() {
        return toStoreCode;
    }

    public void setToStoreCode(String toStoreCode) {
        this.toStoreCode = toStoreCode;
    }

    public String getToStoreName() {
        return toStoreName;
    }

    public void setToStoreName(String toStoreName) {
        this.toStoreName = toStoreName;
    }

    public String getRequestGeneratedBy() {
        return requestGeneratedBy;
    }

    public void setRequestGeneratedBy(String requestGeneratedBy) {
        this.requestGeneratedBy = requestGeneratedBy;
    }

    public String getRequestGeneratedTime() {
        return requestGeneratedTime;
    }

    /**
     * Times are stored as text with no format enforced. Generated and updated times therefore
     * compare correctly as Strings only if every writer uses the same sortable format.
     */
    public void setRequestGeneratedTime(String requestGeneratedTime) {
        this.requestGeneratedTime = requestGeneratedTime;
    }

    public String getRequestRemark() {
        return requestRemark;
    }

    public void setRequestRemark(String requestRemark) {
        this.requestRemark = requestRemark;
    }

    public String getRequestUpdatedBy() {
        return requestUpdatedBy;
    }

    public void setRequestUpdatedBy(String requestUpdatedBy) {
        this.requestUpdatedBy = requestUpdatedBy;
    }

    public String getRequestUpdatedTime() {
        return requestUpdatedTime;
    }

    public void setRequestUpdatedTime(String requestUpdatedTime) {
        this.requestUpdatedTime = requestUpdatedTime;
    }

    public String getRequestUpdatedRemark() {
        return requestUpdatedRemark;
    }

    public void setRequestUpdatedRemark(String requestUpdatedRemark) {
        this.requestUpdatedRemark = requestUpdatedRemark;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
