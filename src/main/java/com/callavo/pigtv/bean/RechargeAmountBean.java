/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.callavo.pigtv.bean;

import java.io.Serializable;

public class RechargeAmountBean implements Serializable{
	
}
