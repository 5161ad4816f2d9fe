/*
 * Rows of this class are drawn in PracticeActivity by the ChooseSubTextBookBinder registered for
 * it.
 */
package com.ixnevel.corelib.core.network.service.practice.entity;

import java.util.List;

/**
 * A sub textbook of the catalogue: its name and its books.
 */
public class TextBookSelectInfo {
    public String aname;
    public List<TextBookSelectInfoDetail> books;

    public String getAname() {
        return aname;
    }
}
