package com.evrotra.mobileprivateofficevladimir.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.evrotra.mobileprivateofficevladimir.R

/**
 * Intent action a browser exposes to offer a Custom Tabs service; packages that resolve it are the
 * ones that can host a tab.
 */
private const val ACTION_CUSTOM_TABS_CONNECTION =
    "android.support.customtabs.action.CustomTabsService"
private const val STABLE_CHROME_PACKAGE = "com.android.chrome"
private const val BETA_CHROME_PACKAGE = "com.chrome.beta"
private const val DEV_CHROME_PACKAGE = "com.chrome.dev"
private const val LOCAL_CHROME_PACKAGE = "com.google.android.apps.chrome"

/**
 * Falls back to a plain VIEW intent when no installed package supports Custom Tabs.
 */
fun openCustomTab(activity: Activity, url: String) {
    val packageName = getPackageNameToUse(activity, url)
    if (packageName == null) {
        openInWebBrowser(activity, url)
    } else {
        val customTabsIntent = createCustomTabsIntent(activity)
        // Pins the tab to the chosen package, so the system does not pick some other handler for
        // the URL.
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(activity, Uri.parse(url))
    }
}

private fun createCustomTabsIntent(activity: Activity): CustomTabsIntent {
    val builder = CustomTabsIntent.Builder()
    val colorsBuilder = CustomTabColorSchemeParams.Builder()
    colorsBuilder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary))
    colorsBuilder.setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
    builder.setDefaultColorSchemeParams(colorsBuilder.build())
    builder.setStartAnimations(activity, R.anim.entry_from_right, R.anim.exit_to_left)
    builder.setExitAnimations(activity, R.anim.exit_to_right, R.anim.entry_from_left)
    return builder.build()
}

/**
 * Opens the URL in an external browser via a VIEW intent. Shows a toast if that fails.
 *
 * @param activity The host activity.
 * @param url the URL to be opened.
 */
fun openInWebBrowser(activity: Activity, url: String) {
    try {
        // Throws when no activity handles the VIEW intent; the toast replaces a crash.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (ex: Exception) {
        Toast.makeText(activity, R.string.failedOpenBrowser, Toast.LENGTH_LONG).show()
    }
}

/**
 * @return the package name recommended to use for connecting to custom tabs related components.
 */
fun getPackageNameToUse(context: Context, url: String): String? {
    val packageManager = context.packageManager

    // Get default VIEW intent handler that can view a web url.
    val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // The default handler is used further on only if it also appears in the Custom Tabs list.
    val defaultViewHandlerInfo = packageManager.resolveActivity(activityIntent, 0)
    val defaultViewHandlerPackageName: String? =
        if (defaultViewHandlerInfo != null) defaultViewHandlerInfo.activityInfo.packageName else null

    // Get all apps that can handle VIEW intents.
    val resolvedActivityList = packageManager.queryIntentActivities(activityIntent, 0)
    val packagesSupportingCustomTabs = mutableListOf<String>()
    for (resolvedActivity in resolvedActivityList) {
        // A fresh service intent per package, so each check is limited to that one package.
        val serviceIntent = Intent()
        serviceIntent.action = ACTION_CUSTOM_TABS_CONNECTION
        serviceIntent.setPackage(resolvedActivity.activityInfo.packageName)
        // Check if this package also resolves the Custom Tabs service.
        if (packageManager.resolveService(serviceIntent, 0) != null) {
            packagesSupportingCustomTabs.add(resolvedActivity.activityInfo.packageName)
        }
    }
    // Now packagesSupportingCustomTabs contains all apps that can handle both VIEW intents
    // and service calls.
    return when {
        packagesSupportingCustomTabs.isEmpty() -> {
            // If no packages support Custom Tabs, there is nothing to use.
            null
        }
        packagesSupportingCustomTabs.size == 1 -> {
            // If single, use that.
            packagesSupportingCustomTabs[0]
        }
        // The default browser is preferred only when no installed app declares a filter with both
        // a host and a path for this URL.
        !defaultViewHandlerPackageName.isNullOrEmpty() &&
                !hasSpecializedHandlerIntents(context, activityIntent) &&
                defaultViewHandlerPackageName in packagesSupportingCustomTabs -> {
            // If default VIEW handler is set, has no specialized handlers and supports Custom Tabs, use that.
            defaultViewHandlerPackageName
        }
        // Chrome channels are tried in a fixed order: stable, beta, dev, then local build.
        STABLE_CHROME_PACKAGE in packagesSupportingCustomTabs ->
            // If Stable Chrome in packagesSupportingCustomTabs, use that.
            STABLE_CHROME_PACKAGE
        BETA_CHROME_PACKAGE in packagesSupportingCustomTabs ->
            // If Beta Chrome in packagesSupportingCustomTabs, use that.
            BETA_CHROME_PACKAGE
        DEV_CHROME_PACKAGE in packagesSupportingCustomTabs ->
            // If Dev Chrome in packagesSupportingCustomTabs, use that.
            DEV_CHROME_PACKAGE
        LOCAL_CHROME_PACKAGE in packagesSupportingCustomTabs ->
            // If local Chrome build in packagesSupportingCustomTabs, use that.
            LOCAL_CHROME_PACKAGE
        // By here the list holds at least two packages, so the first one in query order is used.
        packagesSupportingCustomTabs.size > 1 ->
            // Else, just use the first one.
            packagesSupportingCustomTabs[0]
        else -> null
    }
}

/**
 * Used to check whether there is a specialized handler for a given intent.
 * @param intent The intent to check with.
 * @return Whether there is a specialized handler for the given intent.
 */
private fun hasSpecializedHandlerIntents(context: Context, intent: Intent): Boolean {
    try {
        val pm = context.packageManager
        // GET_RESOLVED_FILTER fills resolveInfo.filter; without it every filter is null and this
        // always returns false.
        val handlers = pm.queryIntentActivities(
            intent,
            PackageManager.GET_RESOLVED_FILTER
        )
        if (handlers.size == 0) {
            return false
        }
        for (resolveInfo in handlers) {
            val filter = resolveInfo.filter ?: continue
            // A filter lacking either hosts or paths is treated as generic, like a browser's, and
            // does not count.
            if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue
            if (resolveInfo.activityInfo == null) continue
            return true
        }
    } catch (e: RuntimeException) {
        return false
    }
    return false
}
