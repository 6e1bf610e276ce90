/*
 * Shows a metering socket's power records as a line chart for a day, week or month period. There
 * is one LineChart per period, and only the selected chart is visible. Checking a radio button
 * fetches that period's records through searchData, unless a list for it is already cached. The
 * callback stores the list in the matching field, draws it with showChartData and makes that chart
 * visible. Pull-to-refresh fetches the checked period again without the loading dialog. Listeners
 * must be attached before the first radio button is checked, so that this first check triggers the
 * first fetch.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SocketPower;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.chartformatter.ElectricFormatter;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 计量插座-功率详情 fragment
 */

public class SocketPowerDetailFragment extends SwipeBackBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {
    public static final int TIME_TYPE_DAY = 1;
    public static final int TIME_TYPE_WEEK = 2;
    public static final int TIME_TYPE_MONTH = 3;
    /**
     * Period passed in through the arguments; it only decides which radio button is checked at
     * bind time. Later code reads the checked button or receives the period as a parameter.
     */
    private int timeType = TIME_TYPE_DAY;
    private CustomToolBar toolBal;
    private LineChart lineChartDay;
    private LineChart lineChartWeek;
    private LineChart lineChartMonth;
    private ControlDevice controlDevice;
    private RadioGroup rdg_tap;
    private RadioButton rdb_day;
    private RadioButton rdb_week;
    private RadioButton rdb_month;
    private MSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cached records per period. Null means the period has not been loaded yet, so
     * onCheckedChanged fetches it; an empty list from the server still counts as loaded.
     */
    private List<SocketPower> socketPowerList_Day;
    private List<SocketPower> socketPowerList_Week;
    private List<SocketPower> socketPowerList_Month;

    /**
     * 创建实例
     *
     * @param controlDevice 控制的设备
     * @param timeType      初始选中的时间类型
     */
    public static SocketPowerDetailFragment newInstance(ControlDevice controlDevice, int timeType) {
        // ControlDevice must be Serializable for putSerializable, and onBindView reads it back
        // under the same key.
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        args.putInt("timeType", timeType);
        SocketPowerDetailFragment fragment = new SocketPowerDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_socket_power;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        Bundle args = getArguments();
        controlDevice = (ControlDevice) args.getSerializable("controlDevice");
        timeType = args.getInt("timeType");
        initViews();
        initListeners();
        // Checking a button fires onCheckedChanged, which initListeners has just registered. Since
        // nothing is cached yet, this starts the first fetch with the loading dialog. A timeType
        // outside 1 to 3 checks nothing, so no chart loads until the user taps a tab.
        if (timeType == TIME_TYPE_DAY) {
            rdb_day.setChecked(true);
        } else if (timeType == TIME_TYPE_WEEK) {
            rdb_week.setChecked(true);
        } else if (timeType == TIME_TYPE_MONTH) {
            rdb_month.setChecked(true);
        }
    }

