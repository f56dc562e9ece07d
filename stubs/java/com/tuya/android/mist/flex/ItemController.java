/*
 * Stand-in for the template engine's item controller (not served by any registry). The engine
 * builds the controller over its MistItem, renders initialState(), calls the controller's event
 * methods, and re-renders from the state last given to updateState, which is kept here.
 */
package com.tuya.android.mist.flex;

import android.content.Intent;

import com.tuya.android.mist.flex.template.TemplateObject;

import java.util.HashMap;
import java.util.Map;

public abstract class ItemController {
    protected MistItem mistItem;
    private Map<Object, Object> mState;

    public ItemController(MistItem mistItem) {
        this.mistItem = mistItem;
    }

    public abstract TemplateObject initialState();

    public void updateState(Map state) {
        mState = new HashMap<Object, Object>(state);
    }

    /**
     * The state last given to updateState, or null.
     */
    public Map<Object, Object> getState() {
        return mState;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void destroy() {
    }
}
