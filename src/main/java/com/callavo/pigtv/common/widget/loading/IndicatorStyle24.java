package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 24：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle24 extends BaseSpinner {
}
