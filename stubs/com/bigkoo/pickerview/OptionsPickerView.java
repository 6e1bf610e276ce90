// Stand-in for com.bigkoo.pickerview.OptionsPickerView (Android-PickerView library): instead of
// wheels, plain list dialogs, one per level, each opened on the option picked in the level above;
// the last pick calls the listener with the picked index of every level.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;
        private String mTitle;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setTitleText(String title) {
            mTitle = title;
            return this;
        }

        // Wheel styling: the list dialogs keep the theme's look.
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder mBuilder;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private final int[] mSelected = new int[3];

    private OptionsPickerView(Builder builder) {
        mBuilder = builder;
    }

    /** options2 and options3 may be null for fewer levels. An empty level offers nothing to pick. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
    }

    /** The options checked when the dialogs open. */
    public void setSelectOptions(int option1, int option2, int option3) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        mSelected[2] = option3;
    }

    public void show() {
        showLevel(0);
    }

    private List<T> level(int level) {
        if (level == 0) {
            return mOptions1;
        } else if (level == 1) {
            return mOptions2 == null ? null : mOptions2.get(mSelected[0]);
        }
        return mOptions3 == null ? null : mOptions3.get(mSelected[0]).get(mSelected[1]);
    }

    private void showLevel(final int level) {
        List<T> options = level < 3 ? level(level) : null;
        if (options == null) {
            mBuilder.mListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], null);
            return;
        }
        CharSequence[] items = new CharSequence[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(options.get(i));
        }
        int checked = mSelected[level] < items.length ? mSelected[level] : -1;
        new AlertDialog.Builder(mBuilder.mContext)
                .setTitle(mBuilder.mTitle)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mSelected[level] != which) {
                            // Another branch: its sub-levels start at their first option.
                            for (int i = level + 1; i < 3; i++) {
                                mSelected[i] = 0;
                            }
                        }
                        mSelected[level] = which;
                        showLevel(level + 1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
