/*
 * A dialog holding a NumberPicker whose wheel shows the given strings, with the picker's value
 * used as an index back into the same list. The list is read once in onCreate, so it must be set
 * and filled before the first show. Confirm hands the selected string to its listener and cancel
 * calls its own listener; neither button dismisses the dialog itself.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.welmelor.app.R;

import java.util.List;

/**
 * 从一组文字中选择一项的对话框：确定时回调所选文字，取消时回调取消。
 */
public class NumPicker extends Dialog {

    public interface OnCancelClickListener {
        void onClick();
    }

    public interface onComfirmClickListener {
        void onClick(String value);
    }

    private final List<String> values;
    private NumberPicker picker;
    private OnCancelClickListener cancelListener;
    private onComfirmClickListener comfirmListener;

    public NumPicker(Activity activity, List<String> values) {
        super(activity);
        this.values = values;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_num_picker);
        picker = findViewById(R.id.np_value);
        picker.setDisplayedValues(values.toArray(new String[0]));
        picker.setMinValue(0);
        // The picker's values run from 0 to size-1, one per string, so getValue() can index values
        // directly.
        picker.setMaxValue(values.size() - 1);
        // Scrolling stops at the first and last string instead of wrapping around.
        picker.setWrapSelectorWheel(false);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comfirmListener != null) {
                    // getValue() is the index: for example, 2 hands over the third string.
                    comfirmListener.onClick(values.get(picker.getValue()));
                }
            }
        });
    }

    public void setOnCancelListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }

    public void setOnComfirmListener(onComfirmClickListener listener) {
        comfirmListener = listener;
    }
}
