/*
 * answer starts as an empty string, never null, and SSTypeQuestionEdit's watcher overwrites it on
 * each edit; enable starts true.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * A question answered in writing; enable is cleared once its answer is submitted.
 */
public class SSTypeQuestionEditEntity extends SSTypeTextEntity {
    public int id;
    public String answer = "";
    public boolean enable = true;

    public SSTypeQuestionEditEntity(int id, String content) {
        super(content);
        this.id = id;
    }
}
