package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 5：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle5 extends BaseSpinner {
}
