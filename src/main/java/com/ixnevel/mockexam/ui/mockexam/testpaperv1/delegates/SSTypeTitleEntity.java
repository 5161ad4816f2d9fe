/*
 * Carries only the title text, which SSTypeText's binding shows.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * The title of a part of the paper.
 */
public class SSTypeTitleEntity extends SSTypeTextEntity {

    public SSTypeTitleEntity(String content) {
        super(content);
    }
}
