package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 2：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle2 extends BaseSpinner {
}
