/*
 * Shows the original text of what is heard through SSTypeText, in its own layout.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.ixnevel.mockexam.R;

public class SSTypeOriginal extends SSTypeText {

    public SSTypeOriginal() {
        super(R.layout.ssound_item_tp_original);
    }
}
