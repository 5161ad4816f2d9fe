/*
 * Carries only the original text; SSTypeText's binding puts it in the row's text view.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * The original text of what is heard.
 */
public class SSTypeOriginalEntity extends SSTypeTextEntity {

    public SSTypeOriginalEntity(String content) {
        super(content);
    }
}
