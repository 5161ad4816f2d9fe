/*
 * Loads the textbook catalogue and the chosen book, then flattens them into one list for
 * PracticeActivity.showList. Network calls subscribe on the io scheduler, and their results are
 * applied on the main thread through UIThreadUtil, so textBooks and selection are changed only
 * there. A switch of book goes through showSwitchDialog, then chooseDetail. On success the list is
 * rebuilt around the new book; on failure the caller's cancel listener runs. bindList needs a
 * loaded catalogue and a chosen book with lessons, so it runs only after loadTextBooks has
 * succeeded.
 */
package com.galnerex.practive.presenter;

import android.content.DialogInterface;

import com.example.ui.widget.dialog.DialogFactory;
import com.galnerex.data.config.AppConfigs;
import com.galnerex.practive.R;
import com.galnerex.practive.adapter.TextBookSelection;
import com.galnerex.practive.adapter.UnitItem;
import com.galnerex.practive.ui.PicItem;
import com.galnerex.practive.ui.PracticeActivity;
import com.ixnevel.corelib.core.network.Api;
import com.ixnevel.corelib.core.network.observer.XSObserver;
import com.ixnevel.corelib.core.network.service.practice.entity.TextBookDetail;
import com.ixnevel.corelib.core.network.service.practice.entity.TextBookSelectData;
import com.ixnevel.corelib.core.network.service.practice.entity.TextBookSelectInfo;
import com.ixnevel.corelib.core.network.service.practice.entity.TextBookSelectInfoDetail;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.UIThreadUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The practice list. The selection's position is the selected sub textbook, textBook the chosen book.
 */
public class TextBookPresenter {
    private final PracticeActivity view;
    /**
     * Holds the Retrofit service, the index of the selected sub textbook and the chosen book's
     * detail.
     */
    private final TextBookSelection selection = new TextBookSelection();
    /**
     * Starts empty, so isTextBookSelected and selectTextBook see no entries until the catalogue
     * arrives.
     */
    private List<TextBookSelectInfo> textBooks = new ArrayList<>();

    public TextBookPresenter(PracticeActivity view) {
        this.view = view;
        // Api.instance().create builds the PracticeBookSource implementation; every request in
        // this class goes through it.
        selection.source = Api.instance().create(PracticeBookSource.class);
    }

