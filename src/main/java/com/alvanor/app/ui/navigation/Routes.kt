/*
 * Gathers the string keys that name each navigation destination into one object, so screens and
 * navigation calls can share a single constant rather than repeating literals.
 */
package com.alvanor.app.ui.navigation

object Routes {
    const val LOGIN = "login"
    const val REGISTER = "register"
    const val COMPANY_ROOT = "company_root"
    const val DRIVER_ROOT = "driver_root"
    const val CAMPAIGN_CONFIG = "campaign_config"
    const val CAMPAIGN_PREVIEW = "campaign_preview"
    const val NOTIFICATIONS = "notifications"
    const val AD_DISPLAY = "ad_display"
    const val ONBOARDING = "onboarding"
    const val ACCOUNT_SETTINGS = "account_settings"
    const val PRIVACY = "privacy"
    const val DRIVER_PERMISSIONS_GATE = "driver_permissions_gate"
}
