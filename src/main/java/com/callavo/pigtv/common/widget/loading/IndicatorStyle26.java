package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 26：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle26 extends BaseSpinner {
}
