package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 9：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle9 extends BaseSpinner {
}
