/*
 * Rows of this class are drawn in PracticeActivity by the TextBookDetailBinder registered for it.
 */
package com.ixnevel.corelib.core.network.service.practice.entity;

/**
 * A book of a sub textbook: its id, its name and the address of its cover picture.
 */
public class TextBookSelectInfoDetail {
    public int id;
    public String name;
    public String pic;

    public String getPic() {
        return pic;
    }
}
