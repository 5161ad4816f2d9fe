/*
 * Sets up one RecyclerView whose DelegateAdapter picks a binder by the class of each item. It
 * starts loading the catalogue through TextBookPresenter and lets the presenter replace the rows
 * with showList. Unit and practice type rows report picks back through UnitCallback and
 * PicTypeListener. Each pick overwrites the single picked-text view, and nothing else is kept
 * about earlier picks.
 */
package com.galnerex.practive.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.ui.adapterv1.DelegateAdapter;
import com.example.ui.adapterv1.ItemDelegate;
import com.galnerex.practive.R;
import com.galnerex.practive.adapter.ChooseSubTextBookBinder;
import com.galnerex.practive.adapter.PicItemBinder;
import com.galnerex.practive.adapter.TextBookDetailBinder;
import com.galnerex.practive.adapter.UnitItem;
import com.galnerex.practive.adapter.UnitItemBinder;
import com.galnerex.practive.presenter.TextBookPresenter;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.service.practice.entity.TextBookDetail;
import com.ixnevel.corelib.core.network.service.practice.entity.TextBookSelectInfo;
import com.ixnevel.corelib.core.network.service.practice.entity.TextBookSelectInfoDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The practice lists in one list; shows which unit or practice type was picked.
 */
public class PracticeActivity extends BaseActivity implements UnitCallback, PicItemBinder.PicTypeListener {
    private final DelegateAdapter adapter = new DelegateAdapter();
    private TextView pickedTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssound_activity_practice);
        // Found before any binder exists, since every selection callback writes to it.
        pickedTv = (TextView) fIb(R.id.id_practice_picked);
        TextBookPresenter presenter = new TextBookPresenter(this);
        PicItemBinder picBinder = new PicItemBinder();
        // The pic binder reports to this activity; the unit binder gets the activity through its
        // constructor below.
        picBinder.setListener(this);
        // Keys are item classes: each row object is drawn by the delegate registered for its
        // class.
        Map<Class, ItemDelegate> delegates = new HashMap<>();
        // Both textbook binders share the one presenter that also loads the list.
        delegates.put(TextBookSelectInfo.class, new ChooseSubTextBookBinder(presenter));
        delegates.put(TextBookSelectInfoDetail.class, new TextBookDetailBinder(presenter));
        delegates.put(UnitItem.class, new UnitItemBinder(this));
        delegates.put(PicItem.class, picBinder);
        adapter.addItemDelegate(delegates);
        RecyclerView list = (RecyclerView) fIb(R.id.id_practice_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Loading starts only after the list and its adapter are in place.
        presenter.loadTextBooks();
    }

    public void showList(List<Object> items) {
        // Clears first, so each call replaces every row instead of appending to them.
        adapter.clear();
        adapter.addAll(items);
    }

    @Override
    public void onUnitSelected(UnitItem item, TextBookDetail.LessonsBean lesson) {
        String unit = getString(R.string.ssound_txt_practice_unit_picked, item.index, item.unitName);
        // With no lesson only the unit text shows; otherwise the unit text and the lesson's id are
        // formatted into the lesson string.
        pickedTv.setText(lesson == null ? unit : getString(R.string.ssound_txt_practice_lesson, unit, lesson.id));
    }

    @Override
    public void onPicTypeSelected(PicItem item, int stype) {
        // stype is shown as given, next to the row's title.
        pickedTv.setText(getString(R.string.ssound_txt_practice_type_picked, stype, item.title));
    }
}
