/*
 * Shows the mock exam records screen as a single TextView holding its title. startActivity puts
 * the record type into the intent under EXTRA_TYPE, and onCreate builds the screen from that one
 * view.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.mockexam.R;

/**
 * The records of the mock exams taken. The records list is not in this program: the screen shows
 * its title.
 */
public class MockExamRecordsActivity extends BaseActivity {
    private static final String EXTRA_TYPE = "com.ixnevel.mockexam.records.type";

    public static void startActivity(Activity activity, int type) {
        // The type travels as an int extra, so it has to be read back with getIntExtra and this
        // key.
        activity.startActivity(new Intent(activity, MockExamRecordsActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.ssound_txt_mock_exam_records);
        setContentView(title);
    }
}
