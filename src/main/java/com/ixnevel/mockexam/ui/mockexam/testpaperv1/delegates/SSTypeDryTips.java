/*
 * Binds a question stem's text with SSTypeText, in its own layout.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.ixnevel.mockexam.R;

public class SSTypeDryTips extends SSTypeText {

    public SSTypeDryTips() {
        super(R.layout.ssound_item_tp_dry_tips);
    }
}
