package com.callavo.pigtv.common.widget.loading;

/**
 * indicatorType 20：画作 BaseSpinner 的转动圆点
 */
public class IndicatorStyle20 extends BaseSpinner {
}
