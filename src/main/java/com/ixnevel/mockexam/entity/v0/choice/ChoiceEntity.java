/*
 * A choice question's id, text and options; the list is kept as given, so changes to the options'
 * isSelect show through it.
 */
package com.ixnevel.mockexam.entity.v0.choice;

import java.util.List;

/**
 * A choice question: its problem id, its text and its options.
 */
public class ChoiceEntity {
    public String id;
    public String content;
    public List<ChoiceItemEntity> choiceItems;

    public ChoiceEntity(String id, String content, List<ChoiceItemEntity> choiceItems) {
        this.id = id;
        this.content = content;
        this.choiceItems = choiceItems;
    }
}
