/*
 * One thread waits on the latch while another sets code and tag and then counts down; the fields
 * are volatile, and countDown and await also order those writes before the waiting thread wakes.
 */
package com.ixnevel.mockexam.utils;

import java.util.concurrent.CountDownLatch;

/**
 * A latch that carries what its counter-down found: a code (-1 until one is set) and a tag.
 */
public class CountDownLatchWithTag extends CountDownLatch {
    public volatile int code = -1;
    public volatile String tag;

    public CountDownLatchWithTag(int count) {
        super(count);
    }

    public static CountDownLatchWithTag instance(int count) {
        return new CountDownLatchWithTag(count);
    }
}
