/*
 * Gives a recommendation presenter access to the screen's list widget.
 */
package com.callavo.pigtv.login.view2;

import android.widget.ListView;

public interface RecommendView {

	ListView getListView();

}
