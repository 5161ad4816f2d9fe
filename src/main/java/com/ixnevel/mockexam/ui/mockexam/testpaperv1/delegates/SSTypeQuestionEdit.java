/*
 * Binds a written-answer row: the inherited binding shows the question text, then the box is
 * filled from entity.answer and a new watcher writes each edit back to that same entity, so an
 * answer outlives row recycling and can be read from the entities later.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.example.ui.adapterv1.DelegateAdapter;
import com.ixnevel.mockexam.R;

/**
 * The question and a box whose text is the answer; the box takes input only while enabled.
 */
public class SSTypeQuestionEdit extends SSTypeText {

    public SSTypeQuestionEdit() {
        super(R.layout.ssound_item_tp_edit);
    }

    @Override
    public void handlerWayForItem(Object info, DelegateAdapter.ViewHolder holder, int position) {
        SSTypeQuestionEditEntity entity = (SSTypeQuestionEditEntity) info;
        super.handlerWayForItem(info, holder, position);
        EditText edit = (EditText) holder.getView(R.id.id_tp_edit_answer);
        // A rebind of the same row replaces the watcher of the entity bound before.
        if (edit.getTag() instanceof TextWatcher) {
            edit.removeTextChangedListener((TextWatcher) edit.getTag());
        }
        // The text is set while no watcher is attached, so filling the box neither writes into the
        // entity bound before nor echoes back into this one.
        edit.setText(entity.answer);
        edit.setEnabled(entity.enable);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                entity.answer = s.toString();
            }
        };
        edit.addTextChangedListener(watcher);
        edit.setTag(watcher);
    }
}
