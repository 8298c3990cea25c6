package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 1：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle1 extends BaseSpinner {
}
