/*
 * Shows the socket's energy history as two bar charts, one by day and one by month, and a radio
 * group switches which chart is visible. onBindView picks the starting tab from the timeType
 * argument, sets up both charts the same way, and then fetches the day list followed by the month
 * list. Both results are kept in fields, and only after both requests succeed are both charts
 * drawn and the chart for the checked radio shown. A pull refresh repeats the same fetch without
 * the loading dialog.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SocketTotalElectric;
import com.brirolor.smarthome.bean.SocketTotalElectricSub;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.chartformatter.ElectricFormatter;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import java.util.ArrayList;
import java.util.List;

public class SocketElectricDetailFragment extends SwipeBackBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {

    /**
     * These values are passed in by the control screen. Any value other than TIME_TYPE_DAY opens
     * the month tab.
     */
    public static final int TIME_TYPE_DAY = 1;
    public static final int TIME_TYPE_MONTH = 2;

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private ControlDevice controlDevice;
    private BarChart barChart;
    private BarChart barChartMonth;
    /**
     * Overwritten in onBindView. Bundle.getInt returns 0 when the key is missing, which selects
     * the month tab.
     */
    private int timeType = 1;//当前展开哪个一个图表 默认是天

    /**
     * These are the axes of barChart and barChartMonth, passed to showChartData so labels are set
     * on the matching chart.
     */
    private XAxis xAxis;
    private XAxis xAxisMonth;
    /**
     * Both start as null and keep their last fetched value until a later request succeeds.
     */
    private SocketTotalElectric socketTotalElectricDay;//按天统计的用电量
    private SocketTotalElectric socketTotalElectricMonth;//按月统计的用电量
    private RadioGroup rdg_tap;
    private RadioButton rdb_data;
    private RadioButton rdb_month;

    public static SocketElectricDetailFragment newInstance(ControlDevice controlDevice, int timeType) {

        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        args.putInt("timeType", timeType);
        SocketElectricDetailFragment fragment = new SocketElectricDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_socket_electric;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        Bundle arguments = getArguments();
        controlDevice = (ControlDevice) arguments.getSerializable("controlDevice");
        // Read before the views are built, because it decides which radio button is checked.
        timeType = arguments.getInt("timeType");

        initViews();
        initListeners();

        // Listeners are attached first, so checking a button here can switch the visible chart at
        // once; searchDataSuccess later applies visibility again from the checked button.
        if (timeType == TIME_TYPE_DAY) {
            rdb_data.setChecked(true);
        } else {
            rdb_month.setChecked(true);
        }
        searchData(true);
    }

    private void initViews() {
        barChart = (BarChart) findView(R.id.barChartDay);
        barChartMonth = (BarChart) findView(R.id.barChartMonth);
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        swipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        rdg_tap = (RadioGroup) findView(R.id.rdg_tap);
        rdb_data = (RadioButton) findView(R.id.rdb_day);
        rdb_month = (RadioButton) findView(R.id.rdb_month);
        // Each axis is taken from its own chart, the same object that initBarChart later
        // configures.
        xAxis = barChart.getXAxis();
        xAxisMonth = barChartMonth.getXAxis();
        initBarChart(barChart);
        initBarChart(barChartMonth);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        rdg_tap.setOnCheckedChangeListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void searchData(boolean loading) {
        if (loading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        // Same chaining as the control screen: the month request starts only after the day request
        // succeeds, and either failure ends the chain.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/getEveryEleRecord")
                .param("account", SessionCache.get().getAccount())
                .param("num", equipment.getDevice_num())
                .param("id", controlDevice.getId())
                .param("subType", controlDevice.getType())
                .param("timeType", "day")
                .callback(new ResultDataCallBack<SocketTotalElectric>(SocketTotalElectric.class) {
                    @Override
                    public void onSuccess(SocketTotalElectric socketTotalElectric) {
                        // Stored before the month request. If the month request then fails, this
                        // field holds new data but neither chart is redrawn.
                        socketTotalElectricDay = socketTotalElectric;
                        RestClient.builder()
                                .exitPageAutoCancel(SocketElectricDetailFragment.this)
                                .url("/api/app/ctrl/getEveryEleRecord")
                                .param("account", SessionCache.get().getAccount())
                                .param("num", equipment.getDevice_num())
                                .param("id", controlDevice.getId())
                                .param("subType", controlDevice.getType())
                                .param("timeType", "month")
                                .callback(new ResultDataCallBack<SocketTotalElectric>(SocketTotalElectric.class) {
                                    @Override
                                    public void onSuccess(SocketTotalElectric socketTotalElectric) {
                                        socketTotalElectricMonth = socketTotalElectric;
                                        searchDataSuccess();
                                    }

                                    @Override
                                    public void onFail(String code, String message) {
                                        searchDataFail(message);
                                    }
                                })
                                .build()
                                .post();

                    }

                    @Override
                    public void onFail(String code, String message) {
                        searchDataFail(message);
                    }
                })
                .build()
                .post();
    }

    /**
     * Clears both the dialog and the spinner, because either one may have been started.
     */
    private void searchDataFail(String msg) {
        showShort(msg);
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Sets up the look and touch behavior of one chart before any data arrives; both charts get
     * the same settings.
     */
    private void initBarChart(BarChart barChart) {
        //禁用描述
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.RED);
        description.setTextSize(20);
        barChart.setDescription(description);
        //无数据时显示的文本
        barChart.setNoDataText("没有数据哦");
        barChart.setNoDataTextColor(getResources().getColor(R.color.theme_color));
        //禁用图形中背景网格
        barChart.setDrawGridBackground(false);
        //禁用背景边框
        barChart.setDrawBorders(false);

        //X轴的配置
        XAxis xAxis = barChart.getXAxis();
        /**
         * 启用/禁用x轴的所有轴线、刻度和标签的绘制
         */
        xAxis.setEnabled(true);

        /**
         * 设置绘制X轴线
         */
        xAxis.setDrawAxisLine(true);
        /**
         * false, 将 竖向的表格虚线 关闭
         */
        xAxis.setDrawGridLines(false);
        //启用表格文本的绘制
        xAxis.setDrawLabels(true);
        //设置轴在图形更改的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置相邻轴标签之间的间隔
        xAxis.setGranularity(1f);
        //旋转文本的方向
        xAxis.setLabelRotationAngle(60f);

        //右侧y轴

        /**
         * 禁用右侧y轴
         */
        barChart.getAxisRight().setEnabled(false);

        //左侧y轴

        YAxis leftAxis = barChart.getAxisLeft();
        /**
         * 为轴启用水平网格虚线
         * 虚线绘制间隔长度，虚线间隔长度，虚线间隔的起始点
         */
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // Bars rise from zero, so their heights can be compared directly.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawZeroLine(false);

        /**
         * 设置chart的点击事件
         * 打开chart进行拖拽滑动操作
         */
        barChart.setTouchEnabled(true);
        // Drag stays on so a long series can be scrolled once showChartData sets the minimum zoom.
        barChart.setDragEnabled(true);
        /**
         * false  禁用缩放
         */
        barChart.setScaleEnabled(false);
        // The order matters: setScaleEnabled(false) turns off zoom on both axes, and this line
        // turns horizontal zoom back on, so only vertical zoom stays off.
        barChart.setScaleXEnabled(true);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setHighlightPerDragEnabled(true);
        barChart.setDragDecelerationEnabled(true);
        // A friction value close to 1 makes a fling keep gliding for a long time before it stops.
        barChart.setDragDecelerationFrictionCoef(0.99f);

        //图例的位置:左侧、右侧、左侧和右侧、内部
        Legend legend = barChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        //设置文本大小
        legend.setTextSize(10f);
        // No marker shape is drawn next to the legend entry.
        legend.setForm(Legend.LegendForm.NONE);
        legend.setFormSize(10f);
        legend.setWordWrapEnabled(true);//包含长字符串
        //设置形状线的宽度，注意:如果形状设置为空心方块，线宽也会影响到该方块的外径。
        legend.setFormLineWidth(10f);
    }

    /**
     * 展示数据
     */
    private void showChartData(SocketTotalElectric socketTotalElectric, XAxis xAxis, BarChart barChart) {
        // listSize stays 0 when the result or its list is null, which leads to the no-data branch.
        int listSize = 0;
        if (socketTotalElectric != null && socketTotalElectric.getList() != null) {
            listSize = socketTotalElectric.getList().size();
        }
        BarData barData = null;
        // With no entries barData stays null, so setData(null) below clears any old bars and the
        // chart shows the no-data text set in initBarChart.
        if (listSize > 0) {//有数据时才生成图表数据
            List<SocketTotalElectricSub> socketTotalElectricSubs = socketTotalElectric.getList();
            List<String> xStringList = new ArrayList<>();//x轴对应的标签
            List<BarEntry> barEntries = new ArrayList<>();
            int i = 0;
            while (i < listSize) {
                xStringList.add(socketTotalElectricSubs.get(i).getDayTime());
                float totalValue = socketTotalElectricSubs.get(i).getTotalValue();
                // The pre-increment places bars at x = 1 to n while labels sit at index 0 to n-1.
                // For example, 3 items give bars at x = 1, 2 and 3.
                BarEntry entry = new BarEntry(++i, totalValue);
                barEntries.add(entry);
            }
            Log.d(TAG, "showChartData: xStringList.size = " + xStringList.size());
            ElectricFormatter electricFormatter = new ElectricFormatter(xStringList);
            // One label per bar. The axis maximum of n + 1 leaves a blank slot after the last bar;
            // for 3 items the maximum is 4.
            xAxis.setLabelCount(listSize);
            xAxis.setAxisMaximum(listSize + 1);
            xAxis.setValueFormatter(electricFormatter);

            BarDataSet barDataSet = new BarDataSet(barEntries, null);
            int color = getResources().getColor(R.color.theme_color);
            barDataSet.setColor(color);
            barDataSet.setBarShadowColor(color);
            barDataSet.setValueTextColor(color);
            barDataSet.setValueTextSize(10f);
            List<IBarDataSet> iBarDataSets = new ArrayList<>();
            iBarDataSets.add(barDataSet);
            barData = new BarData(iBarDataSets);
            // Integer division sets the minimum horizontal zoom: 7 items give 7/8+1 = 1 (no zoom),
            // 8 give 2 and 30 give 4, so long series must be scrolled.
            barChart.setScaleMinima(listSize / 8 + 1, 1);

            // Moves the viewport toward the newest bars at the right end.
            barChart.moveViewToX(listSize);
        }
        barChart.setData(barData);
        barChart.invalidate();
    }

    /**
     * Null-safe size, used only in the log lines.
     */
    private int getListSize(SocketTotalElectric socketTotalElectric) {
        if (socketTotalElectric == null || socketTotalElectric.getList() == null) {
            return 0;
        }
        return socketTotalElectric.getList().size();
    }

    /**
     * 获取测试数据
     */
    private SocketTotalElectric getTestDayData() {
        SocketTotalElectric socketTotalElectric = new SocketTotalElectric();
        List<SocketTotalElectricSub> socketTotalElectricSubs = new ArrayList<>();
        SocketTotalElectricSub socketTotalElectricSub;
        for (int i = 0; i < 30; i++) {
            socketTotalElectricSub = new SocketTotalElectricSub();
            socketTotalElectricSub.setDayTime("2018-05-" + i);
            socketTotalElectricSub.setTotalValue(900f + i * 10);
            socketTotalElectricSubs.add(socketTotalElectricSub);
        }
        socketTotalElectric.setList(socketTotalElectricSubs);
        return socketTotalElectric;
    }

    /**
     * 获取测试数据
     */
    private SocketTotalElectric getTestMonthData() {
        SocketTotalElectric socketTotalElectric = new SocketTotalElectric();
        List<SocketTotalElectricSub> socketTotalElectricSubs = new ArrayList<>();

        SocketTotalElectricSub socketTotalElectricSub1 = new SocketTotalElectricSub();
        socketTotalElectricSub1.setDayTime("2018-05");
        socketTotalElectricSub1.setTotalValue(1100f);
        socketTotalElectricSubs.add(socketTotalElectricSub1);

        SocketTotalElectricSub socketTotalElectricSub2 = new SocketTotalElectricSub();
        socketTotalElectricSub2.setDayTime("2018-07");
        socketTotalElectricSub2.setTotalValue(900f);
        socketTotalElectricSubs.add(socketTotalElectricSub2);

        SocketTotalElectricSub socketTotalElectricSub5 = new SocketTotalElectricSub();
        socketTotalElectricSub5.setDayTime("2018-08");
        socketTotalElectricSub5.setTotalValue(1000f);
        socketTotalElectricSubs.add(socketTotalElectricSub5);

        SocketTotalElectricSub socketTotalElectricSub3 = new SocketTotalElectricSub();
        socketTotalElectricSub3.setDayTime("2018-10");
        socketTotalElectricSub3.setTotalValue(900f);
        socketTotalElectricSubs.add(socketTotalElectricSub3);

        SocketTotalElectricSub socketTotalElectricSub4 = new SocketTotalElectricSub();
        socketTotalElectricSub4.setDayTime("2018-11");
        socketTotalElectricSub4.setTotalValue(11200f);
        socketTotalElectricSubs.add(socketTotalElectricSub4);

        SocketTotalElectricSub socketTotalElectricSub6 = new SocketTotalElectricSub();
        socketTotalElectricSub6.setDayTime("2018-12");
        socketTotalElectricSub6.setTotalValue(0f);
        socketTotalElectricSubs.add(socketTotalElectricSub6);

        socketTotalElectric.setList(socketTotalElectricSubs);
        return socketTotalElectric;
    }

    @Override
    public void onRefresh() {
        // Runs both requests again without the dialog; their success and fail handlers stop the
        // spinner.
        searchData(false);
    }

    /**
     * Both charts are drawn, including the hidden one, so switching tabs needs no new request.
     */
    private void searchDataSuccess() {
        Log.d(TAG, "searchDataSuccess: socketTotalElectricDay.listSize=" + getListSize(socketTotalElectricDay)
                + "  socketTotalElectricDay = " + socketTotalElectricDay);
        Log.d(TAG, "searchDataSuccess: socketTotalElectricMonth.listSize=" + getListSize(socketTotalElectricMonth)
                + "  socketTotalElectricMonth= " + socketTotalElectricMonth);
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
        showChartData(socketTotalElectricDay, xAxis, barChart);
        showChartData(socketTotalElectricMonth, xAxisMonth, barChartMonth);
        // Visibility follows the checked radio, whatever timeType was at start.
        if (rdg_tap.getCheckedRadioButtonId() == R.id.rdb_day) {
            showDayChart();
        } else {
            showMonthChart();
        }
    }

    private void showDayChart() {
        barChart.setVisibility(View.VISIBLE);
        barChartMonth.setVisibility(View.GONE);
    }

    private void showMonthChart() {
        barChart.setVisibility(View.GONE);
        barChartMonth.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves visibility as it is.
        if (checkedId == R.id.rdb_day) {
            showDayChart();
        } else if (checkedId == R.id.rdb_month) {
            showMonthChart();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's back button is registered for clicks, and it pops this fragment.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }
}
