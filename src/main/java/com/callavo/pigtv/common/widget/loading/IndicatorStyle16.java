package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 16：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle16 extends BaseSpinner {
}
