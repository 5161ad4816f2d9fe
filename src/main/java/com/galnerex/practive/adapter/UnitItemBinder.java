/*
 * Binds a practice unit row. The row shows the unit's position number over a background taken from
 * six cycled resources, the unit name, and a lock icon that replaces the number while the user is
 * locked. Lock state comes from UserState at bind time. Taps go to UnitClickListener, which hands
 * the constructor's callback to the unit's handler.
 */
package com.galnerex.practive.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.adapterv1.DelegateAdapter.ViewHolder;
import com.example.ui.adapterv1.ItemDelegate;
import com.ixnevel.corelib.utils.XSResourceUtil;
import com.galnerex.data.user.UserState;
import com.galnerex.practive.R;
import com.galnerex.practive.ui.UnitCallback;

import java.util.List;

/**
 * Title:练习模块列表
 */
public class UnitItemBinder implements ItemDelegate {
    /**
     * Package-private; UnitClickListener passes it unchanged to the unit's handler on each tap.
     */
    UnitCallback callback;

    public UnitItemBinder(UnitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handlerWayForItem(Object info, ViewHolder holder, int position) {
        bindView((UnitItem) info, holder, position);
    }

    @Override
    public int getItemType(List list, int position) {
        return R.layout.ssound_item_practice_text_unit;
    }

    private int[] bgResIds = new int[]{
            R.mipmap.ssound_bg_practice_0,
            R.mipmap.ssound_bg_practice_1,
            R.mipmap.ssound_bg_practice_2,
            R.mipmap.ssound_bg_practice_3,
            R.mipmap.ssound_bg_practice_4,
            R.mipmap.ssound_bg_practice_5
    };

    public void bindView(UnitItem unitItem, ViewHolder holder, int position) {
        View posRl = holder.getView(R.id.posRl);
        ImageView lockIv = (ImageView) holder.getView(R.id.lockIv);
        TextView posTv = (TextView) holder.getView(R.id.posTv);
        updateLockState(lockIv, posTv);
        // backgrounds cycle over the six resources, index is 1-based
        Drawable drawable = XSResourceUtil.getDrawableCompat(bgResIds[(unitItem.index - 1) % bgResIds.length]);
        posRl.setBackgroundDrawable(drawable);
        holder.setText(R.id.posTv, String.valueOf(unitItem.index));
        holder.setText(R.id.unitNameTv, unitItem.unitName);
        View selectLl = holder.getView(R.id.sectionLl);
        // Only sectionLl takes taps; the rest of the row has no listener set here.
        selectLl.setOnClickListener(UnitClickListener.create(this, unitItem));
    }

    /**
     * Exactly one of the two views is visible, and GONE leaves no space for the hidden one. This
     * can also be called on an existing row to refresh its lock look without a full bind.
     */
    public void updateLockState(ImageView iv, TextView tv) {
        if (UserState.getInstance().isUnlocked()) {
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        }
    }
}
