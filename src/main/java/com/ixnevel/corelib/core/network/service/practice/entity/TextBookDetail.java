/*
 * Plain Gson data: each field is filled from the JSON key of the same name.
 */
package com.ixnevel.corelib.core.network.service.practice.entity;

import java.util.List;

/**
 * A chosen book with its lessons, the units of the practice list.
 */
public class TextBookDetail {
    public int id;
    public String name;
    /**
     * Null when the JSON has no lessons key, since Gson leaves absent fields unset.
     */
    public List<LessonsBean> lessons;

    /**
     * A lesson; id is 0 when the lesson has no practice of its own.
     */
    public static class LessonsBean {
        public int id;
        public String name;
    }
}
