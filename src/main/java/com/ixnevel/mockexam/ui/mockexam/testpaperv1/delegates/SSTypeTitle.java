/*
 * Binds a part title's text with SSTypeText, in the title layout.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.ixnevel.mockexam.R;

public class SSTypeTitle extends SSTypeText {

    public SSTypeTitle() {
        super(R.layout.ssound_item_tp_title);
    }
}
