package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 21：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle21 extends BaseSpinner {
}
