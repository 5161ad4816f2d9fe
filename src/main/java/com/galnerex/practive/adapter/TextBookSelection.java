/*
 * Plain mutable holder pairing a title and checked flag with the source, textbook, lesson and
 * position they refer to. No defaults are set, so the fields start as null, false and 0.
 */
package com.galnerex.practive.adapter;

import com.ixnevel.corelib.core.network.service.practice.entity.TextBookDetail;
import com.galnerex.practive.presenter.PracticeBookSource;

public class TextBookSelection {
    public String title;
    public boolean checked;
    public PracticeBookSource source;
    public TextBookDetail textBook;
    public TextBookDetail.LessonsBean lesson;
    public int position;
}
