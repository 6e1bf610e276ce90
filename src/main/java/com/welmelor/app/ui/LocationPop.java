/*
 * A full-width popup that shows one location name and closes when the name, or any point outside
 * the popup, is tapped.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmelor.app.R;

public class LocationPop extends PopupWindow {

    public LocationPop(Context context, String locationName) {
        super(context);
        initView(context, locationName);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null transparent background lets outside touches and the back key dismiss the
        // popup on older platform versions, while drawing nothing behind the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView(Context context, String locationName) {
        // Inflated without a parent, so the root's layout params are ignored and the popup's own
        // width and height apply.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_location, null);
        TextView tv_name = view.findViewById(R.id.tv_pop_location_name);
        tv_name.setText(locationName);
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(view);
    }
}
