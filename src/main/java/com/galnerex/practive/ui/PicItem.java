/*
 * The data of one practice type row: its title, fixed once the item is built.
 */
package com.galnerex.practive.ui;

/**
 * The row of practice types (word, sentence, pred) of the chosen book.
 */
public class PicItem {
    public final String title;

    public PicItem(String title) {
        this.title = title;
    }
}
