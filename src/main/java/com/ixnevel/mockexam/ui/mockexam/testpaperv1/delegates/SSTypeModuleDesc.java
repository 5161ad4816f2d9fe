/*
 * Binds a module description's text with SSTypeText, in the module-description layout.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.ixnevel.mockexam.R;

public class SSTypeModuleDesc extends SSTypeText {

    public SSTypeModuleDesc() {
        super(R.layout.ssound_item_tp_module_desc);
    }
}
