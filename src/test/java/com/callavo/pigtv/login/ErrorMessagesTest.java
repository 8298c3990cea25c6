package com.callavo.pigtv.login;

import static org.junit.Assert.assertEquals;

import com.callavo.pigtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server error codes turn into the ERROR_CODE_<code> text, or the general one for a code without its own. */
@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

    @Test
    public void aCodeWithoutItsOwnTextGetsTheGeneralOne() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ERROR_CODE_3002),
                ErrorMessages.getErrorMessage(3002));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ERRORCODE_error),
                ErrorMessages.getErrorMessage(1));
    }
}
