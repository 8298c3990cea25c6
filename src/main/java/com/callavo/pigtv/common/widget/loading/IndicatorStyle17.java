package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 17：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle17 extends BaseSpinner {
}
