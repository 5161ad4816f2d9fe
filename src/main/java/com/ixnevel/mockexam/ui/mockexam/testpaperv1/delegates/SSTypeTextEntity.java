/*
 * Base of the text row items; content goes straight into the row's text view.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * An item that shows its text.
 */
public class SSTypeTextEntity {
    public String content;

    public SSTypeTextEntity(String content) {
        this.content = content;
    }
}
