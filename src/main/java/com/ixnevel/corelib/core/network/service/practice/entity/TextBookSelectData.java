/*
 * Gson fills both fields by name; either one stays null when its key is missing.
 */
package com.ixnevel.corelib.core.network.service.practice.entity;

import java.util.List;

/**
 * The practice catalogue: the sub textbooks and the book that is chosen now.
 */
public class TextBookSelectData {
    public List<TextBookSelectInfo> textbooks;
    public TextBookDetail book;
}
