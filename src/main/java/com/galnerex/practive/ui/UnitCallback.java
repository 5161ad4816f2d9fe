package com.galnerex.practive.ui;

import com.galnerex.practive.adapter.UnitItem;
import com.ixnevel.corelib.core.network.service.practice.entity.TextBookDetail;

/**
 * Told which unit was picked.
 */
public interface UnitCallback {

    /**
     * lesson is the unit's lesson when it has a practice of its own, else null.
     */
    void onUnitSelected(UnitItem item, TextBookDetail.LessonsBean lesson);
}
