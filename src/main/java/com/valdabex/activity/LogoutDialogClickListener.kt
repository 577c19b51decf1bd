/*
 * Click callback for the logout dialog whose handler takes no action.
 */
package com.valdabex.activity

import com.valdabex.dialog.LogoutDialog

class LogoutDialogClickListener : LogoutDialog.DialogClick {
    override fun onClick() {

    }
}
