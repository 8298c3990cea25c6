/*
 * Row contract: createView builds the row's view once, and bindData fills it with a Cell each time
 * the row is shown.
 */
package com.callavo.pigtv.common;

import android.view.LayoutInflater;
import android.view.View;

import pig.core.Cell;

public interface ItemRenderer {

    public View createView(LayoutInflater inflater);

    public void bindData(Cell data);
}
