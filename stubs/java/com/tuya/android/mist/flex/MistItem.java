/* Stand-in for the template engine's item (not served by any registry): the screen it sits on and its business data. */
package com.tuya.android.mist.flex;

import android.content.Context;

public class MistItem {
    private final MistContext mMistContext;
    private final Object mBizData;

    public MistItem(Context context, Object bizData) {
        mMistContext = new MistContext(context);
        mBizData = bizData;
    }

    public MistContext getMistContext() {
        return mMistContext;
    }

    public Object getBizData() {
        return mBizData;
    }
}
