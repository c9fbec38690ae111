/*
 * Per-zone tally of requests: a zone name with total, approved, rejected and pending counts, all
 * public and also reachable through getters and setters.
 */
package com.zennevex.vmdepartmentapp.Model;

public class ZoneModel {
    public String zone;
    /**
     * The counts are independent ints, and nothing here keeps total equal to approved plus
     * rejected plus pending; for example, 10, 4, 3, 2 is stored as given.
     */
    public int total;
    public int approved;
    public int rejected;
    public int pending;

    public ZoneModel() {
    }

    public ZoneModel(String zone, int total, int approved, int rejected, int pending) {
        this.zone = zone;
        this.total = total;
        this.approved = approved;
        this.rejected = rejected;
        this.pending = pending;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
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