    private void initViews() {
        lineChartDay = findView(R.id.lineChartDay);
        lineChartWeek = findView(R.id.lineChartWeek);
        lineChartMonth = findView(R.id.lineChartMonth);
        toolBal = findView(R.id.toolBal);
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        rdg_tap = findView(R.id.rdg_tap);
        rdb_day = findView(R.id.rdb_day);
        rdb_week = findView(R.id.rdb_week);
        rdb_month = findView(R.id.rdb_month);
        // All three charts get the same axis, touch and legend setup once; data is attached later,
        // per period.
        initChart(lineChartDay);
        initChart(lineChartWeek);
        initChart(lineChartMonth);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        rdg_tap.setOnCheckedChangeListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void searchData(boolean showDialog, int timeType) {
        if (showDialog) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        // Precondition: the holder must hold an equipment, because its device number is read
        // directly for the request.
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // Stays null for any period value other than the three constants.
        String timeTypeString = null;
        if (timeType == TIME_TYPE_DAY) {
            timeTypeString = "day";
        } else if (timeType == TIME_TYPE_WEEK) {
            timeTypeString = "week";
        } else if (timeType == TIME_TYPE_MONTH) {
            timeTypeString = "month";
        }
        RestClient
                .builder()
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/getPowerRecords")
                .param("account", SessionCache.get().getAccount())
                .param("num", equipment.getDevice_num())
                .param("id", controlDevice.getId())
                .param("subType", controlDevice.getType())
                .param("timeType", timeTypeString)
                .callback(new ResultListCallBack<SocketPower>(SocketPower.class) {
                    @Override
                    public void onSuccess(List<SocketPower> datas) {
                        // The period comes from this call's argument, not from the checked button,
                        // so the reply always fills the chart it was requested for.
                        searchDataSuccess(datas, timeType);
                    }

                    @Override
                    public void onFail(String resultCode, String message) {
                        searchDataFail(message);
                    }
                })
                .build()
                .post();
    }

    /**
     * 搜索数据的回调-失败
     */
    private void searchDataFail(String msg) {
        // Both indicators are cleared because the request may have come from a tab check (dialog)
        // or a pull-to-refresh (spinner). The cached list is not touched, so a period that never
        // loaded is fetched again the next time its tab is checked.
        showShort(msg);
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void initChart(LineChart lineChart) {
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.RED);
        description.setTextSize(20);
        lineChart.setDescription(description);
        lineChart.setNoDataText("没有数据哦");
        lineChart.setNoDataTextColor(getResources().getColor(R.color.theme_color));
        lineChart.setDrawGridBackground(false);// 关闭网格背景
        lineChart.setDrawBorders(false);// 关闭边框

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);// 启用
        xAxis.setDrawAxisLine(true);// 绘制轴线
        xAxis.setDrawGridLines(true);// 启用网格
        xAxis.enableGridDashedLine(10f, 10f, 0f);// 启用虚线
        xAxis.setDrawLabels(true);// 启用标签
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置X轴显示在底部
        // A granularity of 1 keeps labels on whole x values, which is where showChartData places
        // every point.
        xAxis.setGranularity(1f);// 设置X轴梯度
        xAxis.setLabelRotationAngle(60);// 设置X轴标签显示的角度
        // 右侧的Y轴
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);// 关闭

        // 左侧的Y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);// 启用虚线
        // The Y axis always starts at 0, so a small power change is not stretched over the full
        // chart height.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawZeroLine(false);// 是否绘制0所在的网格线

        lineChart.setTouchEnabled(true);// 设置触摸事件
        lineChart.setDragEnabled(true);// 设置拖动
        // Scaling is turned off for both axes and then turned back on for X only, so the user can
        // zoom horizontally but not vertically.
        lineChart.setScaleEnabled(false);// 关闭缩放
        lineChart.setScaleXEnabled(true);
        lineChart.setDoubleTapToZoomEnabled(false);// 双击不缩放
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setDragDecelerationEnabled(true);// 当拖动时，减速
        lineChart.setDragDecelerationFrictionCoef(0.99f);// 减速系数

