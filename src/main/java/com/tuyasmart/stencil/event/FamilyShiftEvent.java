package com.tuyasmart.stencil.event;

import com.tuyasmart.stencil.event.type.FamilyShiftModel;

/**
 * Delivered on the main thread by the SDK's event bus when the current home changes.
 */
public interface FamilyShiftEvent {
    /**
     * FamilyManager.setCurrentHomeId posts this, with 0 at once or with a new id after its detail
     * is fetched.
     */
    void onEventMainThread(FamilyShiftModel familyShiftModel);
}
