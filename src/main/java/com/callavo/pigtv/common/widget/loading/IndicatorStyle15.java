package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 15：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle15 extends BaseSpinner {
}
