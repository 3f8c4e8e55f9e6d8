// Stand-in for the Deezer SDK (com.deezer.sdk.network.connect.event.DialogListener): the outcome of a login.
package com.deezer.sdk.network.connect.event;

import android.os.Bundle;

public interface DialogListener {

    void onComplete(Bundle values);

    void onCancel();

    void onException(Exception exception);
}
