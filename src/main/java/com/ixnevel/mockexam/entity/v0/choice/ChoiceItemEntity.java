/*
 * One option of a choice question; isSelect starts false, so a newly built option is never chosen.
 */
package com.ixnevel.mockexam.entity.v0.choice;

/**
 * One option of a choice question: the answer it submits, its text, and whether it is chosen.
 */
public class ChoiceItemEntity {
    public String answer;
    public String content;
    public boolean isSelect;

    public ChoiceItemEntity(String answer, String content) {
        this.answer = answer;
        this.content = content;
    }
}
