package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 6：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle6 extends BaseSpinner {
}
