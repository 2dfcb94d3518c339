// Stand-in for the chart library's legend; this stand-in draws no legend.
package com.github.mikephil.charting.c;

public class c extends b {
}
