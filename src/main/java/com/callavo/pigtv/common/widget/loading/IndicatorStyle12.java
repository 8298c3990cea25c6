package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 12：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle12 extends BaseSpinner {
}
