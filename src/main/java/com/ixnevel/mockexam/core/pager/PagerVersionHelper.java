/*
 * Turns one item of a paper page into the row entity the page list shows, chosen by its
 * stitle_type. It also tells, for a type, whether its audio may be skipped and what the skip
 * button reads. Every item yields exactly one row, so a page's rows keep the same indexes as its
 * items.
 */
package com.ixnevel.mockexam.core.pager;

import android.text.TextUtils;

import com.example.ui.utils.CollectionUtils;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTipsEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmptyEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDescEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginalEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEditEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraphEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelectEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitleEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter.TPCorePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The item types of the paper (stitle_type) and the rows that show them.
 */
public class PagerVersionHelper {
    /**
     * Values of stitle_type as the server sends them, compared as text.
     */
    public static final String TYPE_TITLE = "1";
    public static final String TYPE_MODULE_DESC = "2";
    public static final String TYPE_QUESTION = "3";
    public static final String TYPE_ORIGINAL = "5";
    public static final String TYPE_DRY_TIPS = "7";

    /**
     * The row of one item: a question with options is a choice, a recorded one (is_audio 1) a
     * spoken paragraph, any other an edit box. Every item gives exactly one row, so rows and items
     * share their indexes; an item with no text to show, or of an unknown type, gives an empty row
     * that holds the item's entity in its tag.
     */
    public static Object ssTypeFormat(TPCorePresenter presenter, boolean isAuto, String stitleType,
                                      TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        String content = bean.getContent();
        Object item = null;
        // A null type is matched as the empty string, which no case takes, so it gives an empty
        // row instead of a NullPointerException.
        switch (stitleType == null ? "" : stitleType) {
            case TYPE_TITLE:
                item = new SSTypeTitleEntity(content);
                break;
            case TYPE_MODULE_DESC:
                item = new SSTypeModuleDescEntity(content);
                break;
            case TYPE_ORIGINAL:
                item = new SSTypeOriginalEntity(content);
                break;
            case TYPE_DRY_TIPS:
                item = new SSTypeDryTipsEntity(content);
                break;
            case TYPE_QUESTION:
                // Options are checked before is_audio, so a question with options is a choice even
                // when is_audio is 1.
                if (CollectionUtils.isNotEmpty(bean.getOptions())) {
                    // The options are copied, so a redrawn page starts with none chosen.
                    List<ChoiceItemEntity> items = new ArrayList<>();
                    for (ChoiceItemEntity option : bean.getOptions()) {
                        items.add(new ChoiceItemEntity(option.answer, option.content));
                    }
                    // A choice row is returned even when its text is empty, unlike the title and
                    // text rows.
                    return new SSTypeQuestionSelectEntity(new ChoiceEntity(bean.getId(), content, items));
                } else if (bean.getIs_audio() == 1) {
                    item = new SSTypeQuestionParagraphEntity(bean.getId(), content);
                } else {
                    // The edit row takes the id as a number; an id that is not a decimal integer
                    // makes parseInt throw NumberFormatException. This row, too, is returned even
                    // when its text is empty.
                    return new SSTypeQuestionEditEntity(Integer.parseInt(bean.getId()), content);
                }
                break;
        }
        // Example: a title with empty content gives an SSTypeEmptyEntity holding its
        // SSTypeTitleEntity; an unknown type "4" gives one holding null.
        return item == null || TextUtils.isEmpty(content) ? new SSTypeEmptyEntity(item) : item;
    }

    /**
     * Whether the audio of an item of this type may be skipped: the title and the module
     * description, which only read out what is written.
     */
    public static boolean canJump(String stitleType) {
        // A null type matches neither and gives false.
        return TYPE_TITLE.equals(stitleType) || TYPE_MODULE_DESC.equals(stitleType);
    }

    /**
     * The text of the skip button for an item of this type.
     */
    public static String getDesc(String stitleType) {
        // Any type but the title, null included, gets the description label.
        return TYPE_TITLE.equals(stitleType) ? "跳过标题" : "跳过说明";
    }
}
