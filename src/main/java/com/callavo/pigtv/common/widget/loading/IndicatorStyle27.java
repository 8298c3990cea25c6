package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 27：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle27 extends BaseSpinner {
}
