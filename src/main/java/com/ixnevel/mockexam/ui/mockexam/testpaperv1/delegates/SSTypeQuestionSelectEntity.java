/*
 * Wraps one ChoiceEntity; its options' isSelect flags, set by SSTypeQuestionSelect, record the
 * choice.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;

/**
 * A choice question.
 */
public class SSTypeQuestionSelectEntity {
    public ChoiceEntity mChoiceEntities;

    public SSTypeQuestionSelectEntity(ChoiceEntity choiceEntity) {
        this.mChoiceEntities = choiceEntity;
    }
}
