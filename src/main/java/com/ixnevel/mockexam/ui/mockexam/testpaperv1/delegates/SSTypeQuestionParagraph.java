/*
 * Binds a spoken question's text with SSTypeText, in the paragraph layout.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.ixnevel.mockexam.R;

public class SSTypeQuestionParagraph extends SSTypeText {

    public SSTypeQuestionParagraph() {
        super(R.layout.ssound_item_tp_paragraph);
    }
}
