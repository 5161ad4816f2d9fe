/*
 * Stand-in for ARouter's Postcard (served only as an AAR): the route that was asked for.
 */
package com.alibaba.android.arouter.facade;

public class Postcard {
    private final String path;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