    /**
     * Loads the catalogue; the sub textbook that holds the chosen book is selected.
     */
    public void loadTextBooks() {
        selection.source.getTextBooks(AppConfigs.getInstance().getAccessToken())
                .subscribeOn(Schedulers.io())
                .subscribe(new XSObserver<BaseEntity<TextBookSelectData>>() {
                    @Override
                    public void onNext(BaseEntity<TextBookSelectData> entity) {
                        UIThreadUtil.ensureRunOnMainThread(() -> {
                            // The catalogue and the chosen book are stored before the loop,
                            // because isDetailSelected reads selection.textBook.
                            textBooks = entity.data.textbooks;
                            selection.textBook = entity.data.book;
                            // Finds the sub textbook whose books include the chosen book's id. If
                            // several match, the last one wins; if none match, position keeps its
                            // earlier value. For example, with the chosen book only in the books
                            // of entry 2, position becomes 2.
                            for (int i = 0; i < textBooks.size(); i++) {
                                for (TextBookSelectInfoDetail detail : textBooks.get(i).books) {
                                    if (isDetailSelected(detail)) {
                                        selection.position = i;
                                    }
                                }
                            }
                            bindList();
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error("textbooks: " + e);
                        // The list is left as it was; only a log line and a toast report the
                        // failure.
                        ToastUtils.showCenterToast(R.string.ssound_txt_practice_load_failed);
                    }
                });
    }

    public boolean isTextBookSelected(TextBookSelectInfo info) {
        // Uses indexOf, which compares with equals, so an info that is not in the current list
        // gives -1.
        return textBooks.indexOf(info) == selection.position;
    }

    public void selectTextBook(TextBookSelectInfo info) {
        // Rebuilds the list so the books of the newly selected sub textbook replace the old ones;
        // the chosen book stays the same.
        selection.position = textBooks.indexOf(info);
        bindList();
    }

    public boolean isDetailSelected(TextBookSelectInfoDetail detail) {
        // Matches by id alone, so a detail from any sub textbook counts as selected if it carries
        // the chosen book's id.
        return selection.textBook.id == detail.id;
    }

    /**
     * Cancel and back run cancel.
     */
    public void showSwitchDialog(TextBookSelectInfoDetail detail, DialogInterface.OnClickListener confirm,
                                 DialogInterface.OnClickListener cancel) {
        DialogFactory.createTwoButtonDialog(view)
                .setTitle(R.string.ssound_txt_practice_switch_title)
                .setMessage(view.getString(R.string.ssound_txt_practice_switch_message, detail.name))
                .setCloseListener(dialog -> cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE))
                .setLeftText(R.string.ssound_txt_dialog_common_cancel)
                .setLeftListener(dismissThen(cancel))
                .setRightText(R.string.ssound_txt_dialog_common_ok)
                .setRightListener(dismissThen(confirm))
                .build()
                .show();
    }

    /**
     * The dialog's buttons leave it open.
     */
    private static DialogInterface.OnClickListener dismissThen(DialogInterface.OnClickListener listener) {
        return (dialog, which) -> {
            // The dialog is dismissed before the listener runs, so a listener that opens another
            // dialog or starts work does so with this one already closed.
            dialog.dismiss();
            listener.onClick(dialog, which);
        };
    }

    /**
     * Sends the choice; on success the book is the chosen one, else cancelListener runs.
     */
    public void chooseDetail(TextBookSelectInfoDetail detail, DialogInterface.OnClickListener cancelListener) {
        selection.source.chooseBook(detail.id, AppConfigs.getInstance().getAccessToken())
                .subscribeOn(Schedulers.io())
                .subscribe(new XSObserver<BaseEntity<TextBookDetail>>() {
                    @Override
                    public void onNext(BaseEntity<TextBookDetail> entity) {
                        UIThreadUtil.ensureRunOnMainThread(() -> {
                            // Only the chosen book changes here; position still points at the sub
                            // textbook selected before the call.
                            selection.textBook = entity.data;
                            bindList();
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error("choose " + detail.id + ": " + e);
                        UIThreadUtil.ensureRunOnMainThread(() -> {
                            // The dialog argument is null here, so cancel listeners passed in must
                            // not use it.
                            cancelListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
                            ToastUtils.showCenterToast(R.string.ssound_txt_practice_choose_failed);
                        });
                    }
                });
    }

    private void bindList() {
        // Order of the list: every sub textbook, then the books of the selected one, then one
        // UnitItem per lesson numbered from 1, then one PicItem with the book's name. For example,
        // 3 sub textbooks, 2 books and 4 lessons give 3 + 2 + 4 + 1 = 10 items.
        List<Object> items = new ArrayList<>(textBooks);
        items.addAll(textBooks.get(selection.position).books);
        List<TextBookDetail.LessonsBean> lessons = selection.textBook.lessons;
        for (int i = 0; i < lessons.size(); i++) {
            items.add(unitOf(i + 1, lessons.get(i)));
        }
        items.add(new PicItem(selection.textBook.name));
        view.showList(items);
    }

    /**
     * A lesson with an id reports it through handler, else the unit alone is reported.
     */
    private static UnitItem unitOf(int index, TextBookDetail.LessonsBean lesson) {
        UnitItem item = new UnitItem(index, lesson.name);
        // A lesson id of 0 gets no handler, so only the fallback applies; for example, a tap on
        // that unit reports (unit, null).
        if (lesson.id != 0) {
            item.handler = (callback, unit) -> callback.onUnitSelected(unit, lesson);
        }
        // The fallback is set on every unit and reports the unit without its lesson.
        item.fallbackHandler = (callback, unit) -> callback.onUnitSelected(unit, null);
        return item;
    }
}
