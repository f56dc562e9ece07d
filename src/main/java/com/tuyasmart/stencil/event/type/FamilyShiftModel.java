package com.tuyasmart.stencil.event.type;

public class FamilyShiftModel {
    /**
     * 0 means no current home, as in FamilyManager.
     */
    private final long familyId;

    /**
     * @param familyId the new current home, 0 when there is none
     */
    public FamilyShiftModel(long familyId) {
        this.familyId = familyId;
    }

    public long getFamilyId() {
        return familyId;
    }
}
