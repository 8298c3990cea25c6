package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 4：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle4 extends BaseSpinner {
}
