/*
 * Declares no members of its own; all its behavior comes from Cell.
 */
package com.callavo.pigtv.bean.exchange;

import pig.core.Cell;

public class ExChangeCellBean extends Cell {
}
