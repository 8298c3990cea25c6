package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 19：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle19 extends BaseSpinner {
}
