/*
 * Adds a fixed gap to one edge of each RecyclerView item: the constructors store a spacing and an
 * orientation constant, and getItemOffsets writes that spacing into every item's offset rect.
 */
package com.callavo.pigtv.portal.view.widght;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

  private int spacing;
  private int orientation;

  /**
   * Uses LinearLayoutManager.VERTICAL as the default, so items built this way get their gap on the
   * right edge.
   */
  public SpaceItemDecoration(int spacing) {
    this(spacing, LinearLayoutManager.VERTICAL);
  }

  public SpaceItemDecoration(int spacing, int orientation) {
    this.spacing = spacing;
    this.orientation = orientation;
  }

  /**
   * Only one edge is set and the other offsets are left as they came in; with spacing 8 and the
   * default orientation, each item gets 8 pixels on its right.
   */
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    // Vertical orientation spaces items on the right, any other on the bottom
    if (orientation == LinearLayoutManager.VERTICAL) {
      outRect.right = spacing;
    } else {
      outRect.bottom = spacing;
    }
  }
}
