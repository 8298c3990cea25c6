package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 0：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle0 extends BaseSpinner {
}
