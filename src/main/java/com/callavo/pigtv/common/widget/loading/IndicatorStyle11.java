package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 11：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle11 extends BaseSpinner {
}
