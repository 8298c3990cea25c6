package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 13：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle13 extends BaseSpinner {
}
