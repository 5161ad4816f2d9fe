/*
 * Binds a choice row from its ChoiceEntity: the question text, then one new radio button per
 * option, each checked from the option's isSelect, which keeps the choice across rebinds.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.example.ui.adapterv1.DelegateAdapter;
import com.example.ui.adapterv1.ItemDelegate;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;

import java.util.List;

/**
 * The question and one button per option; a tap chooses that option alone.
 */
public class SSTypeQuestionSelect implements ItemDelegate {

    @Override
    public void handlerWayForItem(Object info, DelegateAdapter.ViewHolder holder, int position) {
        ChoiceEntity choice = ((SSTypeQuestionSelectEntity) info).mChoiceEntities;
        holder.setText(R.id.id_tp_item_text, choice.content);
        LinearLayout options = (LinearLayout) holder.getView(R.id.id_tp_select_options);
        // The container is reused by every bind, so the buttons of the entity bound before are
        // removed first.
        options.removeAllViews();
        for (ChoiceItemEntity item : choice.choiceItems) {
            RadioButton button = new RadioButton(options.getContext());
            button.setText(item.answer + ". " + item.content);
            button.setChecked(item.isSelect);
            button.setOnClickListener(v -> {
                // Outside a RadioGroup, a radio button cannot uncheck its siblings, so this loop
                // marks only the tapped option, compared by reference, both in the data and on
                // screen; child i is option i's button because the buttons were added in list
                // order.
                for (int i = 0; i < choice.choiceItems.size(); i++) {
                    choice.choiceItems.get(i).isSelect = choice.choiceItems.get(i) == item;
                    ((RadioButton) options.getChildAt(i)).setChecked(choice.choiceItems.get(i).isSelect);
                }
            });
            options.addView(button);
        }
    }

    @Override
    public int getItemType(List list, int position) {
        return R.layout.ssound_item_tp_select;
    }
}
