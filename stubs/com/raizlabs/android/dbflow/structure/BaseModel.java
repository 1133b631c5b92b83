// Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: a model that saves itself
// through its adapter (see FlowManager).
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /** Inserts this model, or updates its row when it exists. */
    @SuppressWarnings("unchecked")
    public boolean save() {
        return FlowManager.getModelAdapter((Class<BaseModel>) getClass()).save(this);
    }
}