        Legend legend = lineChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        legend.setTextSize(10);
        // No colour key is drawn, which fits the single data set created without a label.
        legend.setForm(Legend.LegendForm.NONE);
        legend.setFormSize(10);
        legend.setWordWrapEnabled(true);// 换行
        legend.setFormLineWidth(10);
    }

    private void showChartData(List<SocketPower> powerList, XAxis xAxis, LineChart lineChart) {
        // A null list is treated like an empty one: mLineData stays null and the chart shows its
        // no-data text.
        int size = powerList != null ? powerList.size() : 0;
        LineData mLineData = null;
        if (size > 0) {
            List<String> dates = new ArrayList<>();
            List<Entry> yVals = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                long recordTime = powerList.get(i).getRecordTime();
                // Labels are built in list order, so dates.get(i) belongs to the point at x = i +
                // 1.
                dates.add(TimeUtil.dateToyyyy_MM_dd_HH_mm_ss(new Date(recordTime)));
                float recordValue = powerList.get(i).getRecordValue();
                // X values run from 1 to size, not from 0. PowerMarkerView subtracts 1 from an
                // entry's x to find its record again.
                yVals.add(new Entry(i + 1, recordValue));
            }
            xAxis.setLabelCount(size);
            // The axis ends one step past the last point at x = size, leaving an empty slot after
            // it.
            xAxis.setAxisMaximum(size + 1);
            xAxis.setValueFormatter(new ElectricFormatter(dates));
            LineDataSet mLineDataSet1 = new LineDataSet(yVals, null);
            int color = getResources().getColor(R.color.theme_color);
            // 设置相关属性
            mLineDataSet1.setColor(color);
            mLineDataSet1.setCircleColor(color); // 注意值和线的颜色一致
            mLineDataSet1.setValueTextColor(color);
            mLineDataSet1.setValueTextSize(10f);
            ArrayList<ILineDataSet> mILineDataSets = new ArrayList<ILineDataSet>();
            mILineDataSets.add(mLineDataSet1);
            mLineData = new LineData(mILineDataSets);
            lineChart.setData(mLineData);
            // Initial zoom: the x scale is num + 1, with num = size / 6 in integer division. For
            // example, 24 records give num 4 and scale 5, so about a fifth of the axis is shown;
            // fewer than 6 records give scale 1 and all points are visible.
            int num = size / 6;
            lineChart.setScaleMinima(num + 1, 1f);// 设置默认可见的数据
            // Scrolls so the newest record, at x = size, is in view.
            lineChart.moveViewToX(size); // 设置默认落在最后
        }
        // Also runs for empty input, so a refresh that returns nothing replaces the previous curve
        // with the no-data text.
        lineChart.setData(mLineData); // 设置数据
        lineChart.invalidate();
    }

    /**
     * 获取当前选择的timeType
     */
    private int getTimeType() {
        // Falls back to DAY when no button is checked.
        int timeType = TIME_TYPE_DAY;
        int checkedId = rdg_tap.getCheckedRadioButtonId();
        if (checkedId == R.id.rdb_day) {
            timeType = TIME_TYPE_DAY;
        } else if (checkedId == R.id.rdb_week) {
            timeType = TIME_TYPE_WEEK;
        } else if (checkedId == R.id.rdb_month) {
            timeType = TIME_TYPE_MONTH;
        }
        return timeType;
    }

    /**
     * 测试数据：3条记录，每条间隔4小时
     */
    private List<SocketPower> getTestDayData() {
        List<SocketPower> testList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SocketPower socketPower = new SocketPower();
            // Record i gets the fixed start time plus i steps of 14400000 ms and the value 90 + i,
            // giving 90, 91 and 92.
            socketPower.setRecordTime(i * 14400000L + 1525914515000L);
            socketPower.setRecordValue(i + 90f);
            testList.add(socketPower);
        }
        return testList;
    }

    /**
     * 搜索数据的回调-成功
     */
    private void searchDataSuccess(List<SocketPower> socketPowerList, int timeType) {
        // Both indicators are stopped, whichever of them started the request.
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
        // The list is stored even when empty, so the period counts as loaded and switching tabs
        // will not fetch it again.
        if (timeType == TIME_TYPE_DAY) {
            socketPowerList_Day = socketPowerList;
            showChartData(socketPowerList_Day, lineChartDay.getXAxis(), lineChartDay);
        } else if (timeType == TIME_TYPE_WEEK) {
            socketPowerList_Week = socketPowerList;
            showChartData(socketPowerList_Week, lineChartWeek.getXAxis(), lineChartWeek);
        } else if (timeType == TIME_TYPE_MONTH) {
            socketPowerList_Month = socketPowerList;
            showChartData(socketPowerList_Month, lineChartMonth.getXAxis(), lineChartMonth);
        }
        // Makes the chart of the requested period the visible one.
        showChartView(timeType);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rdb_day) {
            // A cached period is only shown again, not reloaded; pull-to-refresh is the way to
            // reload it.
            if (socketPowerList_Day != null) {
                showChartView(TIME_TYPE_DAY);
            } else {
                searchData(true, TIME_TYPE_DAY);
            }
        } else if (checkedId == R.id.rdb_week) {
            if (socketPowerList_Week != null) {
                showChartView(TIME_TYPE_WEEK);
            } else {
                searchData(true, TIME_TYPE_WEEK);
            }
        } else if (checkedId == R.id.rdb_month) {
            if (socketPowerList_Month != null) {
                showChartView(TIME_TYPE_MONTH);
            } else {
                searchData(true, TIME_TYPE_MONTH);
            }
        }
    }

    private void showChartView(int timeType) {
        // All three charts are hidden first so that at most one stays visible; an unknown timeType
        // leaves all of them hidden.
        lineChartDay.setVisibility(View.GONE);
        lineChartWeek.setVisibility(View.GONE);
        lineChartMonth.setVisibility(View.GONE);
        if (timeType == TIME_TYPE_DAY) {
            lineChartDay.setVisibility(View.VISIBLE);
        } else if (timeType == TIME_TYPE_WEEK) {
            lineChartWeek.setVisibility(View.VISIBLE);
        } else if (timeType == TIME_TYPE_MONTH) {
            lineChartMonth.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the period of the checked button without the dialog, because the swipe spinner
        // already shows progress.
        searchData(false, getTimeType());

    }

    @Override
    public void onClick(View v) {
        // In the shown code, this listener is set only on the toolbar's left button, which closes
        // the fragment with pop().
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }
}
