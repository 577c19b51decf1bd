// Stand-in for the Facebook SDK (needs Facebook's servers, absent here): sign-in opens no other screen, so no
// activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
