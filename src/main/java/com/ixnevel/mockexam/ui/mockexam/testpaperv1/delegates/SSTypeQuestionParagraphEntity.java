/*
 * The text is shown through SSTypeText; problemId is stored exactly as given to the constructor.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * A question answered by speaking; its submitted result is empty.
 */
public class SSTypeQuestionParagraphEntity extends SSTypeTextEntity {
    public String problemId;

    public SSTypeQuestionParagraphEntity(String problemId, String content) {
        super(content);
        this.problemId = problemId;
    }
}
