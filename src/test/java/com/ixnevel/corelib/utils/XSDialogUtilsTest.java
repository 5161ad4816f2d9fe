package com.ixnevel.corelib.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XSDialogUtilsTest {
    @Test
    public void smoke() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XSDialogUtils.showEyeCareDialog(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
