package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 3：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle3 extends BaseSpinner {
}
