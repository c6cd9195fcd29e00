/*
 * Reuses BmwWidgetProvider without any change, as a separately named final class.
 */
package com.dradetro.bmwwallpapers;

public final class BmwWidgetProviderPortrait extends BmwWidgetProvider {
}
