/*
 * Row item whose only field keeps the hidden item's entity; the empty delegate's binding never
 * reads it.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * A row that shows nothing, for an item with no text; tag holds the item's own entity, so that
 * rows stay one per item and a question's answer can still be read.
 */
public class SSTypeEmptyEntity {
    public Object tag;

    public SSTypeEmptyEntity(Object tag) {
        this.tag = tag;
    }
}
