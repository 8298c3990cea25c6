package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 10：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle10 extends BaseSpinner {
}
