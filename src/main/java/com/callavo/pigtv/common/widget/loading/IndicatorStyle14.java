package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 14：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle14 extends BaseSpinner {
}
