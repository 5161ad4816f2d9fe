/*
 * Holds only the stem's text; all behaviour comes from SSTypeTextEntity.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * The stem of a question.
 */
public class SSTypeDryTipsEntity extends SSTypeTextEntity {

    public SSTypeDryTipsEntity(String content) {
        super(content);
    }
}
