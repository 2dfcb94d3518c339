// Stand-in for the chart library's selection info: a value, its data set index and the data set.
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.data.LineDataSet;

public class SelInfo {
    public float val;
    public int dataSetIndex;
    public LineDataSet dataSet;
}
