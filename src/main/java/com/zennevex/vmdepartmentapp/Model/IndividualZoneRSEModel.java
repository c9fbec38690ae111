/*
 * Holds one named row of counts (total, approved, rejected and pending) with public fields and
 * matching accessors. Nothing here checks that approved, rejected and pending add up to total, or
 * that any count is non-negative.
 */
package com.zennevex.vmdepartmentapp.Model;

public class IndividualZoneRSEModel {
    public String rse;
    public int total;
    public int approved;
    public int rejected;
    public int pending;

    /**
     * Leaves rse null and every count at 0.
     */
    public IndividualZoneRSEModel() {
    }

    public IndividualZoneRSEModel(String rse, int total, int approved, int rejected, int pending) {
        this.rse = rse;
        this.total = total;
        this.approved = approved;
        this.rejected = rejected;
        this.pending = pending;
    }

    public String getRse() {
        return rse;
    }

    public void setRse(String rse) {
        this.rse = rse;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public int getRejected() {
        return rejected;
    }

    public void setRejected(int rejected) {
        this.rejected = rejected;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }
}
