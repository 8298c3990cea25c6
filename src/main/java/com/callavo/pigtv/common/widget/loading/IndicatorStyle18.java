package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 18：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle18 extends BaseSpinner {
}
