package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 8：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle8 extends BaseSpinner {
}
