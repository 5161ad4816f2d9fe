package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import com.example.ui.adapterv1.DelegateAdapter;

/**
 * The rows of the exam's current page, one per item of the page.
 */
public class TPMockAdapter extends DelegateAdapter {
}
