package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 7：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle7 extends BaseSpinner {
}
